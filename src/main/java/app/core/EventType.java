package app.core;

/**
 * The type that observers are grouped by.
 */
public interface EventType {
}
