/*
 * Gathers the launcher's network work: fetching files from the update hosts with failover,
 * checking their digests, reading the key=value manifest, and starting error reports on their own
 * thread. getInstance hands out one shared holder of kind 0, made lazily under the class lock.
 * downloadFile builds a DownloadRequest and asks openConnection for each try, moving to the next
 * host after any IOException until no host is left.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

public final class ComponentHolder {
	public static ComponentHolder instance;
	public final int kind;
	// the reports already sent, as description + "/" + stack trace
	public final HashSet sentReports = new HashSet();

	public ComponentHolder(int kind) {
		this.kind = kind;
	}

	/**
	 * synchronized, so two threads calling at once can't create two instances.
	 */
	public static synchronized ComponentHolder getInstance() {
		if (instance == null) {
			instance = new ComponentHolder(0);
		}
		return instance;
	}

	public final void reportError(String code, Throwable e) {
		// Each report runs on a new thread named report, so the caller doesn't wait for it.
		new Thread(new ReportTask(this, e, code), "report").start();
	}

	/**
	 * Opens the request's path on its current host. Kind 0 is the update manifest, which no cache
	 * may answer; any other kind is a file.
	 */
	public static URLConnection openConnection(ComponentHolder ch, DownloadRequest dr, int kind) throws IOException {
		// dr.index picks the host and path is appended as it is; e.g. host "x/" and path "a.jar"
		// give "x/a.jar", so each host must end in "/".
		URLConnection connection = new URL(dr.hosts[dr.index] + dr.path).openConnection();
		// 15 s to connect and 30 s between reads, so a silent host ends in an IOException, which
		// downloadFile answers by trying the next host.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (kind == 0) {
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
		}
		return connection;
	}

	/**
	 * Downloads path into target from the update hosts in turn, showing its progress. With a
	 * digest, a checksum that isn't the given one is an IllegalStateException.
	 */
	public static void downloadFile(ComponentHolder ch, String status, DigestAlgorithm da, String checksum, String path, File target, ProgressListener listener) throws IOException {
		DownloadRequest dr = new DownloadRequest(UpdateHosts.hosts, path);
		byte[] buf = new byte[8192];
		while (true) {
			try {
				URLConnection connection = openConnection(ch, dr, 1);
				// This is -1 when the server sends no length; ProgressListener then shows 0%.
				long total = connection.getContentLengthLong();
				long done = 0;
				listener.onProgress(status, done, total);
				// FileOutputStream truncates target, so a retry on the next host starts the file
				// over instead of appending to it.
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
					int read;
					while ((read = in.read(buf)) != -1) {
						out.write(buf, 0, read);
						done += read;
						listener.onProgress(status, done, total);
					}
				}
				break;
			} catch (IOException e) {
				// When the last host fails, its exception is rethrown and the earlier failures are
				// dropped.
				if (!dr.nextHost()) {
					throw e;
				}
			}
		}
		if (da != null) {
			String hash;
			try {
				// The download buffer is reused for hashing.
				hash = FileHasher.hash(target, MessageDigest.getInstance(da.algorithm), buf);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("invalid:message-digest");
			}
			// equalsIgnoreCase is used because FileHasher gives lower-case hex and the expected
			// checksum may be upper-case.
			if (!hash.equalsIgnoreCase(checksum)) {
				// The file is deleted before the throw, so a mismatched download doesn't stay at
				// target.
				target.delete();
				throw new IllegalStateException("invalid:checksum " + path);
			}
		}
	}

	/**
	 * The manifest is key=value lines.
	 */
	public static HashMap parseManifest(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		// Properties holds string keys and values; e.g. the line a_v=5 gives key "a_v" with value
		// "5" in the plain HashMap that ManifestValidator checks.
		return new HashMap(properties);
	}
}
