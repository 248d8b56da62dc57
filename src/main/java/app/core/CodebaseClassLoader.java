/*
 * A class loader over a single jar URL.
 */
package app.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the client's classes from the codebase file, a jar of class files, with the app's class
 * loader as its parent.
 */
public final class CodebaseClassLoader extends URLClassLoader {
	public CodebaseClassLoader(File codebase) throws MalformedURLException {
		// toURI().toURL() escapes characters such as spaces that a raw path would leave in the
		// URL; as a URLClassLoader it asks its parent first, so a class the launcher already has
		// comes from the launcher.
		super(new URL[] {codebase.toURI().toURL()}, CodebaseClassLoader.class.getClassLoader());
	}
}
