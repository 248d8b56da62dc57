/*
 * Rejects a parsed manifest that lacks a required key.
 */
package app.core;

import java.util.HashMap;

public final class ManifestValidator {
	/**
	 * The launcher needs the client codebase's version and checksum.
	 */
	public static void validate(HashMap config) {
		for (String key : new String[] {"a_v", "a_c"}) {
			// Only a missing key fails, and an empty value passes; the message names the key, e.g.
			// manifest:a_c.
			if (config.get(key) == null) {
				throw new IllegalStateException("manifest:" + key);
			}
		}
	}
}
