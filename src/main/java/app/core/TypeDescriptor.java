package app.core;

public final class TypeDescriptor {
	public final int flags;
	public final int resourceId;
	public final Class type;
	public final int index;

	/**
	 * Arguments land by position: position goes to resourceId, colorIndex to flags, mapIndex to
	 * index.
	 */
	public TypeDescriptor(int position, Class type, int colorIndex, int mapIndex) {
		resourceId = position;
		this.type = type;
		flags = colorIndex;
		index = mapIndex;
	}
}
