/*
 * Posted to the main thread by EmojiCompatHolder, it tells every callback in the list once, in
 * list order, through onSuccess or onFailure as state decides.
 */
package app.core;

import java.util.List;

/**
 * Tells each waiting callback that loading succeeded (state 1), or that it failed, with the
 * failure. A success carries no metadata: the holder keeps it.
 */
public final class CallbackDispatcher implements Runnable {
	/**
	 * Each element is cast to UpdateHosts in run.
	 */
	public final List callbacks;
	public final int state;
	public final Throwable failure;

	public CallbackDispatcher(List callbacks, int state, Throwable failure) {
		this.callbacks = callbacks;
		this.state = state;
		this.failure = failure;
	}

	@Override
	public final void run() {
		for (Object callback : callbacks) {
			// Any state but 1 counts as failure, so EmojiCompatHolder's state 2 reaches onFailure
			// with its throwable.
			if (state == 1) {
				((UpdateHosts) callback).onSuccess(null);
			} else {
				((UpdateHosts) callback).onFailure(failure);
			}
		}
	}
}
