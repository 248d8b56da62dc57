/*
 * Wraps the Charset form of URLEncoder.encode, which throws no checked
 * UnsupportedEncodingException.
 */
package app.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Encoder {
	/**
	 * URL-encodes value in UTF-8, in the form that SDK 33 added.
	 */
	public static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
