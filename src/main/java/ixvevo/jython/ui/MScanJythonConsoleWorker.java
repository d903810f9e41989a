package ixvevo.jython.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.python.util.InteractiveInterpreter;

import ixvevo.common.MScanException;
import ixvevo.jython.MScanJythonSession;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Starts a Jython interpreter in the background (it takes a while) with the session bound to
 * "session" and the application frame to "app", then makes its console window. The menu item
 * that asked for it, if any, gives the command to run first.
 */
public class MScanJythonConsoleWorker extends MScanWorker
{
	private final MScanJythonSession mSession;
	private final MScanJythonMenuItem mMenuItem;
	private InteractiveInterpreter mInterpreter = null;
	private Console mConsole = null;

	public MScanJythonConsoleWorker(MScanAppFrame parent, MScanJythonSession session, MScanJythonMenuItem menuItem)
	{
		super(parent);
		mSession = session;
		mMenuItem = menuItem;
	}

	public Object construct()
	{
		try
		{
			InteractiveInterpreter interpreter = new InteractiveInterpreter();
			interpreter.set("session", mSession);
			interpreter.set("app", mParent);
			mInterpreter = interpreter;
		}
		catch (RuntimeException e)
		{
			notifyError(new MScanException("Error while initializing Jython: " + e, e));
		}
		return "Done";
	}

	/** Makes the console and tells the listeners, once the interpreter is there. */
	@Override
	public void finished()
	{
		if (mInterpreter == null) return;
		mConsole = new Console((mParent != null ? mParent.getAppName() + " - " : "") + "Jython console", mInterpreter);
		notifyFinished();
	}

	public Console getConsole()
	{
		return mConsole;
	}

	public InteractiveInterpreter getInterpreter()
	{
		return mInterpreter;
	}

	/** Command of the menu item that started the console, null for a plain console. */
	public String getCommand()
	{
		return mMenuItem == null ? null : mMenuItem.getCommand();
	}

	/**
	 * Console window: the output of the interpreter above, an input line below. Lines run one
	 * after the other on a thread of the console; an incomplete statement waits for more lines.
	 */
	public static final class Console extends JFrame implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		private final JTextArea mOutput = new JTextArea(25, 80);
		private final JTextField mInput = new JTextField();
		private final JLabel mPrompt = new JLabel(">>> ");
		private final InteractiveInterpreter mInterpreter;
		private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
		private final StringBuilder mSource = new StringBuilder();

		public Console(String title, InteractiveInterpreter interpreter)
		{
			super(title);
			mInterpreter = interpreter;
			Writer writer = new Writer()
			{
				public void write(char[] buf, int off, int len)
				{
					Console.this.append(new String(buf, off, len));
				}

				public void flush()
				{
				}

				public void close()
				{
				}
			};
			interpreter.setOut(writer);
			interpreter.setErr(writer);
			mOutput.setEditable(false);
			Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
			mOutput.setFont(font);
			mInput.setFont(font);
			mPrompt.setFont(font);
			mInput.addActionListener(this);
			JPanel inputPanel = new JPanel(new BorderLayout());
			inputPanel.add(mPrompt, BorderLayout.WEST);
			inputPanel.add(mInput, BorderLayout.CENTER);
			getContentPane().add(new JScrollPane(mOutput), BorderLayout.CENTER);
			getContentPane().add(inputPanel, BorderLayout.SOUTH);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent evt)
				{
					mExecutor.shutdownNow();
				}
			});
			pack();
		}

		/** Adds text to the output (from any thread). */
		public void append(final String text)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					mOutput.append(text);
					mOutput.setCaretPosition(mOutput.getDocument().getLength());
				}
			});
		}

		/** Runs a whole script text (several statements) on the console's thread. */
		public void execute(final String script)
		{
			append(">>> " + script + "\n");
			mExecutor.execute(new Runnable()
			{
				public void run()
				{
					try
					{
						mInterpreter.exec(script);
					}
					catch (RuntimeException e)
					{
						append(e.toString() + "\n");
					}
				}
			});
		}

		/** A typed line: added to the pending statement, which runs once complete. */
		public void actionPerformed(ActionEvent evt)
		{
			final String line = mInput.getText();
			mInput.setText("");
			append(mPrompt.getText() + line + "\n");
			mExecutor.execute(new Runnable()
			{
				public void run()
				{
					mSource.append(line).append("\n");
					final boolean more = mInterpreter.runsource(mSource.toString());
					if (!more) mSource.setLength(0);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							mPrompt.setText(more ? "... " : ">>> ");
						}
					});
				}
			});
		}
	}
}
