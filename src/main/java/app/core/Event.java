package app.core;

/**
 * What an observer is told of.
 */
public interface Event {
}
