package apps.mscan.analysis;

import static apps.mscan.MScanTestSupport.command;
import static apps.mscan.MScanTestSupport.find;
import static apps.mscan.MScanTestSupport.onEdt;
import static apps.mscan.MScanTestSupport.waitFor;
import static apps.mscan.MScanTestSupport.waitFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import apps.mscan.AlignmentFrame;
import apps.mscan.FdrFrame;
import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.ProteinsClusteringFrame;
import apps.mscan.ProteinsDigestFrame;
import apps.mscan.SpectralCountFrame;
import apps.mscan.StatsFrame;
import apps.mscan.iTraqFrame;
import apps.mscan.plots.RtNormalizationPlotFrame;
import apps.mscan.plots.TreeViewer2;
import apps.mscan.plots.TreeViewerFrame;
import apps.mscan.plots.iTraqPlotFrame;
import apps.mscan.tables.PeptidesCommonTableFrame;
import apps.mscan.tables.ProteinsDigestTableFrame;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.stats.AAStatsConfig;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;

/**
 * The analysis commands of MScan (Data and Tools menus) on two scanned runs with decoy hits,
 * iTRAQ labelling and imported protein sequences: each command opens its frame and its worker ends
 * with its result.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AnalysisCommandsTest
{
	private MScan mScan;

	private Experiment mExperiment;

	@BeforeAll
	void scan() throws Exception
	{
		mScan = MScanTestSupport.start();
		// labelling chosen in the Scan frame (it starts from the scan settings)
		mScan.mConfig.mScanConfig.mITraqConfig = new iTraqConfig(4);
		mExperiment = AnalysisData.scan(mScan);
		// protein sequences, as File > Import > Protein sequences reads them from a FASTA file
		FastaImportConfig config = new FastaImportConfig(0);
		config.setIdRegExp(">([^\\| ]*)");
		config.setNameRegExp("[^ ]* (.*)");
		config.mFilename = AnalysisData.file("proteins.fasta").getPath();
		config.mProteinsInfo = mExperiment.getProteinsInfo();
		config.mUpdateProteinsInfo = true;
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
		mExperiment.getProteins(proteins);
		config.mProteinsHash = proteins;
		FastaImportWorker worker = new FastaImportWorker(mScan, config);
		worker.start();
		MScanTestSupport.waitWorker(worker);
		assertTrue(mExperiment.hasProteinsInfo());
	}

	@AfterEach
	void closeFrames() throws Exception
	{
		onEdt(() -> {
			MScanTestSupport.dismissDialogs(mScan, JOptionPane.CLOSED_OPTION);
			mScan.mDesktop.removeAllFrames();
			return null;
		});
	}

	@AfterAll
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	/**
	 * Targets above the best decoy (score 31) have q = 0; the others rise above 0.01. A run with an
	 * SVM method (its scoring settings have no instrument) leaves the next run able to start; with
	 * three models and the decoys of one protein only, a fold without decoys keeps its scores.
	 */
	@Test
	void fdrEstimationSetsQValues() throws Exception
	{
		mScan.mConfig.getLoadedParameters().setValue("fdr.ml.svm.models", "3");
		for (Sample sample : mExperiment.getSamples())
		{
			FdrTools.setDecoy(sample.getQueries(), new String[] { "REV_P69905" });
			FdrTools.clearQValues(sample.getQueries(), 2);
		}
		runFdr("MScanSVM");
		assertTrue(Arrays.stream(mExperiment.getSamples()).flatMap(s -> Arrays.stream(s.getQueries()))
			.filter(q -> q != null).allMatch(q -> q.getAssignmentsList().stream().allMatch(a -> a.getQValue() != 2)));
		mScan.mConfig.getLoadedParameters().setValue("fdr.ml.svm.models", "1");
		for (Sample sample : mExperiment.getSamples())
			FdrTools.setDecoy(sample.getQueries(), new String[] { "REV_" });
		closeFrames();
		runFdr("None");
		waitFrame(mScan, MScanIntGenericPlotFrame.class);
		long confident = Arrays.stream(mExperiment.getSample(0).getQueries()).map(MsMsQuery::getAssignment).filter(a -> a.getQValue() >= 0 && a.getQValue() <= 0.01).count();
		assertEquals(5, confident);
	}

	/** Runs FDR estimation with the machine learning method and waits for its end. */
	private void runFdr(String method) throws Exception
	{
		command(mScan, "FDR estimation");
		FdrFrame frame = waitFrame(mScan, FdrFrame.class);
		onEdt(() -> {
			MScanTestSupport.<JComboBox<?>>field(frame, "mMlCombo").setSelectedItem(method);
			return null;
		});
		AnalysisData.click(frame, "OK");
		waitFor(() -> onEdt(() -> frame.isClosed() && !mScan.mGlassPanel.isActive()));
	}

	/**
	 * run_b elutes at 1.1 times the time of run_a plus 30 s: all 12 peptides pair up on a line. At
	 * scores of 28 or more, run_a keeps 8 peptides and run_b 9, each count in its own field.
	 */
	@Test
	void rtNormalizationPlotsCommonPeptides() throws Exception
	{
		command(mScan, "RT normalization");
		RtNormalizationPlotFrame frame = waitFrame(mScan, RtNormalizationPlotFrame.class);
		PeptidesCommonTableFrame list = waitFrame(mScan, PeptidesCommonTableFrame.class);
		waitFor(() -> onEdt(() -> find(list, JTable.class).getRowCount() == 12));
		assertTrue(onEdt(() -> frame.isVisible() && frame.getPlot() != null));
		onEdt(() -> {
			MScanNumberEdit threshold = MScanTestSupport.field(frame, "mScoreThresholdEdit");
			threshold.setValue(28);
			threshold.postActionEvent();
			return null;
		});
		waitFor(() -> onEdt(() -> text(frame, "mCommonPeptidesCountEdit").equals("8")));
		RtNormalizationConfig config = MScanTestSupport.field(frame, "mRtNormConfig");
		int[] counts = { 8, 9 };
		assertEquals(counts[config.mSample] + " " + counts[config.mRefSample],
			onEdt(() -> text(frame, "mSamplePeptidesCountEdit") + " " + text(frame, "mRefPeptidesCountEdit")));
	}

	/** The text of a text field of the frame. */
	private static String text(Object frame, String field) throws Exception
	{
		return MScanTestSupport.<JTextField>field(frame, field).getText();
	}

	@Test
	void iTraqQuantitationRunsOnTheLabelledExperiment() throws Exception
	{
		iTraqConfig before = mExperiment.getITraqConfig();
		assertNotNull(before);
		command(mScan, "iTRAQ");
		iTraqFrame frame = waitFrame(mScan, iTraqFrame.class);
		AnalysisData.click(frame, "OK");
		waitFor(() -> onEdt(() -> frame.isClosed()));
		assertTrue(mExperiment.getITraqConfig() != before && mExperiment.isModified());
		// the reporter peaks of the spectra give the proteins their ratios
		assertTrue(mExperiment.getSample(0).getProteins().values().stream()
			.anyMatch(p -> p.getITraq() != null && Double.isFinite(p.getITraq().getRatios()[0])));
		// the plot opens with the reporter intensities of each sample, a point for each query with reporters
		Vector<double[][]> values = MScanTestSupport.field(waitFrame(mScan, iTraqPlotFrame.class), "mValues");
		for (int i = 0; i < 2; i++)
			assertEquals(Arrays.stream(mExperiment.getSample(i).getQueries()).filter(q -> q != null && q.getITraq() != null).count(),
				Arrays.stream(values.get(i)[0]).filter(v -> v > 0).count());
	}

	@Test
	void spectralCountingQuantifiesProteins() throws Exception
	{
		command(mScan, "Spectral counting");
		SpectralCountFrame frame = waitFrame(mScan, SpectralCountFrame.class);
		AnalysisData.click(frame, "OK");
		waitFor(() -> onEdt(() -> frame.isClosed()));
		// emPAI: three peptides of hemoglobin beta (147 residues) count more than three of albumin (609)
		double albumin = mExperiment.getSample(0).getProteins().get("P02768").getSpectralCount().getValue();
		assertTrue(albumin > 0 && mExperiment.getSample(0).getProteins().get("P68871").getSpectralCount().getValue() > albumin);
	}

	@Test
	void statisticsDrawsHistogramsAndAminoAcidStats() throws Exception
	{
		command(mScan, "Statistics");
		StatsFrame frame = waitFrame(mScan, StatsFrame.class);
		AnalysisData.click(frame, "Histogram");
		waitFrame(mScan, MScanIntHistogramPlotFrame.class);
		// amino acid statistics: the peptide sequence combo past its histogram entries
		AnalysisData.click(onEdt(() -> {
			for (JComboBox<?> combo : AnalysisData.all(frame, JComboBox.class))
				if (((DefaultComboBoxModel<?>) combo.getModel()).getIndexOf(AAStatsConfig.STATS_STR[0]) != -1)
				{
					combo.setSelectedItem(AAStatsConfig.STATS_STR[0]);
					return combo.getParent();
				}
			return null;
		}), "Histogram");
		waitFrame(mScan, MScanIntBarPlotFrame.class);
	}

	@Test
	void proteinDigestionListsPeptides() throws Exception
	{
		command(mScan, "Protein digestion");
		ProteinsDigestFrame frame = waitFrame(mScan, ProteinsDigestFrame.class);
		onEdt(() -> {
			find(frame, SequencePanel.class).setSequence(mExperiment.getProteinInfo("P68871").getSequence(), null);
			return null;
		});
		AnalysisData.click(frame, "Digest");
		// no fixed PTMs selected: go on
		MScanTestSupport.answerDialog(mScan, JOptionPane.YES_OPTION);
		ProteinsDigestTableFrame table = waitFrame(mScan, ProteinsDigestTableFrame.class);
		assertTrue(onEdt(() -> find(table, JTable.class).getRowCount()) > 10);
	}

	@Test
	void proteinAlignmentAlignsTwoSequences() throws Exception
	{
		command(mScan, "Protein alignment");
		AlignmentFrame frame = waitFrame(mScan, AlignmentFrame.class);
		onEdt(() -> {
			List<SequencePanel> panels = AnalysisData.all(frame, SequencePanel.class);
			panels.get(0).setSequence(mExperiment.getProteinInfo("P68871").getSequence(), null);
			panels.get(1).setSequence(mExperiment.getProteinInfo("P69905").getSequence(), null);
			return null;
		});
		AnalysisData.click(frame, "Align");
		waitFor(() -> onEdt(() -> find(frame, JTextArea.class).getText().contains("MV-LSPADKTNVKAAWGKV")));
	}

	@Test
	void proteinClusteringDrawsTree() throws Exception
	{
		AnalysisData.selectTreeRow(mScan, 0);
		command(mScan, "Protein clustering");
		AnalysisData.click(waitFrame(mScan, ProteinsClusteringFrame.class), "OK");
		TreeViewerFrame tree = waitFrame(mScan, TreeViewerFrame.class);
		waitFor(() -> onEdt(() -> tree.isVisible()));
	}

	/** The peptide distance is the Sørensen distance 1 - 2c/(n1+n2) of the samples' peptide sets. */
	@Test
	void sampleClusteringDrawsTree() throws Exception
	{
		command(mScan, "Cluster samples (proteins)");
		TreeViewer2 tree = waitFrame(mScan, TreeViewer2.class);
		assertTrue(onEdt(() -> tree.isVisible()));
		closeFrames();
		command(mScan, "Cluster samples (peptides)");
		Set<String> peptides1 = new HashSet<>(mExperiment.getSamples()[0].getPeptides().keySet());
		Set<String> peptides2 = new HashSet<>(mExperiment.getSamples()[1].getPeptides().keySet());
		peptides1.remove(MsMsPeptideHit.NA);
		peptides2.remove(MsMsPeptideHit.NA);
		int n = peptides1.size() + peptides2.size();
		peptides1.retainAll(peptides2);
		assertEquals(1 - 2.0 * peptides1.size() / n, waitFrame(mScan, TreeViewer2.class).mDistMtx.getAt(0, 1), 1e-6);
	}
}
