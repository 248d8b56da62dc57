package app.core;

public final class TypeDescriptor {
	public final int flags;
	public final int resourceId;
	public final Class type;
	public final int index;

	public TypeDescriptor(int resourceId, Class type, int flags, int index) {
		this.resourceId = resourceId;
		this.type = type;
		this.flags = flags;
		this.index = index;
	}
}
