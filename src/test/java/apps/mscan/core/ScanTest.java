package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.ExperimentPropertiesFrame;
import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.SamplePropertiesFrame;
import apps.mscan.ScanFrame;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.tree.ExperimentTree;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Scan: the result files that the user gave the samples are read into the experiment; a missing
 * file is reported.
 */
class ScanTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void scanReadsSamples() throws Exception
	{
		// A new experiment's blank sample, and two samples added to its group, are given their
		// search engine and result file in the sample properties, as the user does.
		mScan = start();
		command(mScan, "New");
		press(waitFrame(mScan, ExperimentPropertiesFrame.class), "Create");
		answerDialog(mScan, "New tab");
		waitFor(() -> onEdt(() -> mScan.getExperimentCount() == 2));
		ExperimentTree tree = (ExperimentTree) mScan.mDesktop.getExperimentTree();
		setSample(tree, 2, "Properties", "OK", "X!Tandem", "xtandem_small.xml");
		setSample(tree, 1, "Add", "Create", "Andromeda", "andromeda_small.res");
		setSample(tree, 1, "Add", "Create", "X!Tandem", "xtandem_target_decoy.xml");
		Experiment experiment = mScan.mExperiment;
		assertEquals(3, experiment.getSamplesCount());
		assertTrue(scanCurrent(mScan).isEmpty());
		assertTrue(experiment.isScanned());
		assertTrue(mScan.mDesktop.getLogArea().getText().contains("xtandem_target_decoy"));

		// The Samples list shows what was read.
		command(mScan, "Samples");
		SamplesTableFrame samples = waitFrame(mScan, SamplesTableFrame.class);
		waitFor(() -> onEdt(() -> samples.isVisible() && !mScan.mGlassPanel.isActive()));
		DefaultTableModel model = samples.getTablePanel().mTableModel;
		int[] queries = { 3, 3, 39 };
		assertEquals(queries.length, model.getRowCount());
		for (int i = 0; i < queries.length; i++)
			assertEquals(String.valueOf(queries[i]), String.valueOf(model.getValueAt(i, 5)), String.valueOf(model.getValueAt(i, 1)));

		// Target and decoy proteins, and a peptide shared by the two isoforms of protein A.
		Sample sample = experiment.getSample(2);
		int decoys = 0;
		for (MsMsProteinHit protein : sample.getProteinsList())
			if (FdrTools.checkDecoyProtein(protein, null)) decoys++;
		assertTrue(decoys >= 4 && decoys < sample.getProteinsCount() / 2, decoys + " of " + sample.getProteinsCount());
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
		experiment.getPeptides(peptides, null, 0, 2);
		assertTrue(peptides.values().stream().anyMatch(p -> p.getProteins().size() > 1));
	}

	/**
	 * Fires the tree row's popup command, which opens the sample properties; there chooses the
	 * search engine, gets the file through the file chooser and presses the button.
	 */
	private void setSample(ExperimentTree tree, int row, String command, String button, String engine, String file) throws Exception
	{
		int count = onEdt(() -> mScan.mExperiment.getSamplesCount());
		popup(tree, row, command);
		SamplePropertiesFrame frame = waitFrame(mScan, SamplePropertiesFrame.class);
		JButton get = field(frame, "mFileButton");
		onEdt(() -> {
			JComboBox<?> engines = field(frame, "mDbEngineCombo");
			assertTrue(engines.isEnabled());
			engines.setSelectedItem(engine);
			return null;
		});
		SwingUtilities.invokeLater(get::doClick);
		chooseFile(msmsFile(file));
		waitFor(() -> onEdt(() -> ((JTextField) field(frame, "mFileNameEdit")).getText().endsWith(file)));
		press(frame, button);
		waitFor(() -> onEdt(() -> frame.isClosed()));
		Sample sample = onEdt(() -> mScan.mExperiment.getSample(0, command.equals("Add") ? count : 0));
		assertTrue(sample.getHeader().getFileFormatName().startsWith(engine), sample.getHeader().getFileFormatName());
	}

	/** A score filter ticked for one scan is ticked again when Scan is opened the next time. */
	@Test
	void scoreFilterIsKeptForTheNextScan() throws Exception
	{
		mScan = start();
		onEdt(() -> { mScan.setExperiment(experiment("xtandem_small.xml"), false, false); return null; });
		command(mScan, "Scan");
		ScanFrame frame = waitFrame(mScan, ScanFrame.class);
		onEdt(() -> { ((JCheckBox) field(frame, "mAssignmentScoreCheck")).doClick(); return null; });
		press(frame, "Scan");
		waitFor(() -> onEdt(() -> frame.isClosed() && !mScan.mGlassPanel.isActive()));
		onEdt(() -> dismissDialogs(mScan, JOptionPane.OK_OPTION));
		command(mScan, "Scan");
		ScanFrame again = waitFrame(mScan, ScanFrame.class);
		assertTrue(onEdt(() -> ((JCheckBox) field(again, "mAssignmentScoreCheck")).isSelected()));
	}

	@Test
	void missingFileIsReported() throws Exception
	{
		mScan = start();
		Experiment experiment = experiment("xtandem_small.xml");
		experiment.getSample(0).getHeader().setFileName(msmsFile("no_such_file.xml").getPath());
		List<Object> messages = scan(mScan, experiment);
		assertEquals(1, messages.size());
		assertTrue(String.valueOf(messages.get(0)).startsWith("There were errors in the scannig process."), String.valueOf(messages));
		assertTrue(mScan.mDesktop.getLogArea().getText().contains("no_such_file.xml"));
	}
}
