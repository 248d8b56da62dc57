package app.core;

import android.graphics.Typeface;

public final class FontResult {
	public final Typeface typeface;
	public final int resultCode;

	/**
	 * A loaded typeface always comes with result code 0. The other constructor leaves typeface
	 * null.
	 */
	public FontResult(Typeface typeface) {
		this.typeface = typeface;
		resultCode = 0;
	}

	public FontResult(int resultCode) {
		typeface = null;
		this.resultCode = resultCode;
	}
}
