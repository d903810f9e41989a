/*
 * Opens the proteins table of a scanned X!Tandem run, shows the status bar's find panel and
 * searches it twice. A known protein id must select a row holding that id in some column. A text
 * found nowhere must raise a message dialog, whose text the test reads while answering it.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.tables.ProteinsTableFrame;

/** Find in the proteins table: a found text selects its row, a missing one is reported. */
class FindTest
{
	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void findInTable() throws Exception
	{
		mScan = start();
		scan(mScan, "xtandem_small.xml");
		command(mScan, "Proteins");
		ProteinsTableFrame proteins = waitFrame(mScan, ProteinsTableFrame.class);
		// Waits until the table's filling task has let go of the window.
		waitFor(() -> onEdt(() -> !mScan.mGlassPanel.isActive()));
		command(mScan, "Find");
		JTextField edit = field(mScan.mStatusBar.getFindPanel(), "mFindEdit");
		waitFor(() -> onEdt(() -> mScan.mStatusBar.getFindPanel().isShowing()));
		onEdt(() -> {
			// The proteins frame is made the selected one so that Find searches its table.
			proteins.setSelected(true);
			edit.setText("p02768");
			return null;
		});
		// Posting the field's action event has the same effect as pressing Enter in it.
		javax.swing.SwingUtilities.invokeLater(edit::postActionEvent);
		// Read on the event thread, queued after the posted search.
		int row = onEdt(() -> proteins.getTablePanel().getTable().getSelectedRow());
		JTable table = proteins.getTablePanel().getTable();
		assertTrue(row >= 0);
		boolean found = false;
		// The id may be in any column and in either case, so every column is compared in upper
		// case.
		for (int c = 0; c < table.getColumnCount(); c++)
			found |= String.valueOf(table.getValueAt(row, c)).toUpperCase().contains("P02768");
		assertTrue(found);

		edit.setText("no such protein");
		javax.swing.SwingUtilities.invokeLater(edit::postActionEvent);
		// answerDialog returns the message of the dialog it answers.
		assertEquals("Cannot find string no such protein", answerDialog(mScan, JOptionPane.OK_OPTION));
	}
}
