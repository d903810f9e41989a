/*
 * Tests the sorting and copying of a scan table through a minimal panel and frame built from three
 * fixed rows. Panel puts each row's name and score into model columns 1 and 2, leaving column 0
 * for the counter. Its sortRows builds an ascending permutation of the row indices and passes it
 * to the panel's doSortRows. One test sorts directly, one through MScanTableFrameWorker and the
 * event thread, and one triggers the "Copy" action and reads the system clipboard.
 */
package ixvevo.ui.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MScanTableSortTest
{
	/** Table of a counter, a name and a score, sorted ascending by the given column. */
	static final class Panel extends MScanTablePanel
	{
		Panel(MScanTableFrame frame, Object[][] rows)
		{
			super(frame);
			prepareTable(rows.length);
			mTableScrollPanel = new JScrollPane(mTable);
			for (int i = 0; i < rows.length; i++)
				for (int j = 0; j < rows[i].length; j++) mTableModel.setValueAt(rows[i][j], i, j + 1);
			setTableCounter();
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		protected boolean sortRows(int column)
		{
			Integer[] index = new Integer[mTableModel.getRowCount()];
			for (int i = 0; i < index.length; i++) index[i] = i;
			// The cast needs every value in the column to be mutually comparable, or the sort
			// throws ClassCastException. Sorting column 2 of ROWS (2.0, 3.0, 1.0) gives index [2,
			// 0, 1].
			Arrays.sort(index, Comparator.comparing(i -> (Comparable) mTableModel.getValueAt(i, column)));
			// Entry k of the permutation is the current row that should end up at position k.
			doSortRows(Arrays.stream(index).mapToInt(Integer::intValue).toArray(), column);
			return true;
		}

		protected int getInfoColumnsCount() { return 3; }
		protected String[] getInfoColumnNames() { return new String[] {"#", "Name", "Score"}; }
		protected boolean updateTable() { return true; }
		protected void setColumnColors() { }
		protected void preparePopup() { }
	}

	static final class Frame extends MScanTableFrame
	{
		Panel mPanel;

		Frame(Object[][] rows)
		{
			super(null, "table", true, true, true, true);
			mPanel = new Panel(this, rows);
		}

		public MScanTablePanel getTablePanel() { return mPanel; }
		public boolean doGui() { return true; }
		public void updateTable() { }
		public void setLocation() { }
	}

	/**
	 * The score order differs from the name order, so sorting by column 1 or column 2 gives
	 * different results.
	 */
	private static final Object[][] ROWS = {{"b", 2.0}, {"a", 3.0}, {"c", 1.0}};

	private static Object[] column(MScanTablePanel panel, int column)
	{
		Object[] values = new Object[panel.mTableModel.getRowCount()];
		// Reads the model directly, so the result is in model order.
		for (int i = 0; i < values.length; i++) values[i] = panel.mTableModel.getValueAt(i, column);
		return values;
	}

	/** Sorting without worker reorders the rows, renumbers the counter and keeps the selected row selected. */
	@Test
	void sortMovesRowsAndSelection()
	{
		Frame frame = new Frame(ROWS);
		// Row 0 holds "b", which has score 2.0.
		frame.mPanel.getTable().setRowSelectionInterval(0, 0);

		frame.mPanel.sortRows(2);

		assertEquals(Arrays.asList("c", "b", "a"), Arrays.asList(column(frame.mPanel, 1)));
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(column(frame.mPanel, 0)));
		// After sorting by score, "b" moves to position 1, and the test expects the selection to
		// move with it.
		assertEquals(1, frame.mPanel.getSelectedIndex());
		assertEquals(2, frame.mPanel.mSortMode);
	}

	/** The sort worker collects the new values and puts them into the model on the event thread. */
	@Test
	void sortWorkerWritesSortedValuesBack() throws Exception
	{
		Frame frame = new Frame(ROWS);

		MScanTableFrameWorker.sortTable(null, frame, 1);
		MScanTableFrameWorker worker = frame.getWorker();
		assertNotNull(worker);
		// get waits only for the background part. The empty invokeAndWait calls let the
		// event-thread write-back run, including any tasks that those tasks queue in turn, before
		// the asserts.
		worker.get();
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(column(frame.mPanel, 1)));
		assertEquals(Arrays.asList(3.0, 2.0, 1.0), Arrays.asList(column(frame.mPanel, 2)));
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(column(frame.mPanel, 0)));
		assertNull(frame.getWorker());
	}

	/** Copying a block of cells puts an HTML table and its tab separated text on the clipboard. */
	@Test
	void copyGivesHtmlAndText() throws Exception
	{
		Frame frame = new Frame(ROWS);
		// The "Copy" entry must be bound first, or getActionMap().get returns null.
		frame.mPanel.setKeyBindings();
		frame.mPanel.getTable().setRowSelectionInterval(0, 1);
		// Selects rows 0 to 1 and columns 1 to 2, which gives "b\t2.0\na\t3.0": tabs between
		// cells, newlines between rows, and no trailing newline.
		frame.mPanel.getTable().setColumnSelectionInterval(1, 2);

		frame.mPanel.getTable().getActionMap().get("Copy").actionPerformed(null);

		// getSystemClipboard throws HeadlessException when there is no display.
		Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		assertEquals("b\t2.0\na\t3.0", content.getTransferData(DataFlavor.stringFlavor));
		DataFlavor html = new DataFlavor("text/html;class=java.lang.String");
		assertTrue(((String) content.getTransferData(html)).contains("<table><tr><td>"));
	}
}
