/*
 * Checks on the Swing event thread how the desktop pane and the status panel work with an
 * application frame. A test frame stands in for the application and records the find and command
 * calls it receives, so assertions can read what reached it. A dialog is tracked both as a desktop
 * child and as an entry in the Window menu, and both must appear when it is shown and go away on
 * Cancel.
 */
package ixvevo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.panels.MScanStatusPanel;

class MScanDesktopPaneTest
{
	/**
	 * JMenu.getItem returns null for separators, so those are skipped and only item texts are
	 * collected.
	 */
	private static List<String> menuTexts(JMenu menu)
	{
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null) texts.add(menu.getItem(i).getText());
		return texts;
	}

	/** A dialog joins the desktop and its Window menu when shown, and leaves both on "Cancel"; the log keeps its sections. */
	@Test
	void dialogComesAndGoesWithTheDesktop() throws Exception
	{
		// Both tests need a display, so on a headless machine they are skipped instead of failing.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// invokeAndWait runs the body on the event thread and rethrows a failed assertion, so the
		// test fails as it should.
		SwingUtilities.invokeAndWait(() -> {
			TestAppFrame app = new TestAppFrame();
			// The desktop is also stored on the frame, so that code reaching the frame can find
			// this desktop.
			MScanDesktopPane desktop = app.mDesktop = new MScanDesktopPane(app, "no file");
			desktop.setLogFrame();
			MScanInternalDialogFrame dialog = new MScanInternalDialogFrame(desktop, "Find peptides", false, true, false, false, false, true);
			dialog.setFrame();
			dialog.setVisible(true);
			assertSame(desktop, dialog.getParent());
			assertSame(app, dialog.getParentFrame());
			// getFrames is queried with only "Find", yet it finds the dialog titled "Find
			// peptides".
			assertEquals(1, desktop.getFrames("Find").length);
			assertTrue(menuTexts(desktop.getWindowMenu()).contains("Find peptides"));
			dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "Cancel"));
			assertEquals(0, desktop.getFrames("Find").length);
			assertFalse(menuTexts(desktop.getWindowMenu()).contains("Find peptides"));
			desktop.prepareLogFrame("SCANNING");
			desktop.getLogArea().append("done\n");
			// The section line begins with a bracketed timestamp made of digits, dashes, spaces
			// and colons; the appended text follows on its own line.
			assertTrue(desktop.getLogArea().getText().matches("\\[[-0-9 :]+\\] SCANNING\ndone\n"));
		});
	}

	/** A find request of the status bar reaches the application frame's find with the panel's text and options. */
	@Test
	void statusBarFindReachesTheFrame() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			TestAppFrame app = new TestAppFrame();
			MScanStatusPanel status = app.mStatusBar = new MScanStatusPanel(app);
			status.addPanelListener(app);
			status.getFindPanel().toggleView(true);
			assertTrue(status.getFindPanel().isVisible());
			// The find text is empty and exact is off, so the recorded call has two spaces between
			// "find" and "up".
			status.getFindPanel().actionPerformed(new ActionEvent(status, ActionEvent.ACTION_PERFORMED, MScanStatusPanel.FIND_UP));
			assertEquals("find  up", app.mCalls.get(0));
			status.setRange(0, 50);
			// A value of 80, above the range 0 to 50, still shows its status text.
			status.setStatus("Scanning...", 80);
			assertEquals("Scanning...", status.getText());
			status.resetStatus();
			assertEquals("Ready", status.getText());
		});
	}
}
