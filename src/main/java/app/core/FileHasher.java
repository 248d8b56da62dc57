/*
 * Streams a file through a MessageDigest and writes the digest as two hex digits per byte.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileHasher {
	/**
	 * The file's digest in lower-case hex.
	 */
	public static String hash(File file, MessageDigest digest, byte[] buffer) throws IOException {
		// The reset lets a digest shared across files, as UpdateCheckThread shares one, start
		// clean for each file.
		digest.reset();
		try (InputStream in = new FileInputStream(file)) {
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// The & 15 after the shift drops the sign bits; e.g. byte -16 gives b >> 4 = -1, then
			// & 15 = 15, so the output is "f0".
			hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return hex.toString();
	}
}
