package ixvevo.ui.threads;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;

/**
 * Base of the background tasks. The thread is made by the constructor and runs construct() when
 * start() is called; finished() then runs on the event thread and by default tells the listeners.
 * Progress goes to the parent's status bar (mProgress within mMinProgress..mMaxProgress) and text
 * to a progress area; both may be missing (parent null), and then nothing is shown.
 */
public abstract class MScanWorker
{
	/** Application frame the worker reports to (may be null) */
	public MScanAppFrame mParent = null;
	/** Status bar of the parent (null without parent) */
	public MScanStatusPanel mStatusBar = null;
	/** Glass panel of the parent (null without parent) */
	public MScanGlassPanel mGlassPanel = null;
	/** Current progress; readers and writers given this worker move it directly */
	public double mProgress = 0.0;
	protected double mMinProgress = 0.0;
	protected double mMaxProgress = 100.0;
	/** Text area that receives the progress text (may be null) */
	protected JTextArea mProgressArea = null;
	/** Warnings collected by the task, printed by printErrorsAndWarnings */
	protected List<String> mWarnings = Collections.synchronizedList(new ArrayList<String>());
	/** Hidden dialog that started the worker: closed when the task ends, shown again on error */
	protected MScanInternalDialogFrame mDialogFrame = null;
	/** For a job split between several workers: number of this worker and count of workers */
	protected int mThreadId = 0;
	protected int mThreadsCount = 1;
	/** Set by the split job's workers on the first one started and the last one finished */
	protected boolean mIsFirstThread = false;
	protected boolean mIsLastThread = false;
	/** Start time of the split job running now, set by its first worker */
	protected static volatile long mThreadsStartTime = 0;

	private final List<MScanWorkerListener> mListeners = new ArrayList<MScanWorkerListener>();
	private final Thread mThread;
	private volatile Object mValue = null;
	private String mId = "";

	public MScanWorker(MScanAppFrame parent)
	{
		mParent = parent;
		if (parent != null)
		{
			mStatusBar = parent.mStatusBar;
			mGlassPanel = parent.mGlassPanel;
		}
		mThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					mValue = construct();
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							finished();
						}
					});
				}
			}
		});
	}

	/**
	 * The task, run on the worker's own thread.
	 * @return the result that get() gives
	 */
	public abstract Object construct();

	/**
	 * Runs on the event thread once construct has returned; tells the listeners.
	 */
	public void finished()
	{
		notifyFinished();
	}

	/** Starts the task on the worker's thread. */
	public void start()
	{
		mThread.start();
	}

	/** The thread that runs construct (made before start, so it may be joined). */
	public Thread getThread()
	{
		return mThread;
	}

	/**
	 * Waits for construct to return and gives its result (null if interrupted).
	 */
	public Object get()
	{
		try
		{
			mThread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		return mValue;
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		mId = (id == null) ? "" : id;
	}

	public void addWorkerListener(MScanWorkerListener listener)
	{
		if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
	}

	public void setDialogFrame(MScanInternalDialogFrame dialogFrame)
	{
		mDialogFrame = dialogFrame;
	}

	public void setProgressArea(JTextArea progressArea)
	{
		mProgressArea = progressArea;
	}

	/**
	 * Tells every listener that the task has finished, then closes the dialog that started it.
	 */
	protected void notifyFinished()
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				for (MScanWorkerListener listener : new ArrayList<MScanWorkerListener>(mListeners))
					listener.workerFinished(MScanWorker.this);
				if (mDialogFrame != null && !mDialogFrame.isVisible() && !mDialogFrame.isClosed()) mDialogFrame.closeDialog();
			}
		});
	}

	/**
	 * Tells every listener of the error (on the event thread, before finished when called from
	 * construct); with no listener the GUI is unlocked and the starting dialog shown again.
	 */
	protected void notifyError(final MScanException mse)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				for (MScanWorkerListener listener : new ArrayList<MScanWorkerListener>(mListeners))
					listener.workerError(MScanWorker.this, mse);
				if (mListeners.isEmpty())
				{
					unlockGui();
					if (mDialogFrame != null)
					{
						mDialogFrame.setVisible(true);
						mDialogFrame = null;
					}
				}
			}
		});
	}

	/** Blocks the parent window and shows text in the status bar. */
	public void lockGui(final String text)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mGlassPanel != null) mGlassPanel.activate(true);
				if (mStatusBar != null) mStatusBar.setStatus(text, (int) mProgress);
			}
		});
	}

	/** Releases the parent window and clears the status bar. */
	public void unlockGui()
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mStatusBar != null) mStatusBar.resetStatus();
				if (mGlassPanel != null) mGlassPanel.deactivate(true);
			}
		});
	}

	public void setIndeterminate(final boolean indeterminate)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mStatusBar != null) mStatusBar.setIndeterminate(indeterminate);
			}
		});
	}

	public double getProgress()
	{
		return mProgress;
	}

	public double getMinProgress()
	{
		return mMinProgress;
	}

	public double getMaxProgress()
	{
		return mMaxProgress;
	}

	/** Shows mProgress in the status bar. */
	public void updateProgress()
	{
		final int value = (int) mProgress;
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mStatusBar != null) mStatusBar.setProgress(value);
			}
		});
	}

	/** Sets the progress to value and shows it. */
	public void updateProgress(double value)
	{
		mProgress = value;
		updateProgress();
	}

	/** Adds increment to the progress, kept within the maximum, and shows it. */
	public void incrementProgress(double increment)
	{
		updateProgress(Math.min(mMaxProgress, mProgress + increment));
	}

	/** Shows text in the status bar, keeping the progress. */
	public void updateProgress(final String text)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mStatusBar != null) mStatusBar.setStatus(text);
			}
		});
	}

	/** Shows text and sets the progress to value. */
	public void updateProgress(final String text, double value)
	{
		mProgress = value;
		final int progress = (int) value;
		onEventThread(new Runnable()
		{
			public void run()
			{
				if (mStatusBar != null) mStatusBar.setStatus(text, progress);
			}
		});
	}

	/** Appends text to the progress area (nothing without one). */
	public void updateProgressArea(final String text)
	{
		if (text == null || mProgressArea == null) return;
		onEventThread(new Runnable()
		{
			public void run()
			{
				mProgressArea.append(text);
				mProgressArea.setCaretPosition(mProgressArea.getDocument().getLength());
			}
		});
	}

	/** Appends a report being built to the progress area. */
	public void updateProgressArea(StringBuffer text)
	{
		if (text != null) updateProgressArea(text.toString());
	}

	/**
	 * Writes the collected warnings to the progress area and empties the list.
	 */
	public void printErrorsAndWarnings()
	{
		StringBuilder text = new StringBuilder();
		for (String line : mWarnings) text.append(line.endsWith("\n") ? line : line + "\n");
		mWarnings.clear();
		if (text.length() > 0) updateProgressArea(text.toString());
	}

	/**
	 * Asks the user (from construct too) on an internal dialog of desktop; waits for the answer.
	 * @return index of the chosen option, or JOptionPane.CLOSED_OPTION
	 */
	protected int showInternalOptionDialog(final JDesktopPane desktop, final Object message, final String title, final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue)
	{
		Object answer = onEventThreadAndWait(new Callable<Object>()
		{
			public Object call()
			{
				return JOptionPane.showInternalOptionDialog(desktop, message, title, optionType, messageType, icon, options, initialValue);
			}
		});
		return (answer == null) ? JOptionPane.CLOSED_OPTION : (Integer) answer;
	}

	/** Like showInternalOptionDialog, in a dialog window over parent. */
	protected int showOptionDialog(final Component parent, final Object message, final String title, final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue)
	{
		Object answer = onEventThreadAndWait(new Callable<Object>()
		{
			public Object call()
			{
				return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
			}
		});
		return (answer == null) ? JOptionPane.CLOSED_OPTION : (Integer) answer;
	}

	/** Shows a message on an internal dialog of desktop and waits until it is closed. */
	protected void showInternalMessageDialog(final JDesktopPane desktop, final Object message, final String title, final int messageType, final Icon icon)
	{
		onEventThreadAndWait(new Callable<Object>()
		{
			public Object call()
			{
				JOptionPane.showInternalMessageDialog(desktop, message, title, messageType, icon);
				return null;
			}
		});
	}

	/** Runs c on the event thread, waiting for its result. */
	private static Object onEventThreadAndWait(final Callable<Object> c)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			try
			{
				return c.call();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		final Object[] result = new Object[1];
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					try
					{
						result[0] = c.call();
					}
					catch (Exception e)
					{
						throw new IllegalStateException(e);
					}
				}
			});
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException(e.getCause());
		}
		return result[0];
	}

	/** Runs r now when on the event thread, later on it otherwise. */
	protected static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}
}
