/*
 * Builds an experiment with the New command from a folder of result files, then uses the
 * experiment tree's popup to add a sample and to rename the group and the experiment. Each popup
 * opens a properties frame whose private fields are filled on the event thread before its button
 * is pressed, and each step waits until the experiment shows the change. The last step checks that
 * confirming a dialog without edits does not clear the modified flag.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.ExperimentPropertiesFrame;
import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.SamplePropertiesFrame;
import apps.mscan.SamplesGroupPropertiesFrame;
import apps.mscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;

/**
 * New experiment from a folder of result files, then a sample added and the group and the
 * experiment edited through the experiment tree's popup commands.
 */
class ExperimentPropertiesTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void createAndEditExperiment() throws Exception
	{
		// Combo indexes pick the second database engine and the second create mode.
		mScan = start();
		// msmsFile with an empty name gives the folder that holds the result files.
		command(mScan, "New");
		ExperimentPropertiesFrame create = waitFrame(mScan, ExperimentPropertiesFrame.class);
		onEdt(() -> {
			((JTextField) field(create, "mNameEdit")).setText("Folder experiment");
			((JTextField) field(create, "mDirectoryEdit")).setText(msmsFile("").getPath());
			((JComboBox<?>) field(create, "mDbEngineCombo")).setSelectedIndex(1);
			((JComboBox<?>) field(create, "mFileFormatCombo")).setSelectedItem("X!Tandem XML");
			((JComboBox<?>) field(create, "mCreateModeCombo")).setSelectedIndex(1);
			return null;
		});
		press(create, "Create");
		// New tab keeps the starting blank tab, so the count goes from 1 to 2.
		answerDialog(mScan, "New tab");
		waitFor(() -> onEdt(() -> mScan.getExperimentCount() == 2));
		Experiment experiment = mScan.mExperiment;
		assertEquals("Folder experiment", experiment.getName());
		assertEquals(2, experiment.getSamplesCount());
		assertEquals("msms", experiment.getGroup(0).getName());
		assertEquals("xtandem_small", experiment.getSample(0).getName());
		assertEquals("xtandem_target_decoy", experiment.getSample(1).getName());

		// Add on the group node opens a new sample's properties.
		ExperimentTree tree = (ExperimentTree) mScan.mDesktop.getExperimentTree();
		// Row 1 is the group node, so the new sample goes into group 0.
		popup(tree, 1, "Add");
		SamplePropertiesFrame sample = waitFrame(mScan, SamplePropertiesFrame.class);
		onEdt(() -> {
			((JTextField) field(sample, "mNameEdit")).setText("andromeda");
			((JTextField) field(sample, "mFileNameEdit")).setText(msmsFile("andromeda_small.res").getPath());
			return null;
		});
		press(sample, "Create");
		waitFor(() -> onEdt(() -> experiment.getSamplesCount() == 3));
		// Group 0, index 2: appended after the two samples read from the folder.
		assertEquals("andromeda", experiment.getSample(0, 2).getName());
		assertTrue(experiment.isModified());

		// Properties of the group and of the experiment rename them.
		popup(tree, 1, "Properties");
		SamplesGroupPropertiesFrame group = waitFrame(mScan, SamplesGroupPropertiesFrame.class);
		onEdt(() -> { ((JTextField) field(group, "mNameEdit")).setText("Controls"); return null; });
		press(group, "OK");
		waitFor(() -> onEdt(() -> experiment.getGroup(0).getName().equals("Controls")));
		// Row 0 is the experiment node.
		popup(tree, 0, "Properties");
		ExperimentPropertiesFrame edit = waitFrame(mScan, ExperimentPropertiesFrame.class);
		onEdt(() -> { ((JTextField) field(edit, "mNameEdit")).setText("Renamed"); return null; });
		press(edit, "OK");
		waitFor(() -> onEdt(() -> experiment.getName().equals("Renamed")));

		// OK with nothing changed leaves the unsaved changes marked.
		popup(tree, 0, "Properties");
		// A fresh frame, opened on the already renamed experiment, is confirmed as it is.
		ExperimentPropertiesFrame sameExperiment = waitFrame(mScan, ExperimentPropertiesFrame.class);
		press(sameExperiment, "OK");
		waitFor(() -> onEdt(() -> sameExperiment.isClosed()));
		assertTrue(experiment.isModified());
	}
}
