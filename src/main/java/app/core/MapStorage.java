package app.core;

import androidx.collection.ArrayMap;

/**
 * The keys and values of a DataStore in mode 0.
 */
public final class MapStorage extends ArrayMap {
}
