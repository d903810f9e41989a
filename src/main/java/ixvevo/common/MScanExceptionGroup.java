package ixvevo.common;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Thread group of a program's main thread: an exception that no code catches is printed and,
 * where there is a display, shown to the user in a dialog.
 */
public class MScanExceptionGroup extends ThreadGroup
{
	/** the thread that started the program, named in the reports */
	private Thread mThread = null;

	public MScanExceptionGroup()
	{
		super("MScan exception group");
	}

	public void setThread(Thread thread)
	{
		mThread = thread;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		throwable.printStackTrace();
		if (GraphicsEnvironment.isHeadless()) return;
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		SwingUtilities.invokeLater(() -> {
			JTextArea text = new JTextArea(trace.toString(), 15, 60);
			text.setEditable(false);
			String program = (mThread != null) ? mThread.getName() + ", " : "";
			JOptionPane.showMessageDialog(null, new JScrollPane(text), "Unexpected error (" + program + thread.getName() + ")", JOptionPane.ERROR_MESSAGE);
		});
	}
}
