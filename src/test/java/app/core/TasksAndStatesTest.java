/*
 * Checks more app.core helpers under Robolectric: two forms of ReportTask, the SavedState parcel
 * round trip, WriterImpl building window insets from a type mask, and SessionCallback finishing a
 * load. Work posted to the main looper only runs when idle() drains it. Each test therefore
 * asserts once before idling and once after, showing that results arrive through the handler and
 * not inline.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowInsets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The helpers of the larger program: ReportTask's tasks, SavedState, WriterImpl and
 * SessionCallback, used as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public final class TasksAndStatesTest {
	/**
	 * Runs every message queued on the main looper, which Robolectric's paused looper otherwise
	 * leaves waiting.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void supplierTaskPostsItsResultOrNullWhenItThrows() {
		List<Object> results = new ArrayList<>();
		ReportTask task = new ReportTask();
		task.source = (ResultSupplier) () -> "font";
		task.target = new Handler(Looper.getMainLooper());
		task.extra = (ResultCallback) results::add;
		// With a source, a target handler and a callback set, run takes the source's value and
		// posts its delivery to the handler.
		task.run();
		// A source that throws is delivered as null instead of being rethrown, so the second run
		// still queues a result.
		task.source = (ResultSupplier) () -> {
			throw new IOException("no font");
		};
		task.run();
		// Neither result arrives until the looper runs; then they come in run order.
		assertTrue(results.isEmpty());
		idle();
		assertEquals(Arrays.asList("font", null), results);
	}

	@Test
	public void animationTaskAttachesTheViewToItsHolderThenStartsTheAnimator() {
		View view = new View(RuntimeEnvironment.getApplication());
		ComponentHolder holder = new ComponentHolder(0);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		// When run, this form sets the holder as the view's tag and starts the animator; the
		// second argument is null here.
		new ReportTask(view, null, holder, animator).run();
		assertSame(holder, view.getTag());
		assertTrue(animator.isStarted());
	}

	@Test
	public void savedStateIsReadBackWithItsSuperState() {
		Bundle superState = new Bundle();
		superState.putString("text", "abc");
		SavedState state = new SavedState(superState);
		state.error = "Required";
		state.errorEnabled = true;
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading. The ClassLoaderCreator form of CREATOR
		// restores the Bundle super state with this class's loader.
		parcel.setDataPosition(0);
		SavedState read = (SavedState) ((Parcelable.ClassLoaderCreator) SavedState.CREATOR).createFromParcel(parcel, getClass().getClassLoader());
		// The error is read back as a CharSequence, so it is compared through toString.
		assertEquals("Required", read.error.toString());
		assertTrue(read.errorEnabled);
		assertEquals("abc", ((Bundle) read.getSuperState()).getString("text"));
	}

	@Test
	public void writerSetsTheInsetsOfEachTypeBit() {
		WriterImpl empty = new WriterImpl();
		// status bars and the IME
		empty.handle(1 | 8, new InsetsValue(0, 24, 0, 0));
		// Types outside the mask, here navigation bars, stay at Insets.NONE.
		WindowInsets insets = empty.writer.build();
		assertEquals(Insets.of(0, 24, 0, 0), insets.getInsets(WindowInsets.Type.statusBars()));
		assertEquals(Insets.of(0, 24, 0, 0), insets.getInsets(WindowInsets.Type.ime()));
		assertEquals(Insets.NONE, insets.getInsets(WindowInsets.Type.navigationBars()));

		// Built from existing insets, the writer keeps the earlier status bar value and adds the
		// navigation bar value for mask 2.
		WriterImpl started = new WriterImpl(new WindowInsetsCompat(insets));
		started.handle(2, new InsetsValue(0, 0, 0, 48));
		WindowInsets both = started.writer.build();
		assertEquals(Insets.of(0, 24, 0, 0), both.getInsets(WindowInsets.Type.statusBars()));
		assertEquals(Insets.of(0, 0, 0, 48), both.getInsets(WindowInsets.Type.navigationBars()));
	}

	@Test
	public void sessionCallbackTellsTheWaitingCallbacksOnTheMainThread() {
		List<Object> told = new ArrayList<>();
		UpdateHosts waiting = new UpdateHosts() {
			@Override
			public void onSuccess(Metadata metadata) {
				told.add("loaded");
			}

			@Override
			public void onFailure(Throwable throwable) {
				told.add(throwable);
			}
		};
		EmojiCompatHolder loaded = new EmojiCompatHolder("span", "matcher");
		loaded.initCallbacks.add(waiting);
		CallbackHolder holder = new CallbackHolder(loaded);
		Metadata metadata = new Metadata();
		// On success, loadState becomes 1 and the config takes the metadata and the holder's
		// matcher. The waiting callback list is emptied at once, but the onSuccess calls are
		// posted to the main thread.
		new SessionCallback(holder).onSuccess(metadata);
		assertEquals(1, loaded.loadState);
		assertSame(metadata, holder.config.metadata);
		assertEquals("matcher", holder.config.matcher);
		assertTrue(loaded.initCallbacks.isEmpty() && told.isEmpty());
		idle();
		assertEquals(List.of("loaded"), told);

		EmojiCompatHolder failed = new EmojiCompatHolder("span", "matcher");
		failed.initCallbacks.add(waiting);
		IOException failure = new IOException("no font");
		// On failure, loadState becomes 2, and each waiting callback gets the same throwable once
		// the looper runs.
		new SessionCallback(new CallbackHolder(failed)).onFailure(failure);
		assertEquals(2, failed.loadState);
		idle();
		assertEquals(List.of("loaded", failure), told);
	}
}
