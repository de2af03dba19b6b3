/*
 * Opens an InputStream by name. Names that look like URLs (containing "file:" or ":/") are opened
 * through java.net.URL. Any other name is read completely from a file path or a class-loader
 * resource into a StreamBuffer and returned as an in-memory stream. Failures to find a file or
 * resource throw RuntimeException, while URL failures return null.
 */
package com.dradalio.main;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

abstract class ResourceLoader {

	private static ClassLoader classLoader;

	static {
		new HashMap<>(20);

		try {
			classLoader = ResourceLoader.class.getClassLoader();
		} catch (Throwable localthrowable) {
			classLoader = null;
		}
	}

	private static StreamBuffer loadResource(String pathName) {
		StreamBuffer loaded = null;

		if (pathName != null) {
			// Class-loader resource names take no leading slash, so "/res/a.png" is looked up as
			// "res/a.png".
			if (pathName.startsWith("/")) {
				pathName = pathName.substring(1);
			}

			InputStream resourceStream = null;
			// A "$" prefix forces reading from the file system even when the file is missing,
			// which then ends in the RuntimeException; otherwise an existing file is preferred
			// over the classpath.
			if (pathName.startsWith("$") == true
					|| new File(pathName).exists()) {
				try {
					if (pathName.startsWith("$")) {
						pathName = pathName.substring(1, pathName.length());
					}
					resourceStream = new BufferedInputStream(
							new FileInputStream(new File(pathName)));
				} catch (FileNotFoundException e) {
					Log.e("FileNotFoundException", "resName =" + pathName);
					throw new RuntimeException(pathName + "file not found", e);
				}
			} else {
				// A missing resource gives a null inner stream, whose first read fails with an
				// IOException during the copy below and so reaches the "file not found" exception.
				resourceStream = new BufferedInputStream(classLoader
						.getResourceAsStream(pathName));
			}

			StreamBuffer streamBuffer = new StreamBuffer();
			try {
				streamBuffer.write(resourceStream);
				resourceStream.close();
				streamBuffer.reset();
				loaded = streamBuffer;
			} catch (IOException localIOException) {
			}
			if (loaded == null) {
				throw new RuntimeException(pathName + "file not found");
			}
		}

		return loaded;
	}

	protected static InputStream openStream(String name) {
		InputStream result = null;

		// If pathName is an absolute URL then open it through URL
		if ((name.indexOf("file:") >= 0 || name.indexOf(":/") > 0)) {
			try {
				URL url = new URL(name);

				result = new BufferedInputStream(
						url.openStream());
			} catch (Exception ex) {
			}
		} else {
			StreamBuffer resourceBuffer = loadResource(name);
			result = new ByteArrayInputStream(resourceBuffer.getData());
		}
		return result;

	}

}
