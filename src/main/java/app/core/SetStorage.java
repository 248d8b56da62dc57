/*
 * An ArrayMap used as a set, keyed and valued by the same object.
 */
package app.core;

import androidx.collection.ArrayMap;

/**
 * The keys of a DataStore in any mode but 0; each key is its own value.
 */
public final class SetStorage extends ArrayMap {
	public final boolean add(Object key) {
		// The check comes first, so a duplicate returns false and leaves the existing entry as it
		// was.
		if (containsKey(key)) {
			return false;
		}
		put(key, key);
		return true;
	}
}
