package ixvevo.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * Line reader of a text file that counts the lines read (mCurrentLine) and, when a worker is set,
 * reports the share of the file read so far as the worker's progress. Readers collect the
 * problems they meet in mErrors and mWarnings.
 */
public class MScanTextFileReader
{
	protected String mFilename = null;
	protected BufferedReader mReader = null;
	protected InputStreamReader mInputReader = null;
	protected int mCurrentLine = 0;
	protected long mFileSize = 0;
	protected long mBytesRead = 0;
	protected MScanWorker mWorker = null;
	protected double mMinWorkerProgress = 0.0;
	protected double mMaxWorkerProgress = 100.0;
	protected List<String> mErrors = new ArrayList<String>();
	protected List<String> mWarnings = new ArrayList<String>();

	public MScanTextFileReader(String filename) throws MScanException
	{
		this(filename, "Missing file: " + filename);
	}

	/**
	 * @param missingMessage the message of the exception thrown when the file does not exist
	 */
	public MScanTextFileReader(String filename, String missingMessage) throws MScanException
	{
		if (filename == null || !new File(filename).isFile()) throw new MScanException(missingMessage);
		mFilename = filename;
		mFileSize = new File(filename).length();
	}

	/**
	 * Reads from a reader that is already open; filename names its source.
	 */
	public MScanTextFileReader(InputStreamReader reader, String filename) throws MScanException
	{
		mInputReader = reader;
		mFilename = filename;
		if (filename != null && new File(filename).isFile()) mFileSize = new File(filename).length();
	}

	public String getFilename()
	{
		return mFilename;
	}

	/** @return the path of the file, as given */
	public String getPath()
	{
		return mFilename;
	}

	/** @return the file's name without its folder and its last extension */
	public String getNoExtName()
	{
		String name = new File(mFilename).getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(0, dot) : name;
	}

	public List<String> getErrors()
	{
		return mErrors;
	}

	public List<String> getWarnings()
	{
		return mWarnings;
	}

	/** @return the errors, one a line, each line starting with a line break */
	public String getErrorStr()
	{
		return toLines(mErrors);
	}

	/** @return the warnings, one a line, each line starting with a line break */
	public String getWariningStr()
	{
		return toLines(mWarnings);
	}

	private static String toLines(List<String> messages)
	{
		StringBuilder text = new StringBuilder();
		for (String message : messages) text.append("\n  ").append(message);
		return text.toString();
	}

	public void setWorker(MScanWorker worker)
	{
		mWorker = worker;
	}

	public void setWorker(MScanWorker worker, double minProgress, double maxProgress)
	{
		mWorker = worker;
		mMinWorkerProgress = minProgress;
		mMaxWorkerProgress = maxProgress;
	}

	public void openFile() throws MScanException
	{
		openFile("Error while opening file: " + mFilename);
	}

	protected void openFile(String errorMessage) throws MScanException
	{
		try
		{
			if (mInputReader == null) mInputReader = new InputStreamReader(new FileInputStream(mFilename), StandardCharsets.UTF_8);
			mReader = new BufferedReader(mInputReader);
			mCurrentLine = 0;
			mBytesRead = 0;
		} catch (IOException ioe)
		{
			throw new MScanException(errorMessage + ": " + ioe.getMessage());
		}
	}

	public void closeFile() throws MScanException
	{
		closeFile("Error while closing file: " + mFilename);
	}

	protected void closeFile(String errorMessage) throws MScanException
	{
		try
		{
			if (mReader != null) mReader.close();
			else if (mInputReader != null) mInputReader.close();
		} catch (IOException ioe)
		{
			throw new MScanException(errorMessage + ": " + ioe.getMessage());
		} finally
		{
			mReader = null;
			mInputReader = null;
		}
	}

	/**
	 * @return the next line, or null at the end of the file
	 */
	public String readLine() throws IOException
	{
		return readLine(false, 1.0);
	}

	/**
	 * Reads the next line; with updateProgress set and a worker given, the worker's progress moves
	 * to the share of the file read, scaled to fraction of the worker's progress range.
	 */
	public String readLine(boolean updateProgress, double fraction) throws IOException
	{
		if (mReader == null) throw new IOException("File not open: " + mFilename);
		String line = mReader.readLine();
		if (line != null)
		{
			mCurrentLine++;
			mBytesRead += line.length() + 1;
			if (updateProgress && mWorker != null && mFileSize > 0)
			{
				double share = Math.min(1.0, (double) mBytesRead / mFileSize);
				double progress = mMinWorkerProgress + fraction * share * (mMaxWorkerProgress - mMinWorkerProgress);
				if ((int) progress != (int) mWorker.mProgress)
				{
					mWorker.mProgress = progress;
					mWorker.updateProgress();
				}
			}
		}
		return line;
	}
}
