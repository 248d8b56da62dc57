/*
 * Exercises several app.core helpers under Robolectric, building each one directly with hand-made
 * inputs. The helpers are a collection view over a DataStore, an observer registry that groups
 * reflected methods by event type, a layout measurer that works along one axis, a draw group, a
 * fixed corner size and a keyed entry cache. Where a JDK or Android counterpart exists, such as
 * HashMap's entry and key sets, the expected values come from it. The collection views must
 * therefore keep the JDK's Set contracts for equality, hash codes and removal.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The helpers of the larger program: MapCollectionView, ObserverRegistry, HorizontalHelper,
 * DrawGroup, AbsoluteCornerSize and SparseEntryCache, used as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public final class CollectionsAndDrawingTest {
	@Test
	public void mapViewsAreLiveSetsOfTheStoresEntriesAndKeys() {
		DataStore store = new DataStore(0);
		// Both views wrap the same store, so a change made through either must show in the other.
		// The second constructor argument picks the view: the assertions show 0 giving entries and
		// 1 giving keys.
		MapCollectionView entries = new MapCollectionView(store, 0);
		MapCollectionView keys = new MapCollectionView(store, 1);
		HashMap<String, Integer> expected = new HashMap<>();
		expected.put("a", 1);
		// A null value is kept as a real entry; the contains check for ("b", null) below relies on
		// it.
		expected.put("b", null);
		// Returns true because the size grows from 0 to 2.
		assertTrue(entries.addAll(expected.entrySet()));
		// overwriting a value doesn't change the size
		assertFalse(entries.addAll(Map.of("a", 2).entrySet()));
		expected.put("a", 2);
		assertEquals(entries, expected.entrySet());
		// The hash codes must match the JDK sets' (the sum of the element hashes), so the views
		// compare equal with any Set.
		assertEquals(expected.entrySet().hashCode(), entries.hashCode());
		assertEquals(expected.keySet().hashCode(), keys.hashCode());
		assertTrue(entries.contains(new AbstractMap.SimpleEntry<>("b", null)));
		// contains compares the value as well as the key: "a" now maps to 2, so the entry ("a", 1)
		// is not found.
		assertFalse(entries.contains(new AbstractMap.SimpleEntry<>("a", 1)));
		assertArrayEquals(new Object[] {"a", "b"}, keys.toArray(new String[0]));

		// Removing a key through the view deletes the mapping in the store itself, as the toMap
		// check shows.
		assertTrue(keys.remove("a"));
		assertFalse(store.toMap().containsKey("a"));
		Iterator it = keys.iterator();
		assertEquals("b", it.next());
		// Iterator removal writes through as well, so the entry view is empty although only the
		// key view was used.
		it.remove();
		assertTrue(entries.isEmpty());

		// A store built with argument 1 is driven the same way, so the views must not depend on
		// which kind of store backs them.
		DataStore set = new DataStore(1);
		new MapCollectionView(set, 0).addAll(expected.entrySet());
		MapCollectionView setKeys = new MapCollectionView(set, 1);
		assertTrue(setKeys.containsAll(expected.keySet()));
		// Returns true because "a" is dropped, leaving only "b".
		assertTrue(setKeys.retainAll(List.of("b")));
		assertEquals(List.of("b"), new ArrayList<>(setKeys));
	}

	/**
	 * Records the arguments of each call, so the test can see which method shape ran and in what
	 * order. fails throws, to check how dispatch reports a failing observer.
	 */
	public static final class Screen implements Target {
		public final List<List<Object>> calls = new ArrayList<>();

		public void none() {
			calls.add(List.of());
		}

		public void one(Event event) {
			calls.add(List.of(event));
		}

		public void two(Event event, EventType type) {
			calls.add(List.of(event, type));
		}

		public void fails() {
			throw new IllegalStateException("observer failed");
		}
	}

	@Test
	public void registryGroupsObserversByTypeAndCallsEachShapeLastFirst() throws Exception {
		EventType resume = new EventType() {
		};
		Event event = new Event() {
		};
		HashMap<Observer, EventType> types = new HashMap<>();
		// The Observer's first argument (0, 1 or 2) matches how many of (event, type) its method
		// takes; the expected list below relies on this.
		types.put(new Observer(0, Screen.class.getMethod("none")), resume);
		types.put(new Observer(1, Screen.class.getMethod("one", Event.class)), resume);
		types.put(new Observer(2, Screen.class.getMethod("two", Event.class, EventType.class)), resume);
		// A fourth observer is registered under another type. The count of 3 for resume shows that
		// it stays out of that list.
		types.put(new Observer(0, Screen.class.getMethod("none")), new EventType() {
		});
		List observers = (List) new ObserverRegistry(types).listenersByType.get(resume);
		assertEquals(3, observers.size());
		Screen screen = new Screen();
		ObserverRegistry.dispatch(observers, event, resume, screen);
		List<List<Object>> expected = new ArrayList<>();
		// Dispatch is expected to call the observers last to first, each with the first kind
		// arguments of (event, type). For kind 1 that is just the event.
		for (int i = observers.size() - 1; i >= 0; i--) {
			List<Object> arguments = List.of(event, resume);
			expected.add(arguments.subList(0, ((Observer) observers.get(i)).kind));
		}
		assertEquals(expected, screen.calls);

		// A throwing observer surfaces as a RuntimeException whose direct cause is the observer's
		// own exception.
		try {
			ObserverRegistry.dispatch(List.of(new Observer(0, Screen.class.getMethod("fails"))), event, resume, screen);
			throw new AssertionError("no failure");
		} catch (RuntimeException e) {
			assertEquals("observer failed", e.getCause().getMessage());
		}
	}

	@Test
	public void horizontalHelperMeasuresAlongItsAxis() {
		// The expected values read these arguments as width, height, then left, top, right and
		// bottom padding. Horizontally, the end after padding is 1080 - 24 = 1056 and the space
		// available is 1080 - 16 - 24 = 1040. Vertically they are 1920 - 30 = 1890 and 1920 - 10 -
		// 30 = 1880.
		LayoutManagerState manager = new LayoutManagerState(1080, 1920, 16, 10, 24, 30);
		View view = new View(RuntimeEnvironment.getApplication());
		LayoutParamsHolder params = new LayoutParamsHolder(200, 200);
		params.decorInsets.set(8, 4, 2, 6);
		params.setMargins(12, 3, 5, 7);
		view.setLayoutParams(params);
		view.layout(100, 200, 300, 400);
		// getStart subtracts the decor inset and margin from the laid-out edge (100 - 8 - 12 =
		// 80), and getEnd adds them (300 + 2 + 5 = 307). The vertical helper does the same with
		// 200 - 4 - 3 = 193 and 400 + 6 + 7 = 413.
		HorizontalHelper horizontal = new HorizontalHelper(manager, 0);
		assertArrayEquals(new int[] {1056, 80, 307, 16, 1040}, new int[] {horizontal.getEndAfterPadding(), horizontal.getStart(view), horizontal.getEnd(view), horizontal.getStartPadding(), horizontal.getSpaceAvailable()});
		HorizontalHelper vertical = new HorizontalHelper(manager, 1);
		assertArrayEquals(new int[] {1890, 193, 413, 10, 1880}, new int[] {vertical.getEndAfterPadding(), vertical.getStart(view), vertical.getEnd(view), vertical.getStartPadding(), vertical.getSpaceAvailable()});
	}

	@Test
	public void drawGroupDrawsItsChildrenInOrderWithItsOwnMatrix() {
		List<String> drawn = new ArrayList<>();
		Matrix own = new Matrix();
		own.setScale(2, 2);
		GradientPaintState paint = new GradientPaintState();
		Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ArrayList<DrawNode> children = new ArrayList<>();
		for (String name : new String[] {"back", "front"}) {
			children.add(new DrawNode() {
				@Override
				public void draw(Matrix matrix, GradientPaintState state, int alpha, Canvas target) {
					assertTrue(matrix == own && state == paint && target == canvas);
					drawn.add(name + " " + alpha);
				}
			});
		}
		// The group hands each child its own matrix rather than the caller's, and passes the
		// caller's paint state, alpha and canvas unchanged. Children are drawn in list order.
		new DrawGroup(children, own).draw(new Matrix(), paint, 128, canvas);
		assertEquals(List.of("back 128", "front 128"), drawn);
	}

	@Test
	public void absoluteCornerSizeIsOneSizeAtAnyBoundsAndEqualByValue() {
		AbsoluteCornerSize size = new AbsoluteCornerSize(8f);
		// The size ignores the bounds, giving 8 for both a square and a wide rectangle.
		assertEquals(8f, size.getCornerSize(new RectF(0, 0, 10, 10)), 0f);
		assertEquals(8f, size.getCornerSize(new RectF(0, 0, 500, 90)), 0f);
		// Equality and the hash code follow the float value, so two sizes of 8 match and 8.5 does
		// not.
		assertEquals(size, new AbsoluteCornerSize(8f));
		assertEquals(size.hashCode(), new AbsoluteCornerSize(8f).hashCode());
		assertFalse(size.equals(new AbsoluteCornerSize(8.5f)));
	}

	@Test
	public void sparseEntryCacheMakesOneEntryForEachKey() {
		SparseEntryCache cache = new SparseEntryCache();
		// The entries array is assigned before the first lookup. getOrCreate then returns the
		// stored entry for a known key and makes a new one for an unseen key.
		cache.entries = new SparseArray();
		CacheEntry first = cache.getOrCreate(3);
		assertSame(first, cache.getOrCreate(3));
		assertNotSame(first, cache.getOrCreate(4));
	}
}
