/*
 * Reads a stream to its end in 4096-byte chunks and decodes all the bytes as UTF-8 text.
 */
package com.calnevel.munashipmi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetStringFromInputStream {

	/** The whole body as UTF-8 text, unchanged. */
	public static String parsingInputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here after a full read, so callers do not close it themselves.
		is.close();
		return out.toString("UTF-8");
	}
}
