package ixvevo.ui.threads;

import java.util.concurrent.Callable;

import ixvevo.ui.MScanAppFrame;

/**
 * Worker computing one value, run on its own thread (start) or handed to an executor (call).
 * calcValue does the work and tells the listeners itself, so finished adds nothing.
 */
public abstract class MScanCalcWorker extends MScanWorker implements Callable<Object>
{
	public MScanCalcWorker(MScanAppFrame parent)
	{
		super(parent);
	}

	/** Computes the value; notifies the listeners when done. */
	public abstract Object calcValue();

	public Object call()
	{
		return calcValue();
	}

	@Override
	public Object construct()
	{
		return calcValue();
	}

	@Override
	public void finished()
	{
	}
}
