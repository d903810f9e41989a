/*
 * Writes a UTF-8 text file one line at a time through a buffered writer held in mBuffer, which is
 * null whenever no file is open. Callers call openFile first, then writeLine, then closeFile to
 * flush and release the file. The worker and progress bounds are only stored here, for subclasses
 * to read.
 */
package ixvevo.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import ixvevo.common.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * Line writer of a text file, opened anew or for appending; subclasses report their progress to
 * mWorker within [mMinWorkerProgress, mMaxWorkerProgress].
 */
public class MScanTextFileWriter
{
	protected String mFilename = null;
	protected BufferedWriter mBuffer = null;
	protected MScanWorker mWorker = null;
	protected double mMinWorkerProgress = 0.0;
	protected double mMaxWorkerProgress = 100.0;

	public MScanTextFileWriter(String filename) throws MScanException
	{
		// A null or empty name is rejected here, so later open and close errors can always name
		// the file.
		if (filename == null || filename.isEmpty()) throw new MScanException("empty filename");
		mFilename = filename;
	}

	public String getFilename()
	{
		return mFilename;
	}

	public MScanWorker getWorker()
	{
		return mWorker;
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

	public void openFile(boolean append) throws MScanException
	{
		try
		{
			// With append true, lines go after the existing content; with false, the file is
			// truncated or created.
			mBuffer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFilename, append), StandardCharsets.UTF_8));
		} catch (IOException ioe)
		{
			throw new MScanException("Error while opening file: " + mFilename);
		}
	}

	public void writeLine(String line) throws IOException
	{
		// Calling before openFile or after closeFile gives this IOException rather than a
		// NullPointerException.
		if (mBuffer == null) throw new IOException("File not open: " + mFilename);
		mBuffer.write(line);
		// newLine writes the platform's line separator, so the line ending depends on the system.
		mBuffer.newLine();
	}

	public void closeFile() throws MScanException
	{
		try
		{
			if (mBuffer != null) mBuffer.close();
		} catch (IOException ioe)
		{
			throw new MScanException("Error while closing file: " + mFilename);
		} finally
		{
			// Clearing the buffer even when close fails makes a second closeFile do nothing, and
			// later writeLine calls report the file as not open.
			mBuffer = null;
		}
	}
}
