/*
 * Serializable holder for a title and a list of Novel_Model entries. setAds and getAds pass the
 * list reference through unchanged, so changes to that list are shared.
 */
package com.LanmeRio.TajweedQuran.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class Novel_Model_Main implements Serializable {

	private ArrayList<Novel_Model> Ads;

	private String Title;

	public Novel_Model_Main() {
	}

	public ArrayList<Novel_Model> getAds() {
		return Ads;
	}

	public String getTitle() {
		return Title;
	}

	public void setAds(final ArrayList<Novel_Model> ads) {
		Ads = ads;
	}

	public void setTitle(final String title) {
		Title = title;
	}

}
