package app.core;

import android.text.EmojiConsistency;

import java.util.Set;

public final class Api34Support {
	/**
	 * The emoji sequences that are left alone from SDK 34 on.
	 */
	public static Set create() {
		return EmojiConsistency.getEmojiConsistencySet();
	}
}
