package com.LanmeRio.TajweedQuran.Internet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies in 1024-byte chunks until read returns -1. A failed read or write is thrown to the
	 * caller, and neither stream is closed here.
	 */
	public static void CopyStream(final InputStream is, final OutputStream os) throws IOException {
		final byte[] bytes = new byte[1024];
		while (true) {
			final int count = is.read(bytes, 0, bytes.length);
			if (count == -1) {
				return;
			}
			os.write(bytes, 0, count);
		}
	}
}
