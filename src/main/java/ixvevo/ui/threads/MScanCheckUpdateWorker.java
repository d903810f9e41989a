package ixvevo.ui.threads;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevo.ui.MScanAppFrame;

/**
 * Reads the update file of a program and tells whether a newer version is out. The file is a
 * Java properties file with the keys "version", "build" and "date" of the newest release; it is
 * fetched (HTTP GET) from the program's getUpdateUrl(), or from the address in the system
 * property mscan.update.url when that is set. A newer build number (or, when a build is not a
 * number, a higher version) means an update. A file that cannot be read means no update.
 */
public class MScanCheckUpdateWorker extends MScanWorker
{
	/** System property that replaces the program's update address */
	public static final String UPDATE_URL_PROPERTY = "mscan.update.url";

	private static final Pattern APP_VERSION = Pattern.compile("\\s*(\\S+)\\s*\\(build\\s*([^,]*),\\s*(.*)\\)\\s*");
	private static final int TIMEOUT = 5000;

	private String mCurrentVersion = "";
	private String mCurrentBuild = "";
	private String mCurrentDate = "";
	private String mNewVersion = null;
	private String mNewBuild = null;
	private String mNewDate = null;
	private boolean mUpdate = false;

	public MScanCheckUpdateWorker(MScanAppFrame parent)
	{
		super(parent);
		Matcher m = APP_VERSION.matcher(parent.getAppVersion());
		if (m.matches())
		{
			mCurrentVersion = m.group(1);
			mCurrentBuild = m.group(2).trim();
			mCurrentDate = m.group(3).trim();
		}
		else mCurrentVersion = parent.getAppVersion().trim();
	}

	/** The address of the update file: the system property, else the program's. */
	private String getUpdateUrl()
	{
		String url = System.getProperty(UPDATE_URL_PROPERTY);
		return (url != null && url.trim().length() > 0) ? url.trim() : mParent.getUpdateUrl();
	}

	public Object construct()
	{
		String url = getUpdateUrl();
		if (url == null) return "Done";
		Properties release = new Properties();
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try (InputStream in = connection.getInputStream())
			{
				release.load(in);
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			return "Done";
		}
		mNewVersion = release.getProperty("version", "").trim();
		mNewBuild = release.getProperty("build", "").trim();
		mNewDate = release.getProperty("date", "").trim();
		mUpdate = isNewer(mNewVersion, mNewBuild, mCurrentVersion, mCurrentBuild);
		return "Done";
	}

	/**
	 * True when the release (version, build) is newer than the current one: by build numbers
	 * when both are numbers, else by the dotted version numbers.
	 */
	static boolean isNewer(String newVersion, String newBuild, String version, String build)
	{
		try
		{
			return Long.parseLong(newBuild) > Long.parseLong(build);
		}
		catch (NumberFormatException e)
		{
			return compareVersions(newVersion, version) > 0;
		}
	}

	/** Compares dotted versions part by part ("3.10" after "3.9"; missing parts count as 0). */
	static int compareVersions(String a, String b)
	{
		String[] pa = a.split("[.\\-_]"), pb = b.split("[.\\-_]");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			int c;
			try
			{
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			}
			catch (NumberFormatException e)
			{
				c = x.compareTo(y);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	public boolean isUpdate()
	{
		return mUpdate;
	}

	public String getCurrentVersion()
	{
		return mCurrentVersion;
	}

	public String getCurrentBuild()
	{
		return mCurrentBuild;
	}

	public String getCurrentDate()
	{
		return mCurrentDate;
	}

	public String getNewVersion()
	{
		return mNewVersion;
	}

	public String getNewBuild()
	{
		return mNewBuild;
	}

	public String getNewDate()
	{
		return mNewDate;
	}
}
