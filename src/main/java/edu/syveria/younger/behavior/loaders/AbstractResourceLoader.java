/*
 * Opens the named resource when constructed, trying the class's resource lookup first and then a
 * file under res/ in the working directory, and keeps the stream in a protected field for
 * subclasses.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehaviorLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.nutz.log.Logs;

public abstract class AbstractResourceLoader implements IBehaviorLoader {
	protected InputStream inputStream;
	protected String resourceFileName;

	public AbstractResourceLoader(String resourceName) {
		resourceFileName = resourceName;
		// try the classpath first, then fall back to the working directory
		inputStream = AbstractResourceLoader.class.getResourceAsStream(String.format("../res/%s", resourceFileName));

		// The file fallback runs only when the resource lookup fails; if the file is also missing,
		// the stack trace is printed and inputStream stays null.
		if (inputStream == null) {
			Logs.get().debug("Running Out Eclipse");
			try {
				inputStream = new FileInputStream(String.format("res/%s", resourceFileName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
