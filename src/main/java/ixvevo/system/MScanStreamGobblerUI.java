package ixvevo.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ixvevo.ui.threads.MScanWorker;

/**
 * Drains a process output stream on its own thread: every line is kept in a buffer and shown,
 * after a prefix, in the worker's progress area (printed when there is no worker).
 */
public class MScanStreamGobblerUI implements Runnable
{
	/** Longest wait of searchInBuffer for the stream to end, in seconds */
	public static final int END_WAIT = 30;

	private final InputStream mStream;
	private final String mPrefix;
	private final MScanWorker mWorker;
	private final StringBuffer mBuffer = new StringBuffer();
	private final CountDownLatch mEnd = new CountDownLatch(1);

	public MScanStreamGobblerUI(InputStream stream, String prefix, MScanWorker worker)
	{
		mStream = stream;
		mPrefix = prefix;
		mWorker = worker;
	}

	@Override
	public void run()
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(mStream)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				mBuffer.append(line).append('\n');
				if (mWorker != null) mWorker.updateProgressArea(mPrefix + line + "\n");
				else System.out.println(mPrefix + line);
			}
		}
		catch (IOException e)
		{
			mBuffer.append(e.getMessage()).append('\n');
		}
		finally
		{
			mEnd.countDown();
		}
	}

	/**
	 * Position of str in the text read so far, -1 if absent. Waits first (at most END_WAIT
	 * seconds) until the stream has ended, so output still in the pipe is searched too.
	 */
	public int searchInBuffer(String str)
	{
		try
		{
			mEnd.await(END_WAIT, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return mBuffer.indexOf(str);
	}
}
