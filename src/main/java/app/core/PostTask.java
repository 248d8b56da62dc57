/*
 * Binds a result to its callback, so the pair can be posted and run later on another thread.
 */
package app.core;

/**
 * Kind 3 hands the result to the callback.
 */
public final class PostTask implements Runnable {
	public final ResultCallback callback;
	public final Object result;
	public final int kind;

	public PostTask(ResultCallback callback, Object result, int kind) {
		this.callback = callback;
		this.result = result;
		this.kind = kind;
	}

	@Override
	public final void run() {
		callback.accept(result);
	}
}
