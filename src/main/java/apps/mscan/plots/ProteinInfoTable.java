package apps.mscan.plots;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTablePanel;

final class ProteinInfoTable extends MScanTablePanel implements ListSelectionListener{

	protected static final int MAX_VISIBLE_ROWS = 30;

	protected static final int INFO_COLUMNS_COUNT = 3;
	protected static final String[] INFO_COLUMN_NAMES = {"#", "ID", "Name"};

	/**
	 * These indices must follow the order of INFO_COLUMN_NAMES.
	 */
	protected static final int COLUMN_INDEX             = 0;
	protected static final int COLUMN_ID                = 1;
	protected static final int COLUMN_NAME              = 2;

	protected ProteinInfoTableFrame mParent = null;

	/**
	 * True after a row selection update has been triggered in the table. It is used to avoid update the table selection again, as most selection
	 * updates are external triggered updates (not table actions).
	 */
	private boolean mUpdateParent = false;

	public ProteinInfoTable(ProteinInfoTableFrame parent){
		
		super(parent);
		mParent = parent;
		createTable();
	}
	
	protected int getInfoColumnsCount(){

		return INFO_COLUMNS_COUNT;
	}
	
	protected String[] getInfoColumnNames(){

		return INFO_COLUMN_NAMES;
	}
	
	protected void setColumnColors(){

	}
	
	/**
	 * Prepare table to work with it.
	 */
	public void createTable(){

		MsMsPeptideHit currentPeptide = null;
		
		prepareTable(MAX_VISIBLE_ROWS);
		setHeader(false, 0, null);
		
		// Null colors are passed here; setList runs adjustTable again with the real colors.
		adjustTable(null);
		
		mTableScrollPanel = new JScrollPane(mTable);
		
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		
		setKeyBindings();
	}

	public void adjustTable(){
		
	}
	
	/**
	 * Adjust column widths and set custom cell renderers and editors.
	 *
	 * @param colors the colors passed to the index column renderer.
	 */
	public void adjustTable(Color[] colors){

		TableColumn column = null;
		DefaultTableColumnModel columnModel = null;
		DefaultTableCellRenderer renderer = null;
		
		columnModel = (DefaultTableColumnModel)(mTable.getColumnModel());

		// set table column widths
		for(int i = 0; i < mTable.getColumnCount(); i++){
			
			column = columnModel.getColumn(i);
			column.setCellEditor(new MScanTableCellEditor());
			// The switch uses the model index, so each column keeps its settings even after the
			// user reorders the columns.
			switch(mTable.convertColumnIndexToModel(i)){
			
				case COLUMN_INDEX:
					
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);
					column.setCellRenderer(new ProteinInfoTableCellRenderer(colors, 4));
					
					break;

				case COLUMN_ID:

					column.setPreferredWidth(80);
					renderer = new DefaultTableCellRenderer();
					renderer.setHorizontalAlignment(SwingConstants.LEFT);
					column.setCellRenderer(renderer);
					
					break;
					
				case COLUMN_NAME:

					column.setPreferredWidth(300);
					
					renderer = new DefaultTableCellRenderer();
					renderer.setHorizontalAlignment(SwingConstants.LEFT);
					column.setCellRenderer(renderer);
					
					break;
			}
		}
	}
	
	protected boolean updateTable(){
		
		return false;
	}
	
	public void updateHeader(){
		
	}
	
	/**
	 * Invoked when row selection has changed in the table. The <code>mUpdateParent</code> flag is used to test whether the
	 * event has been triggered from the <code>mParent</code> frame.
	 * 
	 * @param e the table selection event.
	 */
	public void valueChanged(ListSelectionEvent e){
		
		// Only a final event, not one still adjusting, is forwarded, and only when the flag was
		// left true by the previous event.
		if(mUpdateParent == true && e.getSource() == mTable.getSelectionModel() && mTable.getRowSelectionAllowed() && !e.getValueIsAdjusting()){
			
			// Table row indices go straight to the tree viewer, so row order must match its leaf
			// order.
			mParent.mParentFrame.setSelectedLeafs(mTable.getSelectedRows());
		}
		// The flag is reset after every event, so only the single event after setSelected is held
		// back.
		mUpdateParent = true;
	}
	
	/**
	 * Set table selected rows.
	 * 
	 * @param rows the table rows that should be selected.
	 */
	public void setSelected(int[] rows){
		
		mTable.getSelectionModel().removeListSelectionListener(this);
		if(rows != null && rows.length != 0){
		
			// select rows of interest
			mTable.changeSelection(rows[0], 1, false, false);
			// Later rows use toggle mode, so a row listed twice ends up deselected.
			for(int i = 1; i < rows.length; i++)
				mTable.changeSelection(rows[i], 1, true, false);
		}
		else
			mTable.clearSelection();
		mTable.getSelectionModel().addListSelectionListener(this);
		
		// the selection events above were not delivered, so the next table event updates the parent frame
		mUpdateParent = true;
	}

	/**
	 * Set the list of proteins shown in the table.
	 * 
	 * @param proteinsList the list of proteins to be shown in the table.
	 * @param columnColors colors passed to the index column renderer.
	 */
	public void setList(Vector proteinsList, Color[] columnColors){
		
		MsMsProteinHit currentProtein = null;
		
		// A null list leaves the current rows and selection unchanged.
		if(proteinsList != null){

			mTable.clearSelection();
			
			// Resizing the model drops rows beyond the new count.
			mTableModel.setRowCount(proteinsList.size());
			
			// fill data rows
			for(int i = 0; i < proteinsList.size(); i++){
				
				currentProtein = (MsMsProteinHit)proteinsList.get(i);
				
				// add info to the rows
				mTableModel.setValueAt(new Integer(i+1), i, COLUMN_INDEX);
				mTableModel.setValueAt(new String(currentProtein.getId()), i, COLUMN_ID);
				mTableModel.setValueAt(new String(currentProtein.getName()), i, COLUMN_NAME);
			}
			// Renderers are rebuilt so the index column uses the colors for the new list.
			adjustTable(columnColors);
		}
	}	
		
	/**
	 * Return the actual list selected index.
	 * 
	 * @return the actual list selected index.
	 */
	public int getSelectionIndex(){
		
		return mTable.getSelectedRow();
	}

	/**
	 * Return selected protein.
	 * 
	 * @return selected protein.
	 */
	public MsMsProteinHit getSelectedProtein(){
		
		int index = -1;
		MsMsProteinHit protein = null;
		
		index = mTable.getSelectedRow();
		if(index != -1){
			
			// A new hit holding only the ID and name is built from the table cells; other data of
			// the listed protein is not carried.
			protein = new MsMsProteinHit((String)mTableModel.getValueAt(index, COLUMN_ID));
			protein.setName((String)mTableModel.getValueAt(index, COLUMN_NAME));
		}
		return protein;
	}
	
	/**
	 * Return all selected proteins.
	 * 
	 * @return the selected proteins.
	 */
	@SuppressWarnings("unchecked")
	public Vector<MsMsProteinHit> getSelectedProteins(){
		
		int[] indices = null;
		Vector<MsMsProteinHit> selectedProteins = null;
		MsMsProteinHit currentProtein = null;
		
		indices = mTable.getSelectedRows();
		// With no selection this returns null, not an empty Vector; showProteinsList relies on
		// that to fall back to all proteins.
		if(indices.length != 0){
			
			selectedProteins = new Vector<MsMsProteinHit>(indices.length);
			for(int i = 0; i < indices.length; i++){
				
				currentProtein = new MsMsProteinHit((String)mTableModel.getValueAt(indices[i], COLUMN_ID));
				currentProtein.setName((String)mTableModel.getValueAt(indices[i], COLUMN_NAME));
				selectedProteins.add(currentProtein);
			}
			return selectedProteins;
		}
		else
			return selectedProteins;
	}

	/**
	 * Return all proteins stored in the table.
	 * 
	 * @return the proteins stored in the table.
	 */
	@SuppressWarnings("unchecked")
	public Vector getAllProteins(){
		
		int rowCount = -1;
		Vector selectedProteins = null;
		MsMsProteinHit currentProtein = null;
		
		
		// An empty table yields null, not an empty Vector.
		if((rowCount = mTable.getRowCount()) > 0){
			
			selectedProteins = new Vector<MsMsProteinHit>(rowCount);
			for(int i = 0; i < rowCount; i++){
				
				currentProtein = new MsMsProteinHit((String)mTableModel.getValueAt(i, COLUMN_ID));
				currentProtein.setName((String)mTableModel.getValueAt(i, COLUMN_NAME));
				selectedProteins.add(currentProtein);
			}
			return selectedProteins;
		}
		else
			return selectedProteins;
	}

	/**
	 * Enable or disable some menu items in function of whether are selected or not some protein.
	 */
	protected void preparePopup(){

		int[] indices = null;
		
		indices = mTable.getSelectedRows();
		
		if(indices.length == 0){
			
			// Indices follow setPopupMenu: 0 Peptides list, 1 Proteins list, 2 Protein info, 3
			// Align, 4 separator, 5 Close. Reordering the menu breaks this.
			mPopupMenu.getComponent(0).setEnabled(false);
			mPopupMenu.getComponent(2).setEnabled(false);
			mPopupMenu.getComponent(3).setEnabled(false);
		}
		else{
			
			mPopupMenu.getComponent(0).setEnabled(true);
			mPopupMenu.getComponent(2).setEnabled(true);
			// Align is enabled only for exactly two proteins, which is what the Align action
			// requires.
			if(indices.length == 2)
				mPopupMenu.getComponent(3).setEnabled(true);
			else
				mPopupMenu.getComponent(3).setEnabled(false);	
		}
	}
	
	protected boolean sortRows(int sortMode){
		
		return false;
	}
	
}
