/*
 * Walks a DataStore by position and reads one column through item, which EntryIterator overrides
 * to return pairs.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over one column of a DataStore by index; remove() removes the last one returned.
 */
public class ColumnIterator implements Iterator {
	public final DataStore store;
	public final int column;
	public int index;
	public boolean removable;

	public ColumnIterator(DataStore store, int column) {
		this.store = store;
		this.column = column;
	}

	@Override
	public final boolean hasNext() {
		return index < store.size();
	}

	@Override
	public final Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// removable allows one remove for each next; a second remove, or one before any next,
		// throws.
		removable = true;
		return item(index++);
	}

	public Object item(int index) {
		return store.get(index, column);
	}

	@Override
	public final void remove() {
		if (!removable) {
			throw new IllegalStateException();
		}
		removable = false;
		// index steps back before the removal because the later elements shift down one place;
		// e.g. after next returned position 2, index is 3, the removal takes 2, and the following
		// next returns the element that was at 3.
		store.removeAt(--index);
	}
}
