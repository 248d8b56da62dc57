/*
 * Tracks which host a download is using; index starts at 0, the first host.
 */
package app.core;

/**
 * One request for path, sent to the hosts in turn.
 */
public final class DownloadRequest {
	public final String[] hosts;
	public final String path;
	public int index;

	public DownloadRequest(String[] hosts, String path) {
		this.hosts = hosts;
		this.path = path;
	}

	/**
	 * Moves on to the next host. False when no host is left.
	 */
	public final boolean nextHost() {
		// e.g. with two hosts, the first call moves to 1 and returns true, and the second returns
		// false.
		return ++index < hosts.length;
	}
}
