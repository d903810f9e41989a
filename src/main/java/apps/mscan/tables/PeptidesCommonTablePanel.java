/*
 * Table panel for the common peptides list: three info columns (index, sequence, mass), then a
 * reference-sample column and a sample column, each holding one hit of a pair. setList fills rows
 * from pairs of hits. When one side is null, its cell reuses the other hit with view mode 4, and
 * the sequence and mass come from the sample hit when present. setViewMode and setViewCharge
 * change the stored cell objects in place and repaint. Row selections go to the plot frame through
 * valueChanged, guarded by a flag that setSelectedPeptides clears.
 */
package apps.mscan.tables;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class PeptidesCommonTablePanel extends MScanTablePanel 
        implements ListSelectionListener {
    
    /**
     * Passed to prepareTable when the table is created.
     */
    public static final int MAX_VISIBLE_ROWS = 30;
    /**
     * Sample columns start at this model index; setViewMode and the renderer's column >= 3 test
     * both depend on it.
     */
    public static final int INFO_COLUMNS_COUNT = 3;
    
    protected final static String[] INFO_COLUMN_NAMES = new String[] { "#", 
        "Sequence", "Mass" };
    
    //Column indexes
    protected static final int COLUMN_INDEX = 0;
    protected static final int COLUMN_SEQUENCE = 1;
    protected static final int COLUMN_MASS = 2;
    
    protected PeptidesCommonTableFrame mParent = null;
    
    /**
     * Starts false, so the first selection event after creation is not forwarded; valueChanged
     * sets it true after each event.
     */
    private boolean mUpdateParent = false;
    
    /**
     * Score index used while mViewMode is 0; the frame reads it together with mViewMode when
     * building its scores menu.
     */
    protected int mViewScoreMode = -1;

    public PeptidesCommonTablePanel( PeptidesCommonTableFrame iTableFrame ) {
        
        super( iTableFrame );
        
        mParent = iTableFrame;
        // Starts in RT mode (2) with score index 0.
        mViewMode = 2;
        mViewScoreMode = 0;
        
        createTable();
        
    }
    
    @Override
    public void valueChanged( ListSelectionEvent iEvent ) {
        
        // Forwards only finished selection changes on this table's row selection model while the
        // flag is set; the flag is then set true whatever the event was.
        if ( mUpdateParent && iEvent.getSource() == mTable.getSelectionModel()
             && mTable.getRowSelectionAllowed() && !iEvent.getValueIsAdjusting() ) {
            mParent.mParentFrame.
                    setSelectedPoints( mTable.getSelectedRows() );
        }
        
        mUpdateParent = true;

    }
    
    /**
     * The first row replaces the selection and later rows are toggled in, so {4, 9} leaves exactly
     * rows 4 and 9 selected. A duplicate index toggles that row back off, and an empty array
     * throws on the first access.
     */
    public void setSelectedPeptides( int[] iSelectedRows ) {
        
        mTable.changeSelection( iSelectedRows[ 0 ], COLUMN_SEQUENCE, 
                false, false );
        for ( int i = 1; i < iSelectedRows.length; ++i ) {
            mTable.changeSelection( iSelectedRows[ i ], COLUMN_SEQUENCE, 
                    true, false );
        }
        // Clears the flag, so valueChanged skips forwarding the next event it receives.
        mUpdateParent = false;
        
    }

    protected int getInfoColumnsCount() {
        return INFO_COLUMNS_COUNT;
    }

    protected String[] getInfoColumnNames() {
        return INFO_COLUMN_NAMES;
    }

    @Override
    protected String[] getColumnNames() {
        
        String[] columnNames = null;
        // Five model columns: the three info names, then "Ref. sample" at index 3 and "Sample" at
        // index 4, which setList fills.
        columnNames = new String[ INFO_COLUMNS_COUNT + 2 ];

        int index = 0;
        for ( int i = 0; i < INFO_COLUMNS_COUNT; ++i ) {
            columnNames[ index ] = INFO_COLUMN_NAMES[ i ];
            index++;
        }

        columnNames[ index ] = new String( "Ref. sample" );
        index++;
        columnNames[ index ] = new String( "Sample" );
        index++;
        
        return columnNames;
        
    }
    
    protected void setColumnColors() {
    }
    
    public void createTable() {
                
        prepareTable( MAX_VISIBLE_ROWS );
        setHeader( false, 0, null );
        mTable.getSelectionModel(). addListSelectionListener( this );
        setKeyBindings();
        adjustTable();

        // The scroll pane wraps the table that adjustTable has set up, and the one-row grid makes
        // it fill the panel.
        mTableScrollPanel = new JScrollPane( mTable );
        setLayout( new GridLayout( 1, 0 ) );
        add( mTableScrollPanel );

    }
    
    /**
     * Every column gets a cell editor. Settings are chosen by model index so they stay with their
     * data after column moves: the index column reuses the header look, sequence and mass use the
     * first table color, and each sample column falls to the default case with the second color.
     */
    public void adjustTable() {
        
        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;

        columnModel = ( DefaultTableColumnModel ) mTable.getColumnModel();
        for ( int i = 0; i < mTable.getColumnCount(); i++ ) {
            column = columnModel.getColumn( i );
            column.setCellEditor( new MScanTableCellEditor() );
            switch ( mTable.convertColumnIndexToModel( i ) ) {
                case COLUMN_INDEX:
                    column.setPreferredWidth( 40 );
                    column.setMinWidth( 40 );
                    column.setMaxWidth( 70 );
                    column.setCellRenderer( 
                            new MScanTableHeaderCellRenderer( 
                            mTable.getTableHeader().getDefaultRenderer(  ) ) );
                    break;
                case COLUMN_SEQUENCE:
                    column.setPreferredWidth( 275 );
                    column.setCellRenderer( 
                            new PeptidesCommonTableCellRenderer( this,
                            mParent.mConfig.mTableColors[ 0 ], 
                            JLabel.LEFT ) );
                    break;
                case COLUMN_MASS:
                    column.setPreferredWidth( 80 );
                    column.setCellRenderer( 
                            new PeptidesCommonTableCellRenderer( this,
                            mParent.mConfig.mTableColors[ 0 ], 
                            JLabel.CENTER ) );
                    break;
                default:
                    column.setPreferredWidth( 70 );
                    column.setCellRenderer( 
                            new PeptidesCommonTableCellRenderer( this, 
                            mParent.mConfig.mTableColors[ 1 ], 
                            JLabel.CENTER ) );
                    break;
            }
        }

        setTableCounter();

    }
    
    public void updateHeader() {
        
    }
    
    /**
     * Each element is a pair: [0] is the reference-sample hit and [1] is the sample hit. At least
     * one of them must be non-null, since a pair of two nulls throws when the sequence is read.
     */
    public void setList( Vector<MsMsPeptideHit[]> iCommonPeptidesList, int RTMode ) {
        
        MsMsPeptideHit[] currentPeptides = null; 
        int index = 1;
        
        PTMSymbolsMap ptmSymbolsMap = null;
        // PTM symbols are built only when PTM coloring is on; otherwise getSequenceHTML receives
        // null.
        if ( mParent.mConfig.mPTMColors ) {
            ptmSymbolsMap = PTMTools.getPtmSymbolsMap( 
                    mParent.mExperiment.getSamples() );
        }
        
        if ( iCommonPeptidesList != null ) {
            
            mTable.clearSelection();
            mTableModel.setRowCount( iCommonPeptidesList.size() );
            
            for ( int i = 0; i < iCommonPeptidesList.size(); ++i ) {
                
                currentPeptides = iCommonPeptidesList.get( i );
                
                // Sequence and mass come from the sample hit when it exists and from the reference
                // hit otherwise; for {A, null}, A supplies both.
                index = currentPeptides[ 1 ] != null ? 1 : 0;
                
                mTableModel.setValueAt( currentPeptides[ index ].getSequenceHTML( 
                        null, true, false, false, null, null, 
                        ptmSymbolsMap ), i, COLUMN_SEQUENCE );
                
                mTableModel.setValueAt( new PeptidesTableMassObject( 
                        currentPeptides[ index ].getCalcMass() ), i, COLUMN_MASS );
                
                // A missing hit is shown using the other hit in view mode 4, so no sample cell is
                // left null. For {A, null}, column 3 holds A in the current mode and column 4
                // holds A in mode 4.
                if ( currentPeptides[ 0 ] != null ) {
                    mTableModel.setValueAt( new PeptidesTableObject( 
                            currentPeptides[ 0 ], mViewMode, mViewScoreMode, RTMode ), 
                            i, 3 );
                }
                else {
                    mTableModel.setValueAt( new PeptidesTableObject( 
                            currentPeptides[ 1 ], 4, 
                            mViewScoreMode, RTMode ), i, 3 );
                }
                
                if ( currentPeptides[ 1 ] != null ) {
                    mTableModel.setValueAt( new PeptidesTableObject( 
                            currentPeptides[ 1 ], mViewMode, mViewScoreMode, RTMode ), 
                            i, 4 );
                }
                else {
                    mTableModel.setValueAt( new PeptidesTableObject( 
                            currentPeptides[ 0 ], 4, 
                            mViewScoreMode, RTMode ), i, 4 );
                }
                
            }
            
            setTableCounter();
            
        }
        
    }
    
    /**
     * Rebuilds nothing; it only reports whether the table has rows.
     */
    public boolean updateTable() {
        boolean done = false;

        if ( mTable.getRowCount() != 0 ) {
            done = true;
        }

        return done;
    }
    
    public void updateNames() {
        
    }
    
    protected void preparePopup() {
    }
    
    protected boolean sortRows( int iSelectedColumnIndex ) {
        return false;
    }

    /**
     * First selected view row, or -1 when nothing is selected.
     */
    public int getSelectionIndex() {
        return mTable.getSelectedRow();
    }
    
    /**
     * Removes nothing; it only reports whether the table has rows.
     */
    public boolean removeRows() {
        
        boolean done = false;
        if ( mTable.getRowCount() != 0 ) {
            done = true;
        }

        return done;
        
    }
    
    public void setViewMode( int iViewMode, int iViewScoreMode ) {
        
        PeptidesTableObject tableObject = null;
        int rows = -1;
        int cols = -1;
        
        rows = mTableModel.getRowCount();
        cols = mTableModel.getColumnCount();
        
        // Walks only the sample columns, from model index INFO_COLUMNS_COUNT to the last one.
        for ( int i = 0; i < rows; ++i ) {

            for ( int j = INFO_COLUMNS_COUNT; j < cols; ++j ) {
                tableObject = ( PeptidesTableObject ) mTableModel.getValueAt( i, j );
                
                // A missing hit's placeholder keeps view mode 4, so it never shows the other
                // sample's score, m/z or RT as its own.
                if ( tableObject != null && tableObject.getViewMode() != 4 ) {
                    tableObject.setViewMode( iViewMode );
                    if ( iViewMode == 0 ) {
                        tableObject.setScoreMode( iViewScoreMode );
                    }
                }
            }
        }
        
        // Stored so that rows added later by setList start in the same mode and score index.
        this.mViewMode = iViewMode;
        this.mViewScoreMode = iViewScoreMode;
        
        mTable.repaint();
        
    }
    
    public void setViewCharge( int iViewCharge ) {

        PeptidesTableMassObject currentTableObject = null;
        int rows = 0;

        rows = mTableModel.getRowCount();

        for ( int i = 0; i < rows; ++i ) {

            // The mass column holds PeptidesTableMassObject values; rows never filled are null and
            // skipped.
            currentTableObject = ( PeptidesTableMassObject ) mTableModel.
                    getValueAt( i, COLUMN_MASS );

            if ( currentTableObject != null ) {
                currentTableObject.setCharge( iViewCharge );
            }

        }

        // The column is found through its model index so the label follows the mass column after
        // moves; charge 2 gives "m/z (+2)" and charge 0 gives "Mass".
        mTable.getColumnModel(). getColumn( mTable.convertColumnIndexToView( 
                        COLUMN_MASS ) ).setHeaderValue(
                iViewCharge > 0 ? "m/z (+" + iViewCharge + ")" : "Mass" );
        // The header is resized and repainted so the new label is shown, and the table is
        // repainted so the cells show the new charge.
        mTable.getTableHeader().resizeAndRepaint();
        mTable.repaint();

    }

}
