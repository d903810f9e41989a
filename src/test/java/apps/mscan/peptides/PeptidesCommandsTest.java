package apps.mscan.peptides;

import static apps.mscan.MScanTestSupport.*;
import static apps.mscan.tables.FrameControls.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.PeptidesFilterFrame;
import apps.mscan.PeptidesFindFrame;
import apps.mscan.PeptidesUpdateFrame;
import apps.mscan.tables.PeptidesTableFrame;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidMap;
import ixvevo.ms.msms.MsMsPeptideHit;

/** Find, Update, Filter and Reassign peptides on the scanned sample files. */
class PeptidesCommandsTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	static LinkedHashMap<String, MsMsPeptideHit> peptides(Experiment experiment)
	{
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
		experiment.getPeptides(peptides);
		return peptides;
	}

	@Test
	void findUpdateAndFilterPeptides() throws Exception
	{
		mScan = start();
		Experiment experiment = scan(mScan, "xtandem_small.xml", "andromeda_small.res");

		// Find: a part of a sequence, in any case; the match opens in a peptides table.
		command(mScan, "Find peptides");
		PeptidesFindFrame find = waitFrame(mScan, PeptidesFindFrame.class);
		onEdt(() -> { ((JTextField) field(find, "mSequenceEdit")).setText("vnevt"); return null; });
		press(find, "Find");
		PeptidesTableFrame found = waitFrame(mScan, PeptidesTableFrame.class);
		waitFor(() -> onEdt(() -> found.isVisible() && !mScan.mGlassPanel.isActive()));
		assertEquals(1, found.getTablePanel().mTableModel.getRowCount());
		assertEquals("<html>LVNEVTEFAK</html>", found.getTablePanel().mTableModel.getValueAt(0, 1).toString());

		// A mass table loaded in the update dialog, which is then cancelled, leaves the default
		// masses in force (nominal masses: glycine residue 57).
		Path table = mDir.resolve("masses.xml");
		Files.writeString(table, "<elements><element symbol=\"H\"><isotope number=\"1\" mass=\"1\" abundance=\"1\"/></element>"
			+ "<element symbol=\"C\"><isotope number=\"12\" mass=\"12\" abundance=\"1\"/></element>"
			+ "<element symbol=\"N\"><isotope number=\"14\" mass=\"14\" abundance=\"1\"/></element>"
			+ "<element symbol=\"O\"><isotope number=\"16\" mass=\"16\" abundance=\"1\"/></element></elements>");
		command(mScan, "Update peptides");
		PeptidesUpdateFrame cancelled = waitFrame(mScan, PeptidesUpdateFrame.class);
		onEdt(() -> { ((JPanel) field(cancelled, "mMassPanel")).setEnabled(true); return null; });
		SwingUtilities.invokeLater(((JButton) field(cancelled, "mMassTableButton"))::doClick);
		chooseFile(table.toFile());
		waitFor(() -> onEdt(() -> AminoAcidMap.getAminoAcid('G').getMonoMass() == 57.0));
		press(cancelled, "Cancel");
		waitFor(() -> onEdt(() -> cancelled.isClosed()));
		assertEquals(57.021464, AminoAcidMap.getAminoAcid('G').getMonoMass(), 1e-6);

		// Update with the default panels (pI and RT) and "Update mass" computes all three for every
		// assigned peptide; the masses are the monoisotopic ones (with carbamidomethyl C).
		command(mScan, "Update peptides");
		PeptidesUpdateFrame update = waitFrame(mScan, PeptidesUpdateFrame.class);
		onEdt(() -> { ((JPanel) field(update, "mMassPanel")).setEnabled(true); return null; });
		pressAndWait(mScan, update, "Update");
		MsMsPeptideHit peptide = peptides(experiment).get("LVNEVTEFAK");
		assertTrue(peptide.getCalcPi() > 3 && peptide.getCalcPi() < 6 && peptide.getCalcRt() > 0, peptide.getCalcPi() + " " + peptide.getCalcRt());
		assertEquals(3193.5906, peptides(experiment).get("GEENFKALVLIAFAQYLQQCPFEDHVK").getCalcMass(), 1e-4);
		assertTrue(experiment.isModified());

		// Filter on length 7 to 25 removes the 27 residues long peptide of the X!Tandem sample.
		command(mScan, "Filter peptides");
		PeptidesFilterFrame filter = waitFrame(mScan, PeptidesFilterFrame.class);
		onEdt(() -> {
			JPanel sequence = field(filter, "mSequencePanel");
			sequence.setEnabled(true);
			((JCheckBox) field(sequence, "mLengthCheck")).setSelected(true);
			return null;
		});
		pressAndWait(mScan, filter, "OK");
		assertEquals(1, experiment.getSample(0).getPeptidesCount());
		assertFalse(peptides(experiment).containsKey("GEENFKALVLIAFAQYLQQCPFEDHVK"));
		assertTrue(peptides(experiment).containsKey("LVNEVTEFAK"));
	}

	@Test
	void reassignLinksPeptidesToTheProteinsOfOtherSamples() throws Exception
	{
		// A second Andromeda file in which LVNEVTEFAK matches P02768 only (the first one: P02768 and P02769).
		Path source = msmsFile("andromeda_small.res").toPath();
		Files.copy(msmsFile("andromeda_small.apl").toPath(), mDir.resolve("andromeda_one.apl"));
		Files.writeString(mDir.resolve("andromeda_one.res"), Files.readString(source).replace(
			"LVNEVTEFAK 85.2 1148.6077 0 s,x,x,x,x,x,x,x,x,x,x,e >P02769:66 x\n", ""));
		mScan = start();
		Experiment experiment = experiment("andromeda_small.res", "andromeda_small.res");
		experiment.getSample(1).setName("andromeda_one");
		experiment.getSample(1).getHeader().setFileName(mDir.resolve("andromeda_one.res").toString());
		scan(mScan, experiment);
		Sample one = experiment.getSample(1);		// the scan puts new samples in
		assertEquals(1, one.getPeptide("LVNEVTEFAK").getProteinsCount());
		// The sequence of P02769 is known (a short stand-in), so the new link gets its position.
		experiment.getSample(0).getProtein("P02769").setSequence("MKWVTFISLLRLVNEVTEFAKTCVADEK");

		command(mScan, "Reassign peptides");
		waitFor(() -> onEdt(() -> experiment.isModified() && !mScan.mGlassPanel.isActive()));
		one = experiment.getSample(1);
		assertEquals(2, one.getPeptide("LVNEVTEFAK").getProteinsCount());
		assertNotNull(one.getProtein("P02769"));
		String log = onEdt(() -> mScan.mDesktop.getLogArea().getText());
		assertTrue(log.contains("Sample: andromeda_one\n  Reassigned peptides: 1 of ") && !log.contains("missing position"), log);
	}
}
