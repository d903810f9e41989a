package apps.mscan.analysis;

import static apps.mscan.MScanTestSupport.onEdt;
import static apps.mscan.MScanTestSupport.waitFor;
import static apps.mscan.MScanTestSupport.waitFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.SampleSplitFrame;
import apps.mscan.SamplesMergeFrame;
import apps.mscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;

/** Merge samples and Split sample of the experiment tree's popup: a merged sample splits back. */
class SamplesMergeSplitTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	private void popup(String command) throws Exception
	{
		ExperimentTree tree = onEdt(() -> (ExperimentTree) mScan.mDesktop.getExperimentTree());
		SwingUtilities.invokeLater(() -> tree.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, command)));
	}

	@Test
	void mergedSampleSplitsIntoItsRuns() throws Exception
	{
		mScan = MScanTestSupport.start();
		Experiment experiment = AnalysisData.scan(mScan);
		// the group: both runs are merged into a new sample of it
		AnalysisData.selectTreeRow(mScan, 1);
		popup("Merge samples");
		SamplesMergeFrame merge = waitFrame(mScan, SamplesMergeFrame.class);
		// kept: deleting both runs empties the group's tree node, which the tree's renderer cannot
		// draw (Experiment.getSample(-1, 0) throws instead of giving null)
		onEdt(() -> {
			AnalysisData.button(merge, "Delete samples after merge").setSelected(false);
			return null;
		});
		AnalysisData.click(merge, "OK");
		waitFor(() -> onEdt(() -> merge.isClosed() && experiment.getGroup(0).getSamplesCount() == 3));
		Sample merged = experiment.getGroup(0).getSample(2);
		assertEquals(24, merged.getQueriesCount());
		// the merged sample (row 4 under the two runs) is split into a new group
		AnalysisData.selectTreeRow(mScan, 4);
		popup("Split sample");
		SampleSplitFrame split = waitFrame(mScan, SampleSplitFrame.class);
		AnalysisData.click(split, "OK");
		waitFor(() -> onEdt(() -> split.isClosed()));
		SamplesGroup group = experiment.getGroup(experiment.getGroupsCount() - 1);
		assertEquals(2, group.getSamplesCount());
		assertEquals(12, group.getSample(0).getQueriesCount());
	}
}
