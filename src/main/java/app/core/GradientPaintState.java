package app.core;

/**
 * The paint state that a drawing passes down to each of its nodes unchanged.
 */
public final class GradientPaintState {
}
