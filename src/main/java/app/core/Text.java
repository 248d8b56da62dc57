/*
 * Concatenates two strings; e.g. prefix("a", "b") gives "ab".
 */
package app.core;

public final class Text {
	/**
	 * prefix followed by text; a null text reads "null".
	 */
	public static String prefix(String prefix, String text) {
		return prefix + text;
	}
}
