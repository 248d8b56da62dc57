package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups observers by their event type. The map passed in is kept as listenerTypes, and within a
 * type the list order follows that map's iteration order.
 */
public final class ObserverRegistry {
	public final HashMap listenerTypes; // Observer -> EventType
	public final HashMap listenersByType; // EventType -> List<Observer>

	@SuppressWarnings({"unchecked", "rawtypes"})
	public ObserverRegistry(HashMap listenerTypes) {
		this.listenerTypes = listenerTypes;
		listenersByType = new HashMap();
		for (Map.Entry entry : (Set<Map.Entry>) listenerTypes.entrySet()) {
			EventType type = (EventType) entry.getValue();
			List entries = (List) listenersByType.get(type);
			if (entries == null) {
				entries = new ArrayList();
				listenersByType.put(type, entries);
			}
			entries.add((Observer) entry.getKey());
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void dispatch(List listeners, Event event, EventType type, Target target) {
		// Runs from the end of the list to the start, so the last observer in the list is called
		// first. A null list calls nothing.
		for (int i = listeners != null ? listeners.size() - 1 : -1; i >= 0; i--) {
			Observer listener = (Observer) listeners.get(i);
			int kind = listener.kind;
			Method method = listener.method;
			try {
				// kind picks the call shape: 0 passes no arguments, 1 passes the event, 2 passes
				// the event and type. Any other kind is skipped silently.
				if (kind != 0) {
					if (kind != 1) {
						if (kind == 2) {
							method.invoke(target, event, type);
						}
					} else {
						method.invoke(target, event);
					}
				} else {
					method.invoke(target);
				}
			} catch (InvocationTargetException e) {
				// Rethrows the exception the observer itself threw, not the reflection wrapper.
				throw new RuntimeException("Failed to call observer method", e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
