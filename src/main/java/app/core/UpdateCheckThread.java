/*
 * Runs on its own thread named file-hasher and walks dir depth first, reusing one digest and one
 * buffer for every file. Once the walk ends, fh-state tells readers of headers whether all the
 * hashes are in.
 */
package app.core;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hashes each file under dir into headers, as "fh/" + its path under dir, then sets fh-state to
 * "done", or to "failed" when a file can't be read.
 */
public final class UpdateCheckThread extends Thread {
	/**
	 * The map is concurrent, so other threads can read it while this thread adds to it.
	 */
	public final ConcurrentHashMap headers;
	public final File dir;
	public final DigestAlgorithm digestAlgorithm;

	public UpdateCheckThread(ConcurrentHashMap headers, File dir, DigestAlgorithm digestAlgorithm) {
		this.headers = headers;
		this.dir = dir;
		this.digestAlgorithm = digestAlgorithm;
		setName("file-hasher");
	}

	@Override
	public final void run() {
		try {
			// Any failure, including an unknown algorithm, lands in the catch, and hashes already
			// written stay in headers.
			hashAll(dir, "", MessageDigest.getInstance(digestAlgorithm.algorithm), new byte[8192]);
			headers.put("fh-state", "done");
		} catch (Exception e) {
			headers.put("fh-state", "failed");
		}
	}

	public final void hashAll(File folder, String prefix, MessageDigest digest, byte[] buffer) throws Exception {
		File[] files = folder.listFiles();
		// listFiles returns null when folder can't be listed, so that folder adds nothing and
		// raises no failure.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// e.g. the file dir/a/b.txt gets the key fh/a/b.txt.
				hashAll(file, prefix + file.getName() + "/", digest, buffer);
			} else {
				headers.put("fh/" + prefix + file.getName(), FileHasher.hash(file, digest, buffer));
			}
		}
	}
}
