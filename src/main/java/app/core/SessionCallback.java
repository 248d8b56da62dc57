package app.core;

import android.os.Build;

import java.util.ArrayList;

public final class SessionCallback extends UpdateHosts {
	public final CallbackHolder holder;

	public SessionCallback(CallbackHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onFailure(Throwable throwable) {
		holder.compat.notifyFailure(throwable);
	}

	@Override
	public final void onSuccess(Metadata metadata) {
		holder.metadata = metadata;
		EmojiCompatHolder compat = holder.compat;
		holder.config = new ProcessorConfig(
				holder.metadata, compat.emojiSpan, compat.emojiMatcher,
				Build.VERSION.SDK_INT >= 34 ? Api34Support.create() : UpdateHosts.createDefault());
		ArrayList pending = new ArrayList();
		// mark as loaded and hand the waiting callbacks over to the main thread
		compat.initLock.writeLock().lock();
		try {
			compat.loadState = 1;
			pending.addAll(compat.initCallbacks);
			compat.initCallbacks.clear();
		} finally {
			compat.initLock.writeLock().unlock();
		}
		// Posts after the lock is released, so no callback runs while the lock is held.
		compat.mainHandler.post(new CallbackDispatcher(pending, compat.loadState, null));
	}
}
