package apps.mscan.tables;

import static apps.mscan.MScanTestSupport.*;
import static apps.mscan.tables.FrameControls.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.PeptideInfoFrame;
import apps.mscan.PrintSettingsFrame;
import apps.mscan.ProteinInfoFrame;
import apps.mscan.QueryInfoFrame;
import ixvevo.ui.tables.MScanTableFrame;

/** The Samples, Proteins, Peptides, Queries and Prot. families tables, their info frames, Save and Print. */
class TablesTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	/** Fires the table command of the main window and waits for its filled frame. */
	private <T extends MScanTableFrame> T table(String command, Class<T> type) throws Exception
	{
		command(mScan, command);
		T frame = waitFrame(mScan, type);
		waitFor(() -> onEdt(() -> frame.isVisible() && !mScan.mGlassPanel.isActive()));
		return frame;
	}

	/** Selects the row of the table whose cell of the column shows the text, and gives the row. */
	private static int select(MScanTableFrame frame, int column, String text) throws Exception
	{
		return onEdt(() -> {
			DefaultTableModel model = frame.getTablePanel().mTableModel;
			for (int row = 0; row < model.getRowCount(); row++)
				if (String.valueOf(model.getValueAt(row, column)).contains(text))
				{
					int view = frame.getTablePanel().mTable.convertRowIndexToView(row);
					frame.getTablePanel().mTable.setRowSelectionInterval(view, view);
					return row;
				}
			throw new AssertionError(text + " not in the table");
		});
	}

	@Test
	void tablesInfoSaveAndPrint() throws Exception
	{
		mScan = start();
		scan(mScan, "xtandem_small.xml", "andromeda_small.res");
		importFasta(mScan, mDir.toFile());		// protein info is then at hand, not asked from the net

		SamplesTableFrame samples = table("Samples", SamplesTableFrame.class);
		assertEquals(2, samples.getTablePanel().mTableModel.getRowCount());

		ProteinsTableFrame proteins = table("Proteins", ProteinsTableFrame.class);
		DefaultTableModel model = proteins.getTablePanel().mTableModel;
		int row = select(proteins, 1, "P02768");
		assertEquals("85.2", model.getValueAt(row, 8).toString());		// the score of the Andromeda sample
		press(proteins, "Protein info");
		ProteinInfoFrame proteinInfo = waitFrame(mScan, ProteinInfoFrame.class);
		waitFor(() -> onEdt(() -> proteinInfo.isVisible() && !mScan.mGlassPanel.isActive()));

		PeptidesTableFrame peptides = table("Peptides", PeptidesTableFrame.class);
		select(peptides, 1, "LVNEVTEFAK");
		press(peptides, "Peptide info");
		PeptideInfoFrame peptideInfo = waitFrame(mScan, PeptideInfoFrame.class);
		assertEquals("Peptide info: LVNEVTEFAK", peptideInfo.getTitle());
		assertTrue(peptideInfo.isVisible());

		QueriesTableFrame queries = table("Queries", QueriesTableFrame.class);
		assertEquals(5, queries.getTablePanel().mTableModel.getRowCount());
		select(queries, 8, "LVNEVTEFAK");
		press(queries, "Query info");
		QueryInfoFrame queryInfo = waitFrame(mScan, QueryInfoFrame.class);
		assertEquals("Query info: 1 (sample andromeda_small)", queryInfo.getTitle());
		assertTrue(queryInfo.isVisible());

		// Save writes the table in the format of the file's extension.
		File saved = mDir.resolve("queries.txt").toFile();
		onEdt(() -> { queries.setSelected(true); return null; });
		press(queries, "Save");
		chooseFile(saved);
		waitFor(() -> onEdt(() -> saved.length() > 300 && !mScan.mGlassPanel.isActive()));
		String text = Files.readString(saved.toPath());
		assertTrue(text.startsWith("#\tSample\tQuery\tm/z\tz\t") && text.contains("\tandromeda_small\t1\t531.2577\t2\t"), text);

		// Print on the selected table opens the print settings; they are closed before a printer is needed.
		command(mScan, "Print");
		PrintSettingsFrame print = waitFrame(mScan, PrintSettingsFrame.class);
		press(print, "Cancel");
		waitFor(() -> onEdt(() -> print.isClosed()));

		// No families yet: the table says it is empty.
		command(mScan, "Prot. families");
		assertEquals("The table is empty.", answerDialog(mScan, 0));
	}
}
