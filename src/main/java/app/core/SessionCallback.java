package app.core;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class SessionCallback extends UpdateHosts {
	public final CallbackHolder holder;

	public SessionCallback(CallbackHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onFailure(Throwable throwable) {
		((EmojiCompatHolder) holder.compat).notifyFailure(throwable);
	}

	@Override
	public final void onSuccess(Metadata metadata) {
		holder.metadata = metadata;
		EmojiCompatHolder compatHolder = (EmojiCompatHolder) holder.compat;
		holder.config = new ProcessorConfig(
				(Metadata) holder.metadata, compatHolder.emojiSpan, compatHolder.emojiMatcher,
				Build.VERSION.SDK_INT >= 34 ? Api34Support.create() : UpdateHosts.createDefault());
		EmojiCompatHolder compat = (EmojiCompatHolder) holder.compat;
		ArrayList pending = new ArrayList();
		// mark as loaded and hand the waiting callbacks over to the main thread
		((ReadWriteLock) compat.initLock).writeLock().lock();
		try {
			compat.loadState = 1;
			pending.addAll(compat.initCallbacks);
			compat.initCallbacks.clear();
		} finally {
			((ReadWriteLock) compat.initLock).writeLock().unlock();
		}
		// Posts after the lock is released, so no callback runs while the lock is held.
		compat.mainHandler.post(new CallbackDispatcher(pending, compat.loadState, null));
	}
}
