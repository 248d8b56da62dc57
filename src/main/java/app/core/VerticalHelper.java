package app.core;

/**
 * One shared instance. This class declares nothing else of its own.
 */
public final class VerticalHelper extends OrientationHelper {
	public static final VerticalHelper instance = new VerticalHelper();
}
