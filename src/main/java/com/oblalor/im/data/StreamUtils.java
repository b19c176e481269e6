/*
 * Reads an InputStream as UTF-8 text line by line and joins the lines with no separator, so line
 * breaks are lost; a null stream gives an empty string.
 */
package com.oblalor.im.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class StreamUtils {

	public final static String readStream(InputStream inputStream) {
		String jsonString = "";

		if (inputStream != null) {
			StringBuffer sb = new StringBuffer();
			try {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				String line = null;
				// readLine strips each line terminator; if a read fails, the text gathered so far
				// is still returned.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			jsonString = sb.toString();
		}

		return jsonString;
	}
}
