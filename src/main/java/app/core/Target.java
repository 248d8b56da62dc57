package app.core;

/**
 * The object whose observer methods are called.
 */
public interface Target {
}
