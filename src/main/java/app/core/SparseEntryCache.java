package app.core;

import android.util.SparseArray;

public final class SparseEntryCache {
	public SparseArray entries;
	public int size;

	/**
	 * Returns the entry for key i, creating and storing a new one on first use. entries must be
	 * set before this is called.
	 */
	public final CacheEntry getOrCreate(int i) {
		SparseArray array = entries;
		CacheEntry entry = (CacheEntry) array.get(i);
		if (entry != null) {
			return entry;
		}
		CacheEntry entry2 = new CacheEntry();
		array.put(i, entry2);
		return entry2;
	}
}
