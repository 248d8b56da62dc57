package app.core;

/**
 * The emoji metadata that the loader hands to its callback.
 */
public final class Metadata {
}
