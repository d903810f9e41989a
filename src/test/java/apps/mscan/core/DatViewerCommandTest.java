/*
 * Gives the DAT viewer command, then looks through every window on the event thread until a
 * showing DatViewer turns up, and checks that its parent app is the main window.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.datviewer.DatViewer;
import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;

/** DAT viewer: the command opens a viewer window of its own, kept apart from the main window. */
class DatViewerCommandTest
{
	private MScan mScan;

	/**
	 * Atomic so the lambda polled by waitFor can store the window it finds and the cleanup can
	 * read it.
	 */
	private final AtomicReference<DatViewer> mViewer = new AtomicReference<>();

	@AfterEach
	void close() throws Exception
	{
		// Disposed on the event thread, and only when the test found one.
		if (mViewer.get() != null) onEdt(() -> { mViewer.get().dispose(); return null; });
		MScanTestSupport.close(mScan);
	}

	@Test
	void opensViewer() throws Exception
	{
		mScan = start();
		command(mScan, "DAT viewer");
		waitFor(() -> onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof DatViewer && window.isShowing()) mViewer.set((DatViewer) window);
			return mViewer.get() != null;
		}));
		assertSame(mScan, mViewer.get().mParentApp);
	}
}
