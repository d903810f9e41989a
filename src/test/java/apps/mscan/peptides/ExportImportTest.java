package apps.mscan.peptides;

import static apps.mscan.MScanTestSupport.*;
import static apps.mscan.tables.FrameControls.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.PeptidesExportFrame;
import apps.mscan.ProteinSequencesExportFrame;
import apps.mscan.QueriesExportFrame;

/** Export of queries, of peptides & proteins and of protein sequences; import of protein sequences. */
class ExportImportTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void exportsQueriesPeptidesAndSequencesAndImportsFasta() throws Exception
	{
		mScan = start();
		scan(mScan, "xtandem_small.xml", "andromeda_small.res");

		// Two samples, not merged: one file a sample in the chosen directory.
		command(mScan, "Queries list");
		QueriesExportFrame queries = waitFrame(mScan, QueriesExportFrame.class);
		pressAndChoose(queries, "Save", mDir.toFile());
		waitFor(() -> onEdt(() -> queries.isClosed()));
		assertTrue(Files.readString(mDir.resolve("andromeda_small.txt")).contains("LVNEVTEFAK"));
		assertTrue(Files.readString(mDir.resolve("xtandem_small.txt")).contains("GEENFKALVLIAFAQYLQQCPFEDHVK"));
		assertFalse(onEdt(() -> mScan.mGlassPanel.isActive()), "the window stays locked after the queries export");

		// The text format is the default; the chooser adds its extension.
		command(mScan, "Peptides & proteins list");
		pressAndChoose(waitFrame(mScan, PeptidesExportFrame.class), "Save", mDir.resolve("peptides").toFile());
		assertTrue(answerDialog(mScan, 0).toString().startsWith("Number of saved peptides: 4"));
		String peptides = Files.readString(mDir.resolve("peptides.txt"));
		assertTrue(peptides.contains("LVNEVTEFAK\t1148.6077\t575.3111\t+2"), peptides);

		// With "Don't remove N/A peptides" ticked, the unassigned spectrum is written too.
		command(mScan, "Peptides & proteins list");
		PeptidesExportFrame withNA = waitFrame(mScan, PeptidesExportFrame.class);
		onEdt(() -> { ((JCheckBox) field(withNA, "mNACheck")).setSelected(true); return null; });
		pressAndChoose(withNA, "Save", mDir.resolve("peptides_na").toFile());
		assertTrue(answerDialog(mScan, 0).toString().startsWith("Number of saved peptides: 5"));
		String withNaRows = Files.readString(mDir.resolve("peptides_na.txt"));
		assertEquals(peptides.lines().count() + 1, withNaRows.lines().count(), withNaRows);

		// Import from a FASTA file: the command comes from the first entry of File > Import.
		assertEquals("Number of loaded sequences: 3 (of 3)\nNumber of added sequences: 3", importFasta(mScan, mDir.toFile()));
		assertTrue(mScan.mExperiment.hasProteinsInfo());

		// Export of the sequences just imported (the command from the Export menu).
		command(mScan, "Protein sequences");
		File out = mDir.resolve("out.fasta").toFile();
		pressAndChoose(waitFrame(mScan, ProteinSequencesExportFrame.class), "Save", out);
		waitFor(() -> onEdt(() -> !mScan.mGlassPanel.isActive()));
		String written = Files.readString(out.toPath());
		assertTrue(written.contains("|P02768|") && written.contains(" Serum albumin OS=Homo sapiens GN=ALB\nMKWVTF")
			&& written.contains("\nEDHVKLVNEVTEFAK\n") && written.contains("|P68871|"), written);
	}
}
