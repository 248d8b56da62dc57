/*
 * Puts a map-like and a set-like collection behind one index-based API, which ColumnIterator and
 * EntryIterator walk by position and column.
 */
package app.core;

import androidx.collection.ArrayMap;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

/**
 * Mode 0 stores keys with their values in a MapStorage; any other mode stores keys alone in a
 * SetStorage. By index, column 0 is the key and column 1 its value.
 */
public final class DataStore {
	public final int mode;
	public final ArrayMap storage;

	public DataStore(int mode) {
		this.mode = mode;
		// Both storages are ArrayMaps, so every method below behaves the same in either mode. In
		// set mode, column 1 equals column 0 because SetStorage stores each key as its own value.
		this.storage = (mode == 0) ? new MapStorage() : new SetStorage();
	}

	public final int size() {
		return storage.size();
	}

	public final void clear() {
		storage.clear();
	}

	public final int indexOf(Object key) {
		// ArrayMap returns a negative index for a key that is absent.
		return storage.indexOfKey(key);
	}

	public final Object get(int index, int column) {
		return (column == 0) ? storage.keyAt(index) : storage.valueAt(index);
	}

	public final void removeAt(int index) {
		storage.removeAt(index);
	}

	/**
	 * The store as a live map: a change to it changes the store.
	 */
	public final Map toMap() {
		return storage;
	}

	/**
	 * Copies a column into array, or into a new array of its type when it is too short, as
	 * Collection.toArray(Object[]) does.
	 */
	public final Object[] copyTo(Object[] array, int column) {
		int size = size();
		if (array.length < size) {
			// The new array keeps the given component type, so a String[] stays a String[]; e.g.
			// size 3 with a length-2 array gives a new array of length 3.
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		for (int i = 0; i < size; i++) {
			array[i] = get(i, column);
		}
		// One null after the last element marks the end; e.g. size 3 into length 5 fills 0 to 2,
		// sets 3 to null and leaves 4 as it was.
		if (array.length > size) {
			array[size] = null;
		}
		return array;
	}

	/**
	 * Set equality: the other object is a Set with the same elements.
	 */
	public static boolean equalsSet(Set set, Object other) {
		if (set == other) {
			return true;
		}
		if (!(other instanceof Set)) {
			return false;
		}
		Set otherSet = (Set) other;
		try {
			// Equal sizes plus a one-way containsAll are enough, because sets hold no duplicates.
			return set.size() == otherSet.size() && set.containsAll(otherSet);
		} catch (NullPointerException | ClassCastException e) {
			return false;
		}
	}
}
