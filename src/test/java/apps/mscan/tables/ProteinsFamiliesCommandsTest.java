package apps.mscan.tables;

import static apps.mscan.MScanTestSupport.*;
import static apps.mscan.tables.FrameControls.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.FamiliesCreateFrame;
import apps.mscan.FamiliesFilterFrame;
import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.ProteinsFilterFrame;
import apps.mscan.ProteinsFindFrame;
import apps.mscan.ProteinsUpdateFrame;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsProteinHit;

/** Find, Update and Filter proteins; Create, export and Filter families. */
class ProteinsFamiliesCommandsTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	static LinkedHashMap<String, MsMsProteinHit> proteins(Experiment experiment)
	{
		LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
		experiment.getProteins(proteins);
		return proteins;
	}

	@Test
	void findUpdateAndFilterProteins() throws Exception
	{
		mScan = start();
		Experiment experiment = scan(mScan, "xtandem_small.xml", "andromeda_small.res");

		// Find: a part of the ID in any case; the matches open in a proteins table.
		command(mScan, "Find proteins");
		ProteinsFindFrame find = waitFrame(mScan, ProteinsFindFrame.class);
		onEdt(() -> { ((JTextField) field(find, "mTextEdit")).setText("p0276"); return null; });
		press(find, "Find");
		ProteinsTableFrame found = waitFrame(mScan, ProteinsTableFrame.class);
		waitFor(() -> onEdt(() -> found.isVisible() && !mScan.mGlassPanel.isActive()));
		assertEquals(2, found.getTablePanel().mTableModel.getRowCount());

		// Update of the masses from the sequences imported before.
		importFasta(mScan, mDir.toFile());
		command(mScan, "Update proteins");
		ProteinsUpdateFrame update = waitFrame(mScan, ProteinsUpdateFrame.class);
		onEdt(() -> { ((JCheckBox) field(update, "mMassCheck")).setSelected(true); return null; });
		pressAndWait(mScan, update, "Update");
		assertEquals(6587.33, proteins(experiment).get("P68871").getMass(), 0.01);

		// Filter on the protein score above 0 removes the X!Tandem proteins (log E-values).
		command(mScan, "Filter proteins");
		ProteinsFilterFrame filter = waitFrame(mScan, ProteinsFilterFrame.class);
		onEdt(() -> {
			JPanel identification = field(filter, "mIdentificationPanel");
			identification.setEnabled(true);
			((JCheckBox) field(identification, "mScoreCheck")).setSelected(true);
			return null;
		});
		pressAndWait(mScan, filter, "OK");
		assertEquals("[N/A]", experiment.getSample(0).getProteins().keySet().toString());
		assertEquals(4, experiment.getSample(1).getProteins().size());
	}

	@Test
	void createExportAndFilterFamilies() throws Exception
	{
		mScan = start();
		Experiment experiment = scan(mScan, "xtandem_small.xml", "andromeda_small.res", "user_small.mgf");

		// Peptide families: P02768 and P02769 share their peptide; P68871 is alone.
		command(mScan, "Create families");
		pressAndWait(mScan, waitFrame(mScan, FamiliesCreateFrame.class), "Create");
		assertEquals(2, experiment.getFamilies().size());
		assertTrue(experiment.getFamilies().containsKey("P02768;P02769"));

		command(mScan, "Protein families");
		File out = mDir.resolve("families.txt").toFile();
		chooseFile(out);
		assertEquals("Number families saved: 2", answerDialog(mScan, 0));
		assertTrue(Files.readString(out.toPath()).contains("<family>\nP02768;P02769\tSerum albumin\nP02768\nP02769\n</family>"));

		// The samples hold the families of their proteins; the table shows them.
		assertEquals(2, experiment.getSample(1).getFamiliesCount(), "families of the Andromeda sample");
		command(mScan, "Prot. families");
		FamiliesTableFrame table = waitFrame(mScan, FamiliesTableFrame.class);
		waitFor(() -> onEdt(() -> table.isVisible() && !mScan.mGlassPanel.isActive()));
		assertEquals(2, table.getTablePanel().mTableModel.getRowCount());

		// The filter deletes by default the families found in fewer samples than all 3: both of them.
		command(mScan, "Filter families");
		pressAndWait(mScan, waitFrame(mScan, FamiliesFilterFrame.class), "OK");
		assertEquals(0, experiment.getSample(1).getFamiliesCount());
	}
}
