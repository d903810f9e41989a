/*
 * Builds and manages a Swing table of protein families with one row per family. Each row has five
 * info columns (index, ID, name, gene, organism) followed by one column per sample in scope; the
 * parent frame's mGroup and mSample pick the scope, where -1 means "all". createTable gathers the
 * families, fills each sample cell with a FamiliesTableObject and drops families found in none of
 * the shown samples, then sets widths, renderers, the scroll pane, key bindings and the sort. The
 * selection getters read the family back from the Name column and widen it step by step through
 * the experiment into proteins, peptides and queries. mSamplesCount is set by createTable and
 * sizes the arrays in getColumnNames and setColumnColors, so it must be set before they run.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * This is a class that handles the creation and management of the families
 * in the MScan analysis and handles access to the information related to
 * this objects.
 */
public final class FamiliesTablePanel extends MScanTablePanel {

    /** The number of info columns. */
    public static final int INFO_COLUMNS_COUNT = 5;
    /** The names of information columns. */
    protected static final String[] INFO_COLUMN_NAMES = new String[]{
        "#", "ID", "Name", "Gene", "Organism"
    };
    /** The values of columns with the information. */
    protected static final int COLUMN_INDEX = 0;
    protected static final int COLUMN_ID = 1;
    protected static final int COLUMN_NAME = 2;
    protected static final int COLUMN_GENE = 3;
    protected static final int COLUMN_ORGANISM = 4;

    /** The families sort types. */
    public static final String[] SORT_STR = new String[]{
        "Sample",
        "ID",
        "Name",
        "Gene",
        "Organism",
        "Score",
        "Proteins",
        "Peptides"
    };
    /** The numerical values of the families sort types. */
    public static final int SORT_NONE = 0;
    public static final int SORT_ID = 1;
    public static final int SORT_NAME = 2;
    public static final int SORT_GENE = 3;
    public static final int SORT_ORGANISM = 4;
    public static final int SORT_SCORE = 5;
    public static final int SORT_PROTEINS = 6;
    public static final int SORT_PEPTIDES = 7;
    /**
     * SORT_COVERAGE has no label in SORT_STR, which covers indices 0 to 7, but sortRows handles it
     * by taking each family's highest coverage value.
     */
    public static final int SORT_COVERAGE = 8;

    /** The pointer to the parent frame. */
    protected FamiliesTableFrame mParent = null;

    /** The number of samples showed in the table. */
    private int mSamplesCount = 0;

    /**
     * Creates a new instance of FamiliesTablePanel.
     */
    public FamiliesTablePanel(FamiliesTableFrame parent) {

        super(parent);
        mParent = parent;

        // Both modes are read from the config before createTable, because createTable builds the
        // cells with mViewMode and sorts with mSortMode.
        mViewMode = mParent.mConfig.mFamiliesTableView;
        mSortMode = mParent.mConfig.mFamiliesTableSort;

        createTable();

    }

    /** Initializes the table key bindings. */
    @Override
    protected void setKeyBindings() {

        // The map is tied to WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so ENTER fires while the table or
        // any of its children has focus. It is put in after super's bindings, so it replaces any
        // ENTER entry the base class placed in this same map.
        InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = mTable.getActionMap();

        super.setKeyBindings();

        iMap.put(KeyStroke.getKeyStroke("ENTER"), "Peptide list");
        aMap.put("Peptide list", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mParent.showPeptidesList();
            }
        });

    }

    /** Gets the number of information columns. */
    protected int getInfoColumnsCount() {
        return INFO_COLUMNS_COUNT;
    }

    protected String[] getInfoColumnNames() {
        return INFO_COLUMN_NAMES;
    }

    /** Prepares and returns the names of the table columns as needed.  */
    @Override
    protected String[] getColumnNames() {

        String[] columnNames = null;

        // mSamplesCount comes from the last createTable, so the header array has the same width as
        // the model.
        columnNames = new String[INFO_COLUMNS_COUNT + mSamplesCount];

        for (int i = 0; i < INFO_COLUMNS_COUNT; i++) {
            columnNames[i] = INFO_COLUMN_NAMES[i];
        }

        // In whole-experiment scope, the sample columns take names from the experiment's samples 0
        // to mSamplesCount-1; in group scope, from that group's samples.
        if (mParent.mSample == -1) {

            if (mParent.mGroup == -1) {

                for (int i = 0; i < mSamplesCount; i++) {

                    columnNames[i + INFO_COLUMNS_COUNT]
                        = mParent.mExperiment.getSample(i).getName();

                }

            } else {

                for (int i = 0; i < mSamplesCount; i++) {

                    columnNames[i + INFO_COLUMNS_COUNT]
                        = mParent.mExperiment.getGroup(
                            mParent.mGroup).getSample(i).getName();

                }

            }

        } else {

            // With a single sample in scope, only the first sample column is named.
            columnNames[INFO_COLUMNS_COUNT]
                = mParent.mExperiment.getGroup(
                    mParent.mGroup).getSample(
                        mParent.mSample).getName();

        }

        return columnNames;

    }

    /** Sets the colors for all table columns. */
    protected void setColumnColors() {

        Color[] columnColors = null;
        int counter = INFO_COLUMNS_COUNT;
        boolean colored = true;

        columnColors = new Color[mSamplesCount + INFO_COLUMNS_COUNT];

        // Info columns always get the first table color; sample columns use the second color, or
        // alternate with the first, as below.
        for (int i = 0; i < counter; i++) {
            columnColors[i] = mParent.mConfig.mTableColors[0];
        }

        if (mParent.mSample == -1) {

            if (mParent.mGroup == -1) {

                // Colors change with each group so its samples stand out. For example, groups of 2
                // and 3 samples color columns 5 to 6 with the second color and columns 7 to 9 with
                // the first.
                for (int i = 0; i < mParent.mExperiment.getGroupsCount(); i++) {

                    for (int j = 0;
                        j < mParent.mExperiment.getGroup(i).getSamplesCount();
                        j++) {

                        if (!colored) {
                            columnColors[counter] = mParent.mConfig.mTableColors[0];
                        } else {
                            columnColors[counter] = mParent.mConfig.mTableColors[1];
                        }
                        counter++;

                    }

                    colored = !colored;

                }

            } else {

                // Within a single group, every sample column gets the second color.
                for (int i = 0;
                    i < mParent.mExperiment.getGroup(
                        mParent.mGroup).getSamplesCount();
                    i++) {
                    columnColors[counter++] = mParent.mConfig.mTableColors[1];
                }

            }

        } else {
            columnColors[counter] = mParent.mConfig.mTableColors[1];
        }

        mColumnColors = columnColors;

    }

    /** Enables the popup menu items for the current selection. */
    protected void preparePopup() {

        int[] indices = null;

        indices = mTable.getSelectedRows();

        // Items 6 and 8 need at least one selected row, and item 7 is always disabled here.
        mPopupMenu.getComponent(6).setEnabled(indices.length != 0);
        mPopupMenu.getComponent(7).setEnabled(false);
        mPopupMenu.getComponent(8).setEnabled(indices.length != 0);

    }

    /**
     * Creates the table.
     */
    public void createTable() {

        LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
        LinkedHashMap<String, MsMsProteinFamily> globalFamilies = null;
        Vector<MsMsProteinFamily> familiesList = null;
        Sample[] samples = null;
        MsMsProteinFamily family = null;
        MsMsProteinFamily globalFamily = null;
        MsMsProteinFamily sampleFamily = null;
        int familiesCount = 0;
        boolean present = false;

        // Uses the parent's own family list when it has one; otherwise the experiment fills an
        // insertion-ordered map for the current group and sample scope, and its values give the
        // rows.
        if (mParent.mFamiliesList == null) {

            familiesHash = new LinkedHashMap<String, MsMsProteinFamily>(100);
            mParent.mExperiment.getFamilies(familiesHash,
                mParent.mGroup, mParent.mSample);
            familiesList = new Vector<MsMsProteinFamily>(familiesHash.values());

        } else {
            familiesList = mParent.mFamiliesList;
        }

        // This has to come before prepareTable, setHeader and setColumnColors, which size their
        // columns from mSamplesCount.
        mSamplesCount = mParent.mExperiment.getSamplesCount(
            mParent.mGroup, mParent.mSample);

        familiesCount = familiesList.size();

        // A row is prepared for every family up front; rows whose family appears in none of the
        // shown samples are removed in the loop below.
        prepareTable(familiesCount);
        setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
        setColumnColors();

        samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);

        // Progress goes to 10 after setup, and each family then adds 90/familiesCount, so the
        // total ends at 100. For example, 45 families add 2.0 each.
        if (mParent.getWorker() != null) {
            mParent.getWorker().updateProgress(10.0);
        }

        globalFamilies = mParent.mExperiment.getFamilies();

        // The loop runs backwards so that removeRow(i) only shifts rows already handled; this
        // keeps row i matched to familiesList index i for every row still to come.
        for (int i = familiesCount - 1; i >= 0; i--) {

            family = familiesList.get(i);
            present = false;

            for (int j = 0; j < mSamplesCount; j++) {

                // Each sample cell holds that sample's own version of the family; samples without
                // it keep their prepared value, and setViewMode and sortRows skip cells that are
                // null.
                if ((sampleFamily = samples[j].getFamily(family)) != null) {
                    mTableModel.setValueAt(new FamiliesTableObject(
                        sampleFamily, mViewMode), i, j + INFO_COLUMNS_COUNT);
                    present = true;
                }

            }

            if (present) {

                // The info columns come from the experiment-wide family with the same ID. If there
                // is none, an empty family with that ID is created and reported on standard
                // output, so the row still gets an ID.
                if ((globalFamily = globalFamilies.get(family.getId())) == null) {
                    
                    globalFamily = new MsMsProteinFamily(family.getId());
                    System.out.println("Missing global family: " + family.getId());
                    
                }

                mTableModel.setValueAt(globalFamily.getId(), i, COLUMN_ID);
                // The Name cell must stay a FamiliesTableObject: the selection getters and
                // removeRows cast this column to get the family back.
                mTableModel.setValueAt(new FamiliesTableObject(
                    globalFamily, FamiliesTableObject.VIEW_NAME), i, COLUMN_NAME);
                mTableModel.setValueAt(MsMsTextTools.getProteinsString(
                    globalFamily.getProteins().values(), false, true,
                    MsMsTextTools.PROTEIN_GENE), i, COLUMN_GENE);
                mTableModel.setValueAt(MsMsTextTools.getProteinsString(
                    globalFamily.getProteins().values(), true, true,
                    MsMsTextTools.PROTEIN_ORGANISM), i, COLUMN_ORGANISM);

            } else {
                // A family absent from every shown sample gets no row.
                mTableModel.removeRow(i);
            }

            if (mParent.getWorker() != null) {

                mParent.getWorker().incrementProgress(
                    90D / familiesCount);

            }

        }

        // Widths and renderers are set only after the final rows exist, and the config then
        // decides whether the gene and organism columns are visible.
        adjustTable();

        showColumn(COLUMN_GENE, mParent.mConfig.mFamiliesTableViewGene);
        showColumn(COLUMN_ORGANISM, mParent.mConfig.mFamiliesTableViewOrganism);

        // A new scroll pane is made on every build; updateTable takes the old one off first so
        // they don't pile up.
        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);

        setKeyBindings();

        // Sorting comes last because it reorders the rows that are left after removal.
        if (mSortMode != SORT_NONE) {
            sortRows(mSortMode);
        }

    }

    /**
     * Updates the table.
     */
    public boolean updateTable() {

        // Rebuilds the table from scratch and returns true only if at least one row remains.
        if (mTableScrollPanel != null) {
            remove(mTableScrollPanel);
        }

        createTable();

        if (mTable.getRowCount() != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Updates the headers of the table.
     */
    public void updateHeader() {

        String[] columnNames = null;
        int columnCount = 1;

        columnNames = getColumnNames();
        columnCount = mTable.getColumnCount();

        for (int i = 0; i < columnCount; i++) {

            // Only sample columns are renamed. The view index goes through
            // convertColumnIndexToModel so that moved columns still get the right name, and the
            // info headers are left as they are.
            if (mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT) {
                mTable.getColumnModel().getColumn(i).setHeaderValue(
                    columnNames[mTable.convertColumnIndexToModel(i)]);
            }

        }

        mTable.repaint();
        mTable.getTableHeader().repaint();

    }

    /**
     * Adjusts the table.
     */
    public void adjustTable() {

        TableColumn column = null;
        DefaultTableColumnModel columnModel = null;

        columnModel = (DefaultTableColumnModel) mTable.getColumnModel();

        for (int i = 0; i < mTable.getColumnCount(); i++) {

            column = columnModel.getColumn(i);
            column.setCellEditor(new MScanTableCellEditor());

            // The switch uses the model index, so each width and renderer follows its column even
            // after the user moves it. Sample columns get 80 pixels in score-with-peptides mode to
            // fit text such as "12.3 (5)", and 60 pixels otherwise.
            switch (mTable.convertColumnIndexToModel(i)) {
                case COLUMN_INDEX:
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    column.setCellRenderer(new MScanTableHeaderCellRenderer(
                        mTable.getTableHeader().getDefaultRenderer()));
                    break;
                case COLUMN_ID:
                    column.setPreferredWidth(80);
                    column.setCellRenderer(
                        new FamiliesTableCellRenderer(
                            this, 2));
                    break;
                case COLUMN_NAME:
                    column.setPreferredWidth(300);
                    column.setCellRenderer(
                        new FamiliesTableCellRenderer(
                            this, 2));
                    break;
                case COLUMN_GENE:
                    column.setPreferredWidth(80);
                    column.setCellRenderer(
                        new FamiliesTableCellRenderer(
                            this, 2));
                    break;
                case COLUMN_ORGANISM:
                    column.setPreferredWidth(120);
                    column.setCellRenderer(
                        new FamiliesTableCellRenderer(
                            this, 2));
                    break;
                default:
                    if (mViewMode == FamiliesTableObject.VIEW_SCORE_PEPTIDES) {
                        column.setPreferredWidth(80);
                    } else {
                        column.setPreferredWidth(60);
                    }

                    column.setCellRenderer(new FamiliesTableCellRenderer(this, 0));

                    break;
            }

        }

        setTableCounter();
        mTable.repaint();

    }

    /**
     * Gets the selected protein family.
     */
    public MsMsProteinFamily getSelectedFamily() {

        MsMsProteinFamily family = null;
        FamiliesTableObject tableObject = null;
        int index = -1;

        // With nothing selected, getSelectedRow gives -1, and the method returns null.
        index = mTable.getSelectedRow();

        if (index != -1) {

            tableObject = (FamiliesTableObject) mTableModel.getValueAt(
                index, COLUMN_NAME);
            family = tableObject.getFamily();

        }

        return family;

    }

    /**
     * Gets the list of selected protein families.
     */
    public Vector<MsMsProteinFamily> getSelectedFamilies() {

        Vector<MsMsProteinFamily> selectedFamilies = null;
        FamiliesTableObject tableObject = null;
        int[] indices = null;

        indices = mTable.getSelectedRows();

        // Returns null, not an empty vector, when no row is selected.
        if (indices.length != 0) {

            selectedFamilies = new Vector<MsMsProteinFamily>(indices.length);

            for (int i = 0; i < indices.length; i++) {

                tableObject = (FamiliesTableObject) mTableModel.getValueAt(
                    indices[i], COLUMN_NAME);
                selectedFamilies.add(tableObject.getFamily());

            }

        }

        return selectedFamilies;

    }

    /**
     * Gets the list of selected proteins.
     */
    public Vector<MsMsProteinHit> getSelectedProteins() {

        Vector<MsMsProteinFamily> familiesList = null;
        LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
        MsMsProteinHit protein = null;

        // Proteins are keyed by ID, so a protein reached through several families is kept once, in
        // the order first seen. Each protein is looked up in the experiment for the current scope,
        // and lookups that return null are skipped.
        proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();

        if ((familiesList = getSelectedFamilies()) != null) {

            for (int i = 0; i < familiesList.size(); i++) {

                Iterator<Map.Entry<String, MsMsProteinHit>> it =
                    familiesList.get(i).getProteinsIterator();
                while (it.hasNext()) {

                    if ((protein = mParent.mExperiment.getProtein(
                        it.next().getValue(), mParent.mGroup, mParent.mSample)) != null) {
                        proteinsHash.put(protein.getId(), protein);
                    }

                }

            }

        }

        return new Vector<MsMsProteinHit>(proteinsHash.values());

    }

    /**
     * Gets the list of selected peptides.
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides() {

        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        Vector<MsMsProteinHit> proteinsList = null;

        // getPeptides adds to one shared map for every protein, so entries with the same key merge
        // across proteins.
        peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(100);

        if ((proteinsList = getSelectedProteins()) != null) {

            for (int i = 0; i < proteinsList.size(); i++) {

                mParent.mExperiment.getPeptides(peptidesHash,
                    proteinsList.get(i), mParent.mGroup, mParent.mSample);

            }

        }

        return new Vector<MsMsPeptideHit>(peptidesHash.values());

    }

    /**
     * Gets the list of selected queries.
     */
    public Vector<MsMsQuery> getSelectedQueries() {

        Sample[] samples = null;
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsQuery> queriesList = null;
        Vector<MsMsQuery> sampleQueriesList = null;

        peptidesList = getSelectedPeptides();

        if (peptidesList != null) {

            // Queries from each sample in scope are added one after another; no duplicates are
            // removed here.
            queriesList = new Vector<MsMsQuery>();

            samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);

            for (int i = 0; i < samples.length; i++) {

                sampleQueriesList = samples[i].getQueriesList(peptidesList);

                for (int j = 0; j < sampleQueriesList.size(); j++) {
                    queriesList.add(sampleQueriesList.get(j));
                }

            }

        }

        return queriesList;

    }

    /**
     * Removes the selected rows from the table.
     */
    public boolean removeRows() {

        int[] indices = null;
        FamiliesTableObject tableObject = null;

        indices = mTable.getSelectedRows();

        if (indices.length != 0) {

            // getSelectedRows is ascending, so walking it backwards stops each removal from
            // shifting rows still to be removed. The family is read before its row goes, then
            // removed from the experiment for the current scope.
            for (int i = indices.length - 1; i >= 0; i--) {

                tableObject = (FamiliesTableObject) mTableModel.getValueAt(
                    indices[i], COLUMN_NAME);
                mTableModel.removeRow(indices[i]);
                mParent.mExperiment.removeFamily(
                    tableObject.getFamily(), mParent.mGroup, mParent.mSample, false);

            }

            setTableCounter();

        }

        if (mTableModel.getRowCount() != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Sets the view mode for the table.
     */
    public void setViewMode(int viewMode) {

        FamiliesTableObject tableObject = null;
        int rowCount = -1;
        int columnCount = -1;

        rowCount = mTableModel.getRowCount();
        columnCount = mTableModel.getColumnCount();

        for (int i = 0; i < rowCount; i++) {

            // Only sample cells change mode; the Name column stays VIEW_NAME. adjustTable then
            // resets widths for the new mode.
            for (int j = INFO_COLUMNS_COUNT; j < columnCount; j++) {

                if ((tableObject = (FamiliesTableObject)
                    mTableModel.getValueAt(i, j)) != null) {

                    tableObject.setViewMode(viewMode);

                }

            }

        }

        mViewMode = viewMode;
        adjustTable();

    }

    /**
     * Sorts the rows for the given sort mode.
     */
    public boolean sortRows(int sortMode) {

        boolean result = true;
        boolean doSort = true;
        FamiliesTableObject tableObject = null;
        String[] names = null;
        float[] scores = null;
        int[] index = null;
        int rowCount = 0;
        int columnCount = 0;
        int sampleCount = 0;
        // COLUMN_ID is the default, and it serves SORT_ID.
        int columnIdx = COLUMN_ID;

        rowCount = mTableModel.getRowCount();
        columnCount = mTableModel.getColumnCount();

        if (rowCount == 0) {
            doSort = false;
        } else {

            // index is passed to IndexedHSort.sort along with the keys, and then to doSortRows. A
            // mode that matches no key branch, such as SORT_NONE, still calls doSortRows, with
            // index as MathFun.setRange made it.
            index = MathFun.setRange(0, rowCount);

            if (sortMode == FamiliesTablePanel.SORT_NAME
                || sortMode == FamiliesTablePanel.SORT_ID
                || sortMode == FamiliesTablePanel.SORT_GENE
                || sortMode == FamiliesTablePanel.SORT_ORGANISM) {

                if (sortMode == FamiliesTablePanel.SORT_NAME) {
                    columnIdx = COLUMN_NAME;
                } else if (sortMode == FamiliesTablePanel.SORT_GENE) {
                    columnIdx = COLUMN_GENE;
                } else if (sortMode == FamiliesTablePanel.SORT_ORGANISM) {
                    columnIdx = COLUMN_ORGANISM;
                }

                names = new String[rowCount];

                for (int i = 0; i < names.length; i++) {
                    // Keys are lowercased and trimmed so that case and outer spaces do not affect
                    // the order; every row needs a non-null value in the key column.
                    names[i] = mTableModel.getValueAt(i, columnIdx).toString().toLowerCase().trim();
                }

                IndexedHSort.sort(names, index, 0, names.length - 1);

            }

            if (sortMode == FamiliesTablePanel.SORT_SCORE
                || sortMode == FamiliesTablePanel.SORT_PROTEINS
                || sortMode == FamiliesTablePanel.SORT_PEPTIDES
                || sortMode == FamiliesTablePanel.SORT_COVERAGE) {

                scores = new float[rowCount];

                for (int i = 0; i < scores.length; i++) {

                    // Each row's key is the sum over its non-null sample cells, divided by minus
                    // the number of those cells. For example, scores 40 and 60 give 100 / -2 =
                    // -50, which sorts after a row with mean 70 (-70). Rows built by createTable
                    // have at least one sample cell, so sampleCount is not zero for them.
                    sampleCount = 0;

                    for (int j = INFO_COLUMNS_COUNT; j < columnCount; j++) {

                        if ((tableObject = (FamiliesTableObject)
                            mTableModel.getValueAt(i, j)) != null) {

                            switch (sortMode) {
                                case SORT_SCORE:
                                    scores[i] += tableObject.getFamily().getScore();
                                    break;
                                case SORT_PROTEINS:
                                    scores[i] += tableObject.getFamily().getProteinCount();
                                    break;
                                case SORT_PEPTIDES:
                                    scores[i] += tableObject.getFamily().getPeptidesCount();
                                    break;
                                case SORT_COVERAGE:
                                    // Coverage uses the highest of the family's coverage values in
                                    // each sample.
                                    scores[i] += MathFun.max(tableObject.getFamily().getCoverage());
                                    break;
                                default:
                                    break;
                            }

                            sampleCount++;

                        }

                    }

                    // negative mean, so that the ascending sort puts the highest values first
                    scores[i] = (float) (scores[i] / (-1D * sampleCount));

                }

                IndexedHSort.sort(scores, index, 0, scores.length - 1);

            }

        }

        // An empty table skips sorting, and the method returns false.
        if (index != null && doSort) {
            doSortRows(index, sortMode);
        } else {
            result = false;
        }

        return result;

    }

}
