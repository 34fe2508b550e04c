/*
 * Makes blocking HTTP GET or POST requests with the Apache client and returns the response body as
 * a string. The two-argument makeServiceCall first requires a connected active network, then
 * delegates with no parameters. The three-argument form skips that check. Failures are not thrown
 * but returned as strings containing "!Error!", so callers must inspect the text. Each successful
 * body is also kept in the static lastResponse, which all instances share.
 */
package com.LanmeRio.TajweedQuran.Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {

	static String lastResponse;
	public static final int GET = 1;
	public static final int POST = 2;
	private Context mContext;

	public ServiceHandler(final Context pContext) {
		mContext = pContext;
	}

	/**
	 * False when there is no active network or it is not connected.
	 */
	public boolean isOnline() {
		final ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Making service call
	 * 
	 * @url - url to make request
	 * @method - http request method
	 * */
	public String makeServiceCall(final String url, final int method) {

		// When offline, no request is made and the fixed error text is returned.
		if (isOnline()) {
			return this.makeServiceCall(url, method, null);
		} else {
			return "Network Connection !Error!";

		}

	}

	/**
	 * Making service call
	 * 
	 * @url - url to make request
	 * @method - http request method
	 * @params - http request params
	 * */
	public String makeServiceCall(String url, final int method,
			final List<NameValuePair> params) {
		try {
			// http client
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			final HttpParams httpParameters = httpClient.getParams();
			// Both the connect and read timeouts are 15000 ms, so a stalled server yields the
			// SocketTimeout error string after 15 s of inactivity.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			HttpEntity httpEntity = null;
			HttpResponse httpResponse = null;

			// Checking http request method type
			if (method == POST) {
				final HttpPost httpPost = new HttpPost(url);
				// adding post params
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				}

				httpResponse = httpClient.execute(httpPost);

			} else if (method == GET) {
				// appending params to url
				if (params != null) {
					// GET parameters are form-encoded as UTF-8 and appended after "?". For
					// example, name=a b becomes ?name=a+b.
					final String paramString = URLEncodedUtils.format(params,
							"utf-8");
					url += "?" + paramString;
				}
				final HttpGet httpGet = new HttpGet(url);

				httpResponse = httpClient.execute(httpGet);

			}
			httpEntity = httpResponse.getEntity();
			lastResponse = EntityUtils.toString(httpEntity);
			return lastResponse;

		} catch (final UnsupportedEncodingException e) {
			return "unsuporrtedEncoding !Error! " + e.toString();
		} catch (final ClientProtocolException e) {
			return "ClientProtocol !Error! " + e.toString();
		} catch (final SocketTimeoutException e) {
			return "SocketTimeout !Error! " + e.toString();
		} catch (final IOException e) {
			// The encoding, protocol and timeout exceptions all extend IOException, so the earlier
			// clauses must come first. This clause takes any other I/O failure.
			return "I/O !Error! " + e.toString();
		}

	}

}
