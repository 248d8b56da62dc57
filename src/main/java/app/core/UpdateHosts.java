/*
 * Holds the host list that DownloadRequest steps through, which is read once when the class loads.
 * It also declares the success and failure hooks that CallbackDispatcher calls.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

/**
 * The update servers' base addresses, and the base of the emoji metadata loader's callbacks.
 */
public abstract class UpdateHosts {
	/**
	 * Read from the setting org.tortevik.android.update.hosts: base addresses, each ending in "/",
	 * separated by commas.
	 */
	public static String[] hosts = System.getProperty("org.tortevik.android.update.hosts", "https://update.loader.example/").split(",");

	/**
	 * metadata may be null, because CallbackDispatcher passes null on success.
	 */
	public abstract void onSuccess(Metadata metadata);

	public abstract void onFailure(Throwable throwable);

	/**
	 * The emoji sequences that are left alone below SDK 34: none, as the platform has no such set
	 * before Api34Support's.
	 */
	public static Set createDefault() {
		return Collections.emptySet();
	}
}
