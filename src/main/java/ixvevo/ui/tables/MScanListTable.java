package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import ixvevo.math.MathFun;

/**
 * The list table class supports basic editing and loading/saving as text file.
 * 
 *
 */
public class MScanListTable extends MScanTablePanel {
	
	/**
	 * Number of rows the table always shows, blank if there is no data.
	 */
	private static final int DEFAULT_ROWS = 8;
	private static final String DEFAULT_NAME = "ID";
	
	private int    mMaxVisibleRows = -1;
	private int    mColumnCount    = -1;
	private String mColumnName     = null;

	
	/**
	 * Table constructor with an adjustable number of rows shown
	 * 
	 * @param columnName
	 * @param maxVisibleRows
	 */

	public MScanListTable(String columnName, int maxVisibleRows) {

		super(null);

		mMaxVisibleRows = maxVisibleRows;
		mColumnName     = columnName;
		// The list always has exactly one column. clearRow relies on this count.
		mColumnCount    = 1;
		
		createTable();
	}

	
	/**
	 * Table constructor. The number of visible rows is set to the default of 8
	 * 
	 * @param columnName
	 */
	
	public MScanListTable(String columnName) {

		this(columnName, DEFAULT_ROWS);
	}
	
	
	/**
	 * The default list table constructor. The column header is set to the default name ('ID')
	 * and the default number of visible rows (8)
	 */
	
	public MScanListTable() {

		this(DEFAULT_NAME, DEFAULT_ROWS);
	}

	
	/**
	 * Returns 1 as a number of information columns
	 */
	
	protected int getInfoColumnsCount() {

		return 1;
	}
	

	/**
	 * Returns the column header as String[col]
	 * 
	 */
	
	protected String[] getInfoColumnNames() {
		
		return new String[] {mColumnName};		
	}

	/**
	 * Returns the column header as String[col]
	 * 
	 */
	
	protected String[] getColumnNames() {
		
		return new String[] {mColumnName};		
	}

	
	protected boolean sortRows(int sortType) {

		return false;
	}


	protected void setColumnColors() {

		// no colors
	}


	protected void preparePopup() {

		// no popup
	}


	public void setColumnNames(String columnName) {

		mColumnName = columnName;		
		// Both the table and its header are repainted so the new title shows at once.
		mTable.getColumnModel().getColumn(0).setHeaderValue(mColumnName);
		mTable.repaint();
		mTable.getTableHeader().repaint();		
	}

	
	private void createTable() {
		
		// The model starts with mMaxVisibleRows empty rows rather than none, so the list shows
		// blank editable lines.
		mTableModel = new DefaultTableModel(getColumnNames(), mMaxVisibleRows);
		mTable = new MScanTable(mTableModel);

		adjustTable();
		
		mTableScrollPanel = new JScrollPane(mTable);
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		
		setPasteAllowed(true);
		
		setKeyBindings();
		setTableSelectionListeners();
	}


	/**
	 * Sets the column width and any rendering parameters
	 */
	
	protected void adjustTable() {

		TableColumn column = null;
		DefaultTableColumnModel columnModel = null;
		DefaultTableCellRenderer renderer = null;
		
		columnModel = (DefaultTableColumnModel)mTable.getColumnModel();

		for (int i = 0; i < mTable.getColumnCount(); i++) {
			
			column = columnModel.getColumn(i);	
			column.setCellRenderer(renderer);
			
			// Only column 0 gets a width and a left-aligned renderer.
			switch (i) {
			
				case 0:
					column.setPreferredWidth(400); 
					renderer = new DefaultTableCellRenderer();
					renderer.setHorizontalAlignment(SwingConstants.LEFT);
		            column.setCellRenderer(renderer);
					break;
			}
		}
		
		mTable.repaint();
	}


	protected void updateHeader() {

		// ignore here		
	}	

	
	private void clearRow(int row) {

		// Rows past the current row count are ignored.
		if (row < mTableModel.getRowCount())
		{
			for (int col = 0; col < mColumnCount; col++) mTableModel.setValueAt(null, row, col);
		}
	}
	
	
	private void clearTable() {
		
		// Resets the row count to the visible minimum, dropping any extra rows, then blanks the
		// rest.
		mTableModel.setRowCount(mMaxVisibleRows);
		
		for (int row = 0; row < mMaxVisibleRows; row++) clearRow(row);
	}


	/**
	 * Copies the loaded data to the table model, which is automatically updated
	 * 
	 * @param data
	 */
	
	public void setData(List<String> data) {

		// A null or empty list clears the table instead of shrinking it.
		if (data == null || data.size() == 0)
		{
			clearTable();
			return;
		}
		
		// The row count is never below mMaxVisibleRows. For example, 3 items with 8 visible rows
		// fill rows 0 to 2 and blank rows 3 to 7, while 12 items give 12 rows.
		mTableModel.setRowCount(Math.max(data.size(), mMaxVisibleRows));
			
		for (int row = 0; row < mTableModel.getRowCount(); row++)
		{
			if (row < data.size()) mTableModel.setValueAt(data.get(row), row, 0);
			else                   clearRow(row);
		}		
	}

	
	/**
	 * Copies the data from the table to a List with String elements
	 * 
	 * @param selectionOnly
	 * @return List of Strings
	 */
	
	public List<String> getData(boolean selectionOnly) {
		
		ArrayList<String> data = new ArrayList<String>();

		String line        = null;
		int[]  index       = null;
		
		// If nothing is selected, all rows are used even when selectionOnly is true.
		if (!selectionOnly || mTable.getSelectedRowCount() <= 0)
		{
			index = MathFun.setRange(0, mTableModel.getRowCount());
		}
		else
		{
			index = mTable.getSelectedRows();
		}
		
		for (int i = 0; i < index.length; i++) {

			line = (String)mTableModel.getValueAt(index[i], 0);
				
			// Values are trimmed, and null or blank rows are dropped. Duplicates are kept in table
			// order.
			if (line != null && (line = line.trim()).length() != 0)
			{
				data.add(line);
			}
		}

		return data;
	}
	
	
	/**
	 * Copies the data from the table to a LinkedHashMap with String elements
	 * 
	 * @param selectionOnly
	 * @return LinkedHashMap of Strings
	 */
	
	public LinkedHashMap<String, String> getDataHash(boolean selectionOnly) {
		
		LinkedHashMap<String, String> dataHashMap = new LinkedHashMap<String, String>();

		String line        = null;
		int[]  index       = null;
		
		if (!selectionOnly || mTable.getSelectedRowCount() <= 0)
		{
			index = MathFun.setRange(0, mTableModel.getRowCount());
		}
		else
		{
			index = mTable.getSelectedRows();
		}
		
		for (int i = 0; i < index.length; i++) {

			line = (String)mTableModel.getValueAt(index[i], 0);
				
			if (line != null && (line = line.trim()).length() != 0)
			{
				// Key and value are the same trimmed string, so duplicates collapse to one entry
				// at their first position.
				dataHashMap.put(line, line);
			}
		}

		return dataHashMap;
	}
	
	
	/**
	 * Copies the data from the table to a LinkedHashSet with String
	 * elements. The LinkedHashSet preserves the order and
	 * eliminates duplicate values. 
	 * 
	 * @param selectionOnly
	 * @return LinkedHashSet of Strings
	 */
	
	public LinkedHashSet<String> getDataSet(boolean selectionOnly) {
		
		LinkedHashSet<String> dataHashSet = new LinkedHashSet<String>();

		String line        = null;
		int[]  index       = null;
		
		if (!selectionOnly || mTable.getSelectedRowCount() <= 0)
		{
			index = MathFun.setRange(0, mTableModel.getRowCount());
		}
		else
		{
			index = mTable.getSelectedRows();
		}
		
		for (int i = 0; i < index.length; i++) {

			line = (String)mTableModel.getValueAt(index[i], 0);
				
			if (line != null && (line = line.trim()).length() != 0)
			{
				dataHashSet.add(line);
			}
		}

		return dataHashSet;
	}
	

	@Override
	protected boolean updateTable() {

		return false;
	}

}
