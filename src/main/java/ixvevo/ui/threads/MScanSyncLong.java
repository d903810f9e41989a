package ixvevo.ui.threads;

/**
 * A long counter shared by several worker threads; every access is synchronized.
 */
public class MScanSyncLong
{
	private long mValue;

	public MScanSyncLong(long value)
	{
		mValue = value;
	}

	/**
	 * Adds value and returns the new total.
	 */
	public synchronized long add(long value)
	{
		return mValue += value;
	}
}
