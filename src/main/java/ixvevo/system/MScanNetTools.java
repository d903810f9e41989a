package ixvevo.system;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import ixvevo.common.MScanException;

/**
 * Network helpers: reading the text behind a URL and opening a URL in a browser.
 */
public final class MScanNetTools
{
	/** Connect and read timeout in milliseconds */
	public static final int TIMEOUT = 60000;

	private MScanNetTools() { }

	/**
	 * Returns the body behind url as UTF-8 text. HTTP redirects are followed within one protocol;
	 * an HTTP status of 400 or above, or any I/O failure, raises MScanException.
	 */
	public static String httpRetrive(String url) throws MScanException
	{
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection instanceof HttpURLConnection)
			{
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code >= 400) throw new MScanException("HTTP error " + code + " for " + url);
			}
			try (InputStream in = connection.getInputStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new MScanException("Error while retrieving " + url + ": " + e.getMessage());
		}
	}

	/**
	 * Opens url in the given browser program, or in the system's default browser when browser is
	 * null or empty. Surrounding quotes of url (as around file paths with spaces) are dropped.
	 */
	public static void openURL(String url, String browser) throws MScanException
	{
		if (url.length() > 1 && url.startsWith("\"") && url.endsWith("\"")) url = url.substring(1, url.length() - 1);
		try
		{
			if (browser != null && browser.trim().length() > 0) new ProcessBuilder(browser.trim(), url).start();
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(url.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URI(url) : new File(url).toURI());
			else throw new MScanException("No browser available to open " + url);
		}
		catch (Exception e)
		{
			if (e instanceof MScanException) throw (MScanException) e;
			throw new MScanException("Error while opening " + url + ": " + e.getMessage());
		}
	}
}
