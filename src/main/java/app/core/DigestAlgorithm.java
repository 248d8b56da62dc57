/*
 * Holds either a usable algorithm name or the failure that explains why there is none; each
 * constructor sets exactly one of the two.
 */
package app.core;

/**
 * The digest that the launcher checks files with, or a failure whose message the error dialog
 * shows.
 */
public final class DigestAlgorithm {
	/**
	 * These are names as MessageDigest.getInstance takes them.
	 */
	public static final String[] algorithmNames = new String[] {"SHA-256", "SHA-1", "MD5"};
	public final String algorithm;
	public final IllegalStateException failure;

	public DigestAlgorithm(String algorithm) {
		this.algorithm = algorithm;
		this.failure = null;
	}

	public DigestAlgorithm(IllegalStateException failure) {
		this.algorithm = null;
		this.failure = failure;
	}
}
