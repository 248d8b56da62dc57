/*
 * Reuses ColumnIterator's position and remove logic and overrides only item.
 */
package app.core;

import java.util.AbstractMap;

/**
 * Iterates over a DataStore's entries, as key and value pairs.
 */
public final class EntryIterator extends ColumnIterator {
	public EntryIterator(DataStore store) {
		super(store, 0);
	}

	@Override
	public final Object item(int index) {
		// Entries are immutable, so calling setValue on one throws and never changes the store.
		return new AbstractMap.SimpleImmutableEntry(store.get(index, 0), store.get(index, 1));
	}
}
