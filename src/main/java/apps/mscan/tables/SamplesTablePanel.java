/*
 * Builds the Swing table that lists samples, one row per sample, with name, group, pH range and
 * several counts. The constants tie together model column positions, header names and sort modes:
 * sort modes from SORT_TQUERIES upward map to columns 5 to 9 in the same order. createTable asks
 * the experiment for the samples at the parent frame's current group and sample indexes, fills the
 * model, sets column widths and renderers, wraps the table in a scroll pane and applies the stored
 * sort. updateTable repeats this after removing the old scroll pane. Selection and name sorting
 * read the Sample object stored in the name column.
 */
package apps.mscan.tables;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Samples table panel
 */
public final class SamplesTablePanel
    extends MScanTablePanel {

    /**
     * Columns count
     */
    protected static final int    INFO_COLUMNS_COUNT       = 10;

    /**
     * Columns names
     */
    protected static final String[] INFO_COLUMN_NAMES      = { "#", "Name",
                                                     "Group", "pH min.", "pH max.",
                                                     "Tot. queries", "Queries",
                                                     "Peptides", "Proteins",
                                                     "Families" };

    /**
     * Column indexes
     */
    protected static final int    COLUMN_INDEX             =  0;
    /**
     * Each constant is a model column and must match the position of its header in
     * INFO_COLUMN_NAMES. COLUMN_TQUERIES through COLUMN_FAMILIES must stay consecutive because
     * sortRows computes them from the sort mode.
     */
    protected static final int    COLUMN_NAME              =  1;
    protected static final int    COLUMN_GROUP             =  2;
    protected static final int    COLUMN_PH_MIN            =  3;
    protected static final int    COLUMN_PH_MAX            =  4;
    protected static final int    COLUMN_TQUERIES          =  5;
    protected static final int    COLUMN_QUERIES           =  6;
    protected static final int    COLUMN_PEPTIDES          =  7;
    protected static final int    COLUMN_PROTEINS          =  8;
    protected static final int    COLUMN_FAMILIES          =  9;

    /**
     * Sorting criteria
     */
    public  static final String[] SORT_STR                 = { "None", "Name",
                                                               "Tot. queries", "Queries",
                                                               "Peptides", "Proteins", "Families" };
    /**
     * Sort modes index SORT_STR, whose labels double as the frame's menu commands. The modes
     * SORT_TQUERIES through SORT_FAMILIES follow the column order, so SORT_PROTEINS (5) maps to
     * column 5 + (5 - 2) = 8 = COLUMN_PROTEINS.
     */
    protected static final int    SORT_NONE                = 0;
    protected static final int    SORT_NAME                = 1;
    protected static final int    SORT_TQUERIES            = 2;
    protected static final int    SORT_QUERIES             = 3;
    protected static final int    SORT_PEPTIDES            = 4;
    protected static final int    SORT_PROTEINS            = 5;
    protected static final int    SORT_FAMILIES            = 6;

    /**
     * Table parent
     */
    protected SamplesTableFrame   mParent                  = null;


    /**
     * Constructor
     * @param parent Parent SamplesTableFrame
     */
    public SamplesTablePanel (SamplesTableFrame parent) {

        super (parent);

        mParent = parent;
        // The sort mode is set before createTable so that the very first build applies the stored
        // sort.
        mSortMode = mParent.mConfig.mSamplesTableSort;

        createTable ();

        //EO constructor ()
    }


    /**
     * Information columns count getter
     * @return Content columns count
     */
    protected int getInfoColumnsCount () {

        return INFO_COLUMNS_COUNT;
        //EO getInfoColumnsCount ()
    }


    /**
     * Information columns names
     * @return Content columns names
     */
    protected String[] getInfoColumnNames () {

        return INFO_COLUMN_NAMES;
        //EO getInfoColumnNames ()
    }


    /**
     * Set columns colors
     */
    protected void setColumnColors () {

        //EO setColumnColors ()
    }


    /**
     * Prepare popup menu for showing
     */
    protected void preparePopup () {

        // Component 2 is the Properties item of the menu built by SamplesTableFrame.setPopupMenu.
        // It is disabled when no row is selected, so no properties window opens for a null sample.
        if (getSelection () == null) {

            mPopupMenu.getComponent (2).setEnabled (false);
        }
        else {

            mPopupMenu.getComponent (2).setEnabled (true);
        }

        //EO preparePopup ()
    }


    /**
     * Create table
     */
    public void createTable () {

        Sample[] samples = null;
        int[]    index   = null;

        // A null sample list falls through to prepareTable(0), which leaves no rows and makes
        // doGui and updateTable report an empty table.
        if ((samples = mParent.mExperiment.getSamples (mParent.mGroup,
                                                      mParent.mSample)) != null) {

            prepareTable (samples.length);
            setHeader (false, 0, null);

            // Row i holds samples[i], so before any sort the rows keep the experiment's order.
            // getSampleIndex supplies each sample's own group number, which the group column needs
            // when all groups are listed.
            for (int i = samples.length - 1; i >= 0; i--) {

                index = mParent.mExperiment.getSampleIndex (samples[i]);

                // The Sample object itself is stored in the name column. getSelection and the name
                // sort cast it back, so this column must hold Sample instances.
                mTableModel.setValueAt (samples[i], i, COLUMN_NAME);
                mTableModel.setValueAt (mParent.mExperiment.getGroup (index[0]), i, COLUMN_GROUP);
                mTableModel.setValueAt (samples[i].getPhRange (0), i, COLUMN_PH_MIN);
                mTableModel.setValueAt (samples[i].getPhRange (1), i, COLUMN_PH_MAX);
                mTableModel.setValueAt (samples[i].getQueriesCount (false), i, COLUMN_TQUERIES);
                mTableModel.setValueAt (samples[i].getQueriesCount (true), i, COLUMN_QUERIES);
                mTableModel.setValueAt (samples[i].getPeptidesCount(), i, COLUMN_PEPTIDES);
                // The protein count is reduced by one and clamped at zero, so counts of 0 or 1
                // both show 0 and a count of 5 shows 4.
                mTableModel.setValueAt (Math.max (samples[i].getProteinsCount () - 1, 0), i, COLUMN_PROTEINS);
                mTableModel.setValueAt (samples[i].getFamiliesCount (), i, COLUMN_FAMILIES);
            }

            // Columns are configured only after the values are in place. The pH columns then
            // follow the config flag, the same flag the frame's checkbox starts from.
            adjustTable ();

            showColumn (COLUMN_PH_MIN, mParent.mConfig.mSamplesPh);
            showColumn (COLUMN_PH_MAX, mParent.mConfig.mSamplesPh);

            // Each build creates a new scroll pane. updateTable removes the previous one first so
            // that old copies do not pile up in the grid layout.
            mTableScrollPanel = new JScrollPane (mTable);
            setLayout (new GridLayout (1, 0));
            add (mTableScrollPanel);
            setKeyBindings ();

            // SORT_NONE keeps the experiment's order, which the frame's "Group" menu item relies
            // on.
            if (mSortMode != SORT_NONE) {

                sortRows (mSortMode);
            }
        }
        else {

            // No scroll pane is added here, so mTableScrollPanel keeps whatever value it had
            // before.
            prepareTable (0);
        }

        //EO createTable ()
    }


    /**
     * Update table
     * @return true if table is not empty
     */
    public boolean updateTable () {

        // The scroll pane is null when no earlier build produced rows, so there is nothing to
        // remove.
        if (mTableScrollPanel != null) {

            remove (mTableScrollPanel);
        }

        createTable ();

        if (mTable.getRowCount () != 0) {

            return true;
        }

        return false;
        //EO updateTable ()
    }


    /**
     * Adjust table after construction
     */
    public void adjustTable () {

        TableColumn            column = null;
        DefaultTableColumnModel columnModel = null;

        columnModel = (DefaultTableColumnModel) mTable.getColumnModel ();

        // Loops over view columns and switches on their model index, so each setting follows its
        // data column even after the user reorders columns.
        for (int i = 0; i < mTable.getColumnCount (); ++i) {

            column = columnModel.getColumn (i);

            switch (mTable.convertColumnIndexToModel (i)) {

                // The index column is kept narrow (40 to 70 pixels) and drawn like a header cell.
                case COLUMN_INDEX:

                    column.setPreferredWidth (40);
                    column.setMinWidth (40);
                    column.setMaxWidth (70);
                    column.setCellEditor (new MScanTableCellEditor ());
                    column.setCellRenderer (new MScanTableHeaderCellRenderer (mTable.getTableHeader ().getDefaultRenderer ()));
                    break;

                case COLUMN_NAME:
                case COLUMN_GROUP:

                    column.setPreferredWidth (200);
                    break;

                // The pH columns get the coloured renderer but, unlike the count columns, no
                // custom editor.
                case COLUMN_PH_MIN:
                case COLUMN_PH_MAX:

                    column.setPreferredWidth (60);
                    column.setCellRenderer (new MScanTableCellRenderer (this,
                                            mParent.mConfig.mTableColors[0], 0));
                    break;

                default:

                    column.setPreferredWidth (60);
                    column.setCellEditor (new MScanTableCellEditor ());
                    column.setCellRenderer (new MScanTableCellRenderer (this,
                                            mParent.mConfig.mTableColors[0],
                                                                        0));
            }
        }

        // The row counter is set and the table repainted only after all columns are configured.
        setTableCounter ();
        mTable.repaint ();

        //EO adjustTable ()
    }


    /**
     * Selection getter
     * @return Selected instance
     */
    public Sample getSelection () {

        Sample sample = null;
        int    index  = -1;

        // A selected row of -1 means nothing is selected, so the method returns null.
        if ((index = mTable.getSelectedRow ()) != -1) {

            sample = (Sample) mTableModel.getValueAt (index, COLUMN_NAME);
        }

        return sample;
        //EO getSelection ()
    }


    /**
     * Sort rows of table
     * @param sortMode Sort mode
     * @return true if sorting done
     */
    public boolean sortRows (int sortMode) {

        boolean result   = true;
        boolean doSort   = true;

        String[] stringValues = null;
        int[]    intValues    = null;

        int[]    index        = null;
        int      rowCount     = 0;

        rowCount = mTableModel.getRowCount ();

        if (rowCount != 0) {

            // index is a permutation that IndexedHSort reorders in step with the keys and that
            // doSortRows then applies to the table.
            index = MathFun.setRange (0, rowCount);

            if (sortMode == SORT_NAME) {

                stringValues = new String[rowCount];

                for (int i = 0; i < stringValues.length; ++i) {

                    stringValues[i] = ((Sample) mTableModel.getValueAt (i, COLUMN_NAME)).getName();
                }

                // Sorts the sample names and moves the row numbers in index along with them.
                IndexedHSort.sort (stringValues, index, 0, stringValues.length - 1);
            }
            else {

                // Every mode other than SORT_NAME reads an integer column. For example,
                // SORT_QUERIES (3) reads column 5 + 1 = 6 = COLUMN_QUERIES.
                intValues = new int[rowCount];

                for (int i = 0; i < intValues.length; ++i) {

                    intValues[i] = (Integer) mTableModel.getValueAt (i, COLUMN_TQUERIES + (sortMode - SORT_TQUERIES));
                    // The permutation is reset to 0..n-1 here, so it starts in identity order
                    // before the sort.
                    index[i] = i;
                }

                IndexedHSort.sort (intValues, index, 0, intValues.length - 1);
            }
        }
        else {

            // An empty table is not sorted and the method reports false.
            doSort = false;
        }

        if (index != null && doSort) {

            // Hands the computed row order and the mode to the base panel's doSortRows.
            doSortRows (index, sortMode);
        }
        else {

            result = false;
        }

        return result;
        //EO sortRows ()
    }
}
