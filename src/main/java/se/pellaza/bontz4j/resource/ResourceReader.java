package se.pellaza.bontz4j.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarFile;

/**
 * This class is responsible for the management of resources in Bontz. It
 * supports reading resources both from the classpath and from a jar file.
 * 
 */
public class ResourceReader {
	private static JarFile m_jarFile;

	/**
	 * Gets a resource as an input stream, looking both at the location and
	 * inside the java archive file.
	 */
	public static InputStream getResourceAsInputStream(String a_fileName) {
		System.out.println(a_fileName);

		// A missing resource gives a null URL. The NullPointerException on the next call is not
		// caught here.
		URL url = ClassLoader.getSystemResource(a_fileName);
		URLConnection connection = null;
		try {
			connection = url.openConnection();
			// The connection type only picks the log message.
			if (connection instanceof JarURLConnection) {
				System.out.println("Jar: " + url.getPath());
			} else {
				System.out.println("File: " + url.getPath());
			}

			return url.openConnection().getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Reached only after an IOException. Callers must handle null.
		return null;
	}

	public static URL getResourceAsURL(String a_fileName) {
		// Null when the resource is not found.
		URL url = ClassLoader.getSystemResource(a_fileName);
		System.out.println("URL: " + url);
		return url;
	}
}
