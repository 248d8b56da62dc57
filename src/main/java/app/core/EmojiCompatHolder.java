/*
 * Collects callbacks while emoji data loads. On failure, it hands them all to one
 * CallbackDispatcher posted to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The emoji support's load state; loadState is 0 while loading, 1 when loaded and 2 when loading
 * failed. initCallbacks wait for the load, and are told on the main thread.
 */
public final class EmojiCompatHolder {
	public final Object emojiSpan;
	public final Object emojiMatcher;
	public final ReadWriteLock initLock = new ReentrantReadWriteLock();
	public final ArrayList<UpdateHosts> initCallbacks = new ArrayList<>();
	/**
	 * Bound to the main looper, so posted work runs on the main thread whichever thread reports
	 * the failure.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public int loadState;

	public EmojiCompatHolder(Object emojiSpan, Object emojiMatcher) {
		this.emojiSpan = emojiSpan;
		this.emojiMatcher = emojiMatcher;
	}

	public final void notifyFailure(Throwable throwable) {
		ArrayList pending = new ArrayList();
		// The write lock makes setting the state and emptying the list one step for any code that
		// takes the same lock.
		initLock.writeLock().lock();
		try {
			loadState = 2;
			// The list is copied and then cleared, so each waiting callback is told once, and the
			// dispatcher works on the copy after the lock is released.
			pending.addAll(initCallbacks);
			initCallbacks.clear();
		} finally {
			initLock.writeLock().unlock();
		}
		mainHandler.post(new CallbackDispatcher(pending, loadState, throwable));
	}
}
