/*
 * Receives one result; PostTask calls accept when it runs.
 */
package app.core;

public interface ResultCallback {
	void accept(Object result);
}
