/*
 * Produces a result and may throw any exception, as a Callable may.
 */
package app.core;

public interface ResultSupplier {
	Object call() throws Exception;
}
