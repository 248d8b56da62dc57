/*
 * Holds a reflected method that is ready to be called.
 */
package app.core;

import java.lang.reflect.Method;

/**
 * An observer method and its call shape: kind 0 takes no arguments, 1 the event, 2 the event and
 * its type.
 */
public final class Observer {
	public final int kind;
	public final Method method;

	public Observer(int kind, Method method) {
		this.kind = kind;
		this.method = method;
		// The method is made accessible once here, so later reflective calls can reach methods
		// that are not public.
		method.setAccessible(true);
	}
}
