package app.core;

/**
 * The entry that SparseEntryCache keeps for one key.
 */
public final class CacheEntry {
}
