package app.core;

import android.util.SparseArray;

public final class SparseEntryCache {
	public SparseArray entries;
	public int size;

	/**
	 * Returns the entry for key, creating and storing a new one on first use. entries must be
	 * set before this is called.
	 */
	public final CacheEntry getOrCreate(int key) {
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null) {
			return entry;
		}
		CacheEntry created = new CacheEntry();
		entries.put(key, created);
		return created;
	}
}
