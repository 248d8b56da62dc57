/*
 * Carries one code from the install step to the error dialog that installUpdate shows.
 */
package app.core;

/**
 * The error code to show when an install can't go on.
 */
public final class ErrorCodeHolder {
	public final int code;

	public ErrorCodeHolder(int code) {
		this.code = code;
	}
}
