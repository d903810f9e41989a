package ixvevo.ui.threads;

/**
 * A double value shared by several worker threads (a common progress); every access is
 * synchronized.
 */
public class MScanSyncDouble
{
	private double mValue;

	public MScanSyncDouble(double value)
	{
		mValue = value;
	}

	public synchronized double get()
	{
		return mValue;
	}

	public synchronized void set(double value)
	{
		mValue = value;
	}

	/**
	 * Adds value and returns the new total.
	 */
	public synchronized double increment(double value)
	{
		return mValue += value;
	}
}
