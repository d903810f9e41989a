package ixvevo.ui.threads;

/**
 * An int counter shared by several worker threads; every access is synchronized.
 */
public class MScanSyncInt
{
	private int mValue;

	public MScanSyncInt(int value)
	{
		mValue = value;
	}

	public synchronized int get()
	{
		return mValue;
	}

	/**
	 * Adds one and returns the new value.
	 */
	public synchronized int increment()
	{
		return ++mValue;
	}
}
