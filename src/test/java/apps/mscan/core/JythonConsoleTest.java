/*
 * Scans two sample files, opens the Jython console from the main window's command, finds its
 * window, types one line that prints the session's sample count and waits until the console's
 * output shows it.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import ixvevo.jython.ui.MScanJythonConsoleWorker.Console;

/** Jython console: the console opens and a typed line runs against the program's session. */
class JythonConsoleTest
{
	private MScan mScan;

	/**
	 * Set from inside the waiting lambda and read by close(), hence a reference holder rather than
	 * a plain local variable.
	 */
	private final AtomicReference<Console> mConsole = new AtomicReference<>();

	@AfterEach
	void close() throws Exception
	{
		if (mConsole.get() != null) onEdt(() -> { mConsole.get().dispose(); return null; });
		MScanTestSupport.close(mScan);
	}

	@Test
	void consoleRunsLine() throws Exception
	{
		mScan = start();
		scan(mScan, "xtandem_small.xml", "andromeda_small.res");
		command(mScan, "Jython console");
		// Polls on the event thread until a showing console exists and the glass panel no longer
		// locks the main window.
		waitFor(() -> onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof Console && window.isShowing()) mConsole.set((Console) window);
			return mConsole.get() != null && !mScan.mGlassPanel.isActive();
		}));
		JTextField input = field(mConsole.get(), "mInput");
		JTextArea output = field(mConsole.get(), "mOutput");
		onEdt(() -> {
			input.setText("print('samples=%d' % session.getExperiment().getSamplesCount())");
			// Fires the field's action listeners as Enter would; with the two samples scanned
			// above the output should contain "samples=2".
			input.postActionEvent();
			return null;
		});
		waitFor(() -> onEdt(() -> output.getText().contains("samples=2")));
	}
}
