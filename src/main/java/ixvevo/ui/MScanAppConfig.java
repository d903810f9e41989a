package ixvevo.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.system.MScanSystemTools;

/**
 * Settings common to the programs of the suite (directories, helper programs, threads, look and
 * feel). The program's config file fills them; the user's init file keeps the recent files and
 * the last directories between sessions.
 */
public abstract class MScanAppConfig extends MScanConfiguration
{
	private static final long serialVersionUID = 1L;

	/** Number of recent files kept */
	public static final int RECENT_FILES_MAX = 10;

	public String mLookAndFeel = "";
	public String mBrowser = "";
	public String mEditor = "";
	public String mTxtDir = ".";
	public String mImageDir = ".";
	public boolean mShowToolbar = true;
	public boolean mAskOnExit = true;
	public boolean mEnableUndo = true;
	public int mCpuCount = MScanSystemTools.getCpuCount();
	public boolean mUseMultiThreading = mCpuCount > 1;
	/** Format of exported tables (index of the chooser's filter) */
	public int mTableFileFormat = 0;
	/** Display used on a multi-display system (see MScanSystemTools.getMultiDisplayLocation) */
	public int mMultiDisplayMode = 0;
	/** Recent files, the newest first */
	public List<String> mRecentFiles = new ArrayList<String>();

	private transient MScanParameters mLoadedParameters = null;

	/** Reads the XML config file and keeps its parameters (see getLoadedParameters). */
	@Override
	public MScanParameters loadConfig(String fileName) throws MScanException
	{
		return mLoadedParameters = super.loadConfig(fileName);
	}

	/** Parameters of the last loaded XML config file (null before one was loaded). */
	public MScanParameters getLoadedParameters()
	{
		return mLoadedParameters;
	}

	/** The user's init file of the program: ".<appName>.ini" in the home directory. */
	public String getInitFile(String appName)
	{
		return MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), "." + appName + ".ini");
	}

	/** Puts filename first in the recent files (once), keeping at most RECENT_FILES_MAX. */
	public void addRecentFile(String filename)
	{
		if (filename == null || filename.length() == 0) return;
		mRecentFiles.remove(filename);
		mRecentFiles.add(0, filename);
		while (mRecentFiles.size() > RECENT_FILES_MAX) mRecentFiles.remove(mRecentFiles.size() - 1);
	}

	/** The index-th recent file, null when out of range. */
	public String getRecentFile(int index)
	{
		return (index >= 0 && index < mRecentFiles.size()) ? mRecentFiles.get(index) : null;
	}

	public void clearRecentFiles()
	{
		mRecentFiles.clear();
	}

	/**
	 * Reads the init file: lines KEY=value with TXT_DIR, IMAGE_DIR and RECENT (one a file, newest
	 * first). A missing file changes nothing.
	 */
	public void readInitFile(String filename) throws MScanException
	{
		File file = new File(filename);
		if (!file.isFile()) return;
		List<String> recent = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				int eq = line.indexOf('=');
				if (eq <= 0) continue;
				String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
				if (key.equals("TXT_DIR")) mTxtDir = value;
				else if (key.equals("IMAGE_DIR")) mImageDir = value;
				else if (key.equals("RECENT") && value.length() > 0 && !recent.contains(value) && recent.size() < RECENT_FILES_MAX) recent.add(value);
			}
		}
		catch (IOException e)
		{
			throw new MScanException("Error while reading init file " + filename + ": " + e.getMessage(), e);
		}
		mRecentFiles = recent;
	}

	/** Writes the init file read by readInitFile. */
	public void writeInitFile(String filename) throws MScanException
	{
		try (PrintWriter writer = new PrintWriter(new FileWriter(filename)))
		{
			writer.println("TXT_DIR=" + (mTxtDir == null ? "" : mTxtDir));
			writer.println("IMAGE_DIR=" + (mImageDir == null ? "" : mImageDir));
			for (String recent : mRecentFiles) writer.println("RECENT=" + recent);
			if (writer.checkError()) throw new IOException("write failed");
		}
		catch (IOException e)
		{
			throw new MScanException("Error while writing init file " + filename + ": " + e.getMessage(), e);
		}
	}
}
