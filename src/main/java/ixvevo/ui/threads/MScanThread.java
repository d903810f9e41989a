package ixvevo.ui.threads;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import ixvevo.common.MScanExceptionGroup;
import ixvevo.ui.MScanAppFrame;

/**
 * Thread that starts a program from its command-line arguments inside the exception group that
 * reports its uncaught errors; run() makes the application frame and passes it to setInstance.
 */
public abstract class MScanThread extends Thread
{
	/** Group reporting the uncaught exceptions of the program */
	protected final MScanExceptionGroup mExceptionGroup;
	/** Command-line arguments */
	protected final String[] mArgs;

	public MScanThread(ThreadGroup exceptionThreadGroup, String[] args)
	{
		super(exceptionThreadGroup, "MScan main");
		mExceptionGroup = (exceptionThreadGroup instanceof MScanExceptionGroup) ? (MScanExceptionGroup) exceptionThreadGroup : new MScanExceptionGroup();
		mArgs = (args == null) ? new String[0] : args;
	}

	/**
	 * Sets how the program made by run ends and reports its errors.
	 * @param exitOnClose end the program (System.exit) once the frame has been closed
	 * @param reportErrors let the exception group report the uncaught exceptions of every
	 * thread, the event thread included
	 */
	protected void setInstance(MScanAppFrame instance, boolean exitOnClose, boolean reportErrors)
	{
		if (exitOnClose)
			instance.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent evt)
				{
					System.exit(0);
				}
			});
		if (reportErrors) Thread.setDefaultUncaughtExceptionHandler(mExceptionGroup);
	}
}
