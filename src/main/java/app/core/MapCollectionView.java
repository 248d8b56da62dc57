package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * kind 0 is a view of the store's entries. Any other kind is a view of its keys, which is column
 * 0.
 */
public final class MapCollectionView implements Set {
	public final int kind;
	public final DataStore map;

	public MapCollectionView(DataStore map, int kind) {
		this.kind = kind;
		this.map = map;
	}

	@Override // java.util.Set, java.util.Collection
	public boolean add(Object obj) {
		switch (this.kind) {
			case 0:
				Map.Entry entry = (Map.Entry) obj;
				throw new UnsupportedOperationException();
			default:
				throw new UnsupportedOperationException();
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean addAll(Collection collection) {
		switch (this.kind) {
			case 0:
				int size = this.map.size();
				for (Object entry : collection) {
					Object key = ((Map.Entry) entry).getKey();
					Object value = ((Map.Entry) entry).getValue();
					// Mode 0 stores the key and its value. Any other mode stores only the key.
					switch (this.map.mode) {
						case 0:
							((MapStorage) this.map.storage).put(key, value);
							break;
						default:
							((SetStorage) this.map.storage).add(key);
					}
				}
				// True only when the size changed. Overwriting the value of an existing key
				// returns false.
				if (size != this.map.size()) {
					return true;
				}
				return false;
			default:
				throw new UnsupportedOperationException();
		}
	}

	@Override // java.util.Set, java.util.Collection
	public void clear() {
		switch (this.kind) {
			case 0:
				this.map.clear();
				return;
			default:
				this.map.clear();
				return;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean contains(Object obj) {
		switch (this.kind) {
			case 0:
				if (!(obj instanceof Map.Entry)) {
					return false;
				}
				Map.Entry entry = (Map.Entry) obj;
				Object key = entry.getKey();
				int index = this.map.indexOf(key);
				if (index < 0) {
					return false;
				}
				// Column 1 holds the value. Values are compared null-safely, so a null value
				// matches only a null.
				Object value = this.map.get(index, 1);
				Object otherValue = entry.getValue();
				if (value == otherValue || (value != null && value.equals(otherValue))) {
					return true;
				}
				return false;
			default:
				if (this.map.indexOf(obj) >= 0) {
					return true;
				}
				return false;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean containsAll(Collection collection) {
		switch (this.kind) {
			case 0:
				for (Object obj : collection) {
					if (!contains(obj)) {
						return false;
					}
				}
				return true;
			default:
				Map liveMap = this.map.toMap();
				for (Object key : collection) {
					if (!liveMap.containsKey(key)) {
						return false;
					}
				}
				return true;
		}
	}

	@Override // java.util.Set, java.lang.Object, java.util.Collection
	public boolean equals(Object obj) {
		switch (this.kind) {
			case 0:
				return DataStore.equalsSet(this, obj);
			default:
				return DataStore.equalsSet(this, obj);
		}
	}

	@Override // java.util.Set, java.lang.Object, java.util.Collection
	public int hashCode() {
		int keyHash;
		int hash = 0;
		switch (this.kind) {
			case 0:
				// Adds up key ^ value over all entries, with null counting as 0. This equals the
				// sum of the standard Map.Entry hash codes, so the result matches other Set
				// implementations holding the same entries.
				for (int index = this.map.size() - 1; index >= 0; index--) {
					Object key = this.map.get(index, 0);
					Object value = this.map.get(index, 1);
					int valueHash = 0;
					if (key == null) {
						keyHash = 0;
					} else {
						keyHash = key.hashCode();
					}
					if (value != null) {
						valueHash = value.hashCode();
					}
					hash += keyHash ^ valueHash;
				}
				return hash;
			default:
				// Adds up the key hash codes, with null counting as 0, as the Set contract
				// requires.
				for (int index = this.map.size() - 1; index >= 0; index--) {
					Object key = this.map.get(index, 0);
					if (key != null) {
						hash += key.hashCode();
					}
				}
				return hash;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean isEmpty() {
		switch (this.kind) {
			case 0:
				if (this.map.size() == 0) {
					return true;
				}
				return false;
			default:
				if (this.map.size() == 0) {
					return true;
				}
				return false;
		}
	}

	@Override // java.util.Set, java.lang.Iterable, java.util.Collection
	public Iterator iterator() {
		switch (this.kind) {
			case 0:
				return new EntryIterator(this.map);
			default:
				return new ColumnIterator(this.map, 0);
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean remove(Object obj) {
		switch (this.kind) {
			case 0:
				throw new UnsupportedOperationException();
			default:
				// Removal goes by index, so the matching value is removed along with the key.
				int index = this.map.indexOf(obj);
				if (index < 0) {
					return false;
				}
				this.map.removeAt(index);
				return true;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean removeAll(Collection collection) {
		switch (this.kind) {
			case 0:
				throw new UnsupportedOperationException();
			default:
				// Works on the map from toMap(). The result tells whether that map's size changed.
				Map liveMap = this.map.toMap();
				int size = liveMap.size();
				for (Object obj : collection) {
					liveMap.remove(obj);
				}
				if (size != liveMap.size()) {
					return true;
				}
				return false;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public boolean retainAll(Collection collection) {
		switch (this.kind) {
			case 0:
				throw new UnsupportedOperationException();
			default:
				// Keeps only the keys that the given collection contains. Returns true if any key
				// was dropped.
				Map liveMap = this.map.toMap();
				int size = liveMap.size();
				Iterator it = liveMap.keySet().iterator();
				while (it.hasNext()) {
					if (!collection.contains(it.next())) {
						it.remove();
					}
				}
				if (size != liveMap.size()) {
					return true;
				}
				return false;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public int size() {
		switch (this.kind) {
			case 0:
				return this.map.size();
			default:
				return this.map.size();
		}
	}

	@Override // java.util.Set, java.util.Collection
	public Object[] toArray() {
		switch (this.kind) {
			case 0:
				throw new UnsupportedOperationException();
			default:
				int size = this.map.size();
				Object[] result = new Object[size];
				// Copies the keys (column 0) in index order.
				for (int i = 0; i < size; i++) {
					result[i] = this.map.get(i, 0);
				}
				return result;
		}
	}

	@Override // java.util.Set, java.util.Collection
	public Object[] toArray(Object[] objArr) {
		switch (this.kind) {
			case 0:
				throw new UnsupportedOperationException();
			default:
				return this.map.copyTo(objArr, 0);
		}
	}
}
