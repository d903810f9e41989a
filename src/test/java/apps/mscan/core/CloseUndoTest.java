/*
 * Drives the main window through removing a sample, undoing that, and the Close and Close all
 * commands, checking which experiment the window holds after each step. A scanned two-sample
 * experiment is the starting state. Each command is followed by a wait, on the event thread, for
 * the experiment object or the sample or tab count to change before anything is asserted.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;

/** Undo of a sample removal, Close of a modified experiment (refused, then accepted) and Close all. */
class CloseUndoTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void undoCloseAndCloseAll() throws Exception
	{
		mScan = start();
		// Two result files give two samples, so removing one leaves exactly one, the count the
		// removal waits for.
		Experiment experiment = scan(mScan, "xtandem_small.xml", "andromeda_small.res");
		// Kept to check that the sample brought back by Undo has the same proteins.
		int proteins = experiment.getSample(0).getProteinsCount();
		ExperimentTree tree = (ExperimentTree) mScan.mDesktop.getExperimentTree();
		// Row 1, the group, only shows once row 0 is expanded, and row 2, the first sample, only
		// once row 1 is.
		onEdt(() -> {
			tree.getTree().expandRow(0);
			tree.getTree().expandRow(1);
			tree.getTree().setSelectionRow(2);
			return null;
		});
		// Posted later so that the confirmation the removal asks for does not hold up the test
		// thread, which answers it next.
		SwingUtilities.invokeLater(() -> tree.actionPerformed(new ActionEvent(new JMenuItem("Remove"), ActionEvent.ACTION_PERFORMED, "Remove")));
		answerDialog(mScan, "Yes");
		waitFor(() -> onEdt(() -> experiment.getSamplesCount() == 1 && !mScan.mGlassPanel.isActive()));
		command(mScan, "Undo");
		// Undo puts a new experiment object in place, so the wait is on identity rather than on
		// the sample count.
		waitFor(() -> onEdt(() -> mScan.mExperiment != experiment));
		assertEquals(2, mScan.mExperiment.getSamplesCount());
		assertEquals("xtandem_small", mScan.mExperiment.getSample(0).getName());
		assertEquals(proteins, mScan.mExperiment.getSample(0).getProteinsCount());

		// Closing a modified experiment asks first; No keeps it.
		Experiment restored = mScan.mExperiment;
		// Marked modified so that Close asks before dropping it.
		restored.setModified(true);
		command(mScan, "Close");
		answerDialog(mScan, JOptionPane.NO_OPTION);
		assertSame(restored, onEdt(() -> mScan.mExperiment));
		command(mScan, "Close");
		answerDialog(mScan, JOptionPane.YES_OPTION);
		waitFor(() -> onEdt(() -> mScan.mExperiment != restored));
		// The tab left behind holds a blank, unscanned experiment.
		assertFalse(mScan.mExperiment.isScanned());

		// Close all leaves one blank tab.
		onEdt(() -> mScan.setExperiment(experiment("user_small.mgf"), true, false));
		// The blank tab plus the new one opened by passing true.
		assertEquals(2, mScan.getExperimentCount());
		command(mScan, "Close all");
		answerDialog(mScan, JOptionPane.YES_OPTION);
		waitFor(() -> onEdt(() -> mScan.getExperimentCount() == 1));
		assertFalse(mScan.mExperiment.isScanned());
	}
}
