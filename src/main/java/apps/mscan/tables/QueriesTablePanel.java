/*
 * Builds and keeps the queries table. createTable gathers the queries of the frame's samples,
 * optionally limited to the frame's peptide list, and keeps those that pass the assigned-only and
 * target-only filters. It fills one row per query and then applies the saved sort. The cells hold
 * the Sample and MsMsQuery objects themselves, so selection, peptide lookup and sorting read them
 * back from the model rather than from separate lists. A view change recomputes only the RT and
 * score cells, while a filter change goes through updateTable, which rebuilds the whole table.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Queries table panel: one row per query of the shown samples (or of the given peptides), with
 * the precursor and the first assignment. The query cell holds the MsMsQuery itself, which the
 * selection and the sorting read back.
 */
public final class QueriesTablePanel extends MScanTablePanel {

  /**
   * Must equal the length of INFO_COLUMN_NAMES, which is 14, one more than the highest COLUMN_
   * constant (COLUMN_QVALUE, 13).
   */
  protected static final int INFO_COLUMNS_COUNT = 14;
  protected static final String[] INFO_COLUMN_NAMES = {"#", "Sample", "Query", "m/z", "z", "Mass", "RT (min)", "Intensity",
    "Sequence", "Proteins", "Calc. mass", "Error (ppm)", "Score", "q-value"};

  /**
   * These are model indices into INFO_COLUMN_NAMES; adjustTable and the renderer convert view
   * indices before comparing against them.
   */
  protected static final int COLUMN_INDEX = 0;
  protected static final int COLUMN_SAMPLE = 1;
  protected static final int COLUMN_QUERY = 2;
  protected static final int COLUMN_MZ = 3;
  protected static final int COLUMN_CHARGE = 4;
  protected static final int COLUMN_MASS = 5;
  protected static final int COLUMN_RT = 6;
  protected static final int COLUMN_INTENSITY = 7;
  protected static final int COLUMN_SEQUENCE = 8;
  protected static final int COLUMN_PROTEINS = 9;
  protected static final int COLUMN_CALC_MASS = 10;
  protected static final int COLUMN_ERROR = 11;
  protected static final int COLUMN_SCORE = 12;
  protected static final int COLUMN_QVALUE = 13;

  /**
   * Sort modes by index (MScanConfig.mQueriesTableSort); 0 keeps the sample and query order.
   */
  public static final String[] SORT_STR = {"Sample", "Query #", "Sequence", "Mass", "m/z", "m/z error", "RT", "Score", "Intensity", "q-value"};
  /**
   * Each SORT_ value is the index of its label in SORT_STR; the frame builds its "Sort " commands
   * from those indices.
   */
  public static final int SORT_NONE = 0;
  public static final int SORT_NR = 1;
  public static final int SORT_SEQUENCE = 2;
  public static final int SORT_MASS = 3;
  public static final int SORT_MZ = 4;
  public static final int SORT_MZ_ERROR = 5;
  public static final int SORT_RT = 6;
  public static final int SORT_SCORE = 7;
  public static final int SORT_INTENSITY = 8;
  public static final int SORT_QVALUE = 9;

  /**
   * View modes (MScanConfig.mQueriesTableView): retention times in seconds or in minutes.
   */
  public static final int VIEW_RT_SEC = 0;
  public static final int VIEW_RT_MIN = 1;

  protected QueriesTableFrame mParent = null;
  /** Score method of the score column (DbEngineScoring) */
  protected int mViewScoreMode = 0;
  /** Show only queries with an assignment, only those assigned to target proteins */
  protected boolean mAssignedOnly = false;
  protected boolean mTargetOnly = false;

  public QueriesTablePanel(QueriesTableFrame parent) {

    super(parent);
    mParent = parent;
    // The config values must be read before createTable, which uses them for the filters, the cell
    // formats and the initial sort.
    mSortMode = mParent.mConfig.mQueriesTableSort;
    mViewMode = mParent.mConfig.mQueriesTableView;
    mViewScoreMode = mParent.mConfig.mQueriesTableViewScore;
    mAssignedOnly = mParent.mConfig.mQueriesTableViewAssignedOnly;
    mTargetOnly = mParent.mConfig.mQueriesTableViewTargetOnly;
    createTable();

  }

  protected void setKeyBindings() {

    super.setKeyBindings();
    // Enter opens the query info, Shift+Enter the peptides of the selected queries.
    mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Query info");
    mTable.getActionMap().put("Query info", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        mParent.showQueryInfo();
      }
    });
    mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "Peptide list");
    mTable.getActionMap().put("Peptide list", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        mParent.showPeptidesList();
      }
    });

  }

  protected int getInfoColumnsCount() {
    return INFO_COLUMNS_COUNT;
  }

  protected String[] getInfoColumnNames() {
    return INFO_COLUMN_NAMES;
  }

  protected void setColumnColors() {
  }

  /**
   * Enables the list and info items (popup positions 3 to 5) by the selection: the lists need
   * assigned queries, the infos a single row.
   */
  protected void preparePopup() {

    // The selected-row count comes from the view. Peptide info also needs the single row's
    // assignment to be found among its sample's peptides.
    int count = mTable.getSelectedRowCount();

    mPopupMenu.getComponent(3).setEnabled(getSelectedPeptides().size() > 0);
    mPopupMenu.getComponent(4).setEnabled(count == 1);
    mPopupMenu.getComponent(5).setEnabled(count == 1 && getSelectedPeptide() != null);

  }

  /*===============================================
    Create table
    ===============================================*/

  public void createTable() {

    // The frame's group and sample indices choose the samples; per the frame's constructor doc, -1
    // stands for all.
    Sample[] samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
    Vector<Object[]> rows = new Vector<>();
    Vector<MsMsQuery> queries = null;
    PTMSymbolsMap ptmSymbolsMap = null;

    // Collect the queries passing the view filters, sample after sample
    for (int i = 0; i < samples.length; i++) {
      // The frame's peptide list is passed through (null for all queries). A sample that returns
      // null is skipped.
      if ((queries = samples[i].getQueriesList(mParent.mPeptidesList)) != null) {
        for (MsMsQuery query : queries) {
          if (isShown(query)) {
            // Rows are collected first so that the model can be sized once with the filtered
            // count.
            rows.add(new Object[] {samples[i], query});
          }
        }
      }
    }

    prepareTable(rows.size());
    setHeader(false, 0, null);

    // The progress goes to 10 after collecting, and the remaining 80 is spread over the rows, e.g.
    // 0.8 per row for 100 rows. Progress is updated only when a worker drives the build.
    if (mParent.getWorker() != null) {
      mParent.getWorker().updateProgress(10);
    }
    // The PTM symbol map is built only when PTM colours are on; otherwise setRow gets null.
    if (mParent.mConfig.mPTMColors) {
      ptmSymbolsMap = PTMTools.getPtmSymbolsMap(samples);
    }

    for (int i = 0; i < rows.size(); i++) {
      setRow(i, (Sample)rows.get(i)[0], (MsMsQuery)rows.get(i)[1], ptmSymbolsMap);
      if (mParent.getWorker() != null) {
        mParent.getWorker().incrementProgress(80.0 / rows.size());
      }
    }

    adjustTable();

    mTableScrollPanel = new JScrollPane(mTable);
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);

    setKeyBindings();

    // The rows come out in sample order and then in query-list order, which SORT_NONE keeps; any
    // other saved mode sorts them after the build.
    if (mSortMode != SORT_NONE) {
      sortRows(mSortMode);
    }

  }

  /**
   * @return whether the query passes the "assigned only" and "target only" options
   */
  private boolean isShown(MsMsQuery query) {

    MsMsAssignment assignment = query.getAssignment();
    // A null assignment and an N/A assignment both count as unassigned.
    boolean assigned = assignment != null && !assignment.isNA();

    // With target-only on, unassigned queries are dropped even when assigned-only is off. A query
    // counts as target only when FdrTools classifies its proteins as IS_TARGET.
    if (mAssignedOnly && !assigned) {
      return false;
    }
    // a target has only proteins that are not decoys
    return !mTargetOnly ||
      (assigned && FdrTools.checkDecoyProteins(assignment.getProteinHits(), mParent.mConfig.mDecoyProteinId) == FdrTools.IS_TARGET);

  }

  private void setRow(int row, Sample sample, MsMsQuery query, PTMSymbolsMap ptmSymbolsMap) {

    MsMsAssignment assignment = query.getAssignment();
    // N/A rows get only the N/A sequence text; their proteins, calculated mass, error and q-value
    // cells are not set.
    boolean na = assignment == null || assignment.isNA();

    mTableModel.setValueAt(sample, row, COLUMN_SAMPLE);
    mTableModel.setValueAt(query, row, COLUMN_QUERY);
    // Masses and m/z are rounded to five places and the intensity to two.
    mTableModel.setValueAt(MathFun.toPrecision(query.getMz(), 5), row, COLUMN_MZ);
    mTableModel.setValueAt(query.getCharge(), row, COLUMN_CHARGE);
    mTableModel.setValueAt(MathFun.toPrecision(query.getMass(), 5), row, COLUMN_MASS);
    mTableModel.setValueAt(MathFun.toPrecision(query.getPrecursorIntensity(), 2), row, COLUMN_INTENSITY);
    if (na) {
      mTableModel.setValueAt(MsMsAssignment.NA, row, COLUMN_SEQUENCE);
    } else {
      // Error-tolerant assignments get null instead of the PTM symbols map.
      mTableModel.setValueAt(assignment.getSequenceHTML(null, true, false, assignment.isErrorTolerant(), null, null,
        assignment.isErrorTolerant() ? null : ptmSymbolsMap), row, COLUMN_SEQUENCE);
      mTableModel.setValueAt(MsMsTextTools.getProteinsString(assignment.getProteinHits(), true, false, MsMsTextTools.PROTEIN_ID), row, COLUMN_PROTEINS);
      mTableModel.setValueAt(MathFun.toPrecision(assignment.getCalcMass(), 5), row, COLUMN_CALC_MASS);
      // getError is safe to call here because this branch has a non-N/A assignment.
      mTableModel.setValueAt(MathFun.toPrecision(getError(query), 2), row, COLUMN_ERROR);
      mTableModel.setValueAt(getValueString(assignment.getQValue(), true), row, COLUMN_QVALUE);
    }
    setViewCells(row, query);

  }

  /**
   * Sets the cells that depend on the view: RT and score.
   */
  private void setViewCells(int row, MsMsQuery query) {

    // These two cells are the only ones that depend on the view, so setViewMode can refresh them
    // without rebuilding the rows.
    mTableModel.setValueAt(MathFun.toPrecision(mViewMode == VIEW_RT_SEC ? query.getRtInSec() : query.getRt(), 2), row, COLUMN_RT);
    mTableModel.setValueAt(getValueString(query.getScore(mViewScoreMode), DbEngineScoring.isStatScore(mViewScoreMode)), row, COLUMN_SCORE);

  }

  private static String getValueString(double value, boolean statScore) {

    // NO_VALUE shows as "-". Statistical scores use the "%.3e" format; other values are rounded to
    // two places.
    if (value == MsMsAssignment.NO_VALUE) {
      return "-";
    }
    return statScore ? new Format("%.3e").format(value) : String.valueOf(MathFun.toPrecision(value, 2));

  }

  /**
   * @return error of the precursor mass to the mass of the first assignment, in ppm
   */
  private static double getError(MsMsQuery query) {
    // Needs a non-null assignment, which every caller checks first. MMD_PPM asks getDelta for the
    // difference in ppm.
    return MassTools.getDelta(query.getMass(), query.getAssignment().getCalcMass(), MassTools.MMD_PPM);
  }

  public boolean updateTable() {

    // The old scroll pane must be removed before createTable adds a new one; otherwise a second
    // pane would be added beside it in the grid layout.
    if (mTableScrollPanel != null) {
      remove(mTableScrollPanel);
    }
    createTable();
    // False tells the frame to close, e.g. when a filter change leaves no rows.
    return mTable.getRowCount() != 0;

  }

  public void adjustTable() {

    TableColumn column = null;

    for (int i = 0; i < mTable.getColumnCount(); i++) {
      column = mTable.getColumnModel().getColumn(i);
      // adjustTable runs after every build and every view change, so the editors and renderers are
      // set anew each time.
      column.setCellEditor(new MScanTableCellEditor());
      // The switch uses the model index, so widths and renderers follow columns the user has
      // moved.
      switch (mTable.convertColumnIndexToModel(i)) {
        case COLUMN_INDEX:
          column.setPreferredWidth(40);
          column.setMinWidth(40);
          column.setMaxWidth(70);
          // The index column is drawn with the header's renderer, so it looks like a row header.
          column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
          break;
        case COLUMN_SAMPLE:
          column.setPreferredWidth(100);
          column.setCellRenderer(new QueriesTableCellRenderer(this, JLabel.LEFT));
          break;
        case COLUMN_SEQUENCE:
          column.setPreferredWidth(220);
          column.setCellRenderer(new QueriesTableCellRenderer(this, JLabel.LEFT));
          break;
        case COLUMN_PROTEINS:
          column.setPreferredWidth(160);
          column.setCellRenderer(new QueriesTableCellRenderer(this, JLabel.LEFT));
          break;
        case COLUMN_QUERY:
        case COLUMN_CHARGE:
          column.setPreferredWidth(50);
          column.setCellRenderer(new QueriesTableCellRenderer(this, JLabel.CENTER));
          break;
        default:
          column.setPreferredWidth(80);
          column.setCellRenderer(new QueriesTableCellRenderer(this, JLabel.CENTER));
          break;
      }
    }
    // The header text follows the RT unit. mModelColumns is indexed by the model column, so the
    // header changes wherever the column sits.
    mModelColumns[COLUMN_RT].setHeaderValue(mViewMode == VIEW_RT_SEC ? "RT (s)" : "RT (min)");
    mTable.getTableHeader().repaint();

    setTableCounter();
    mTable.repaint();

  }

  public void updateHeader() {
    mTable.repaint();
  }

  /**
   * Changes the RT unit and the score method shown.
   * @param viewMode int VIEW_RT_SEC or VIEW_RT_MIN
   * @param scoreMode int score method (DbEngineScoring)
   */
  public void setViewMode(int viewMode, int scoreMode) {

    mViewMode = viewMode;
    mViewScoreMode = scoreMode;
    // Each model row's query is read back from its cell, and only the RT and score cells are
    // rewritten.
    for (int i = 0; i < mTableModel.getRowCount(); i++) {
      setViewCells(i, getQuery(i));
    }
    // Called to refresh the RT header text after a unit change.
    adjustTable();

  }

  /*===============================================
    Selection
    ===============================================*/

  private MsMsQuery getQuery(int row) {
    return (MsMsQuery)mTableModel.getValueAt(row, COLUMN_QUERY);
  }

  private Sample getSample(int row) {
    return (Sample)mTableModel.getValueAt(row, COLUMN_SAMPLE);
  }

  /**
   * @return the queries of the selected rows, null if none is selected
   */
  public Vector<MsMsQuery> getSelections() {

    int[] indices = mTable.getSelectedRows();
    Vector<MsMsQuery> queries = null;

    if (indices.length != 0) {
      queries = new Vector<>(indices.length);
      for (int i = 0; i < indices.length; i++) {
        queries.add(getQuery(indices[i]));
      }
    }
    return queries;

  }

  /**
   * @return the query of the first selected row, null if none
   */
  public MsMsQuery getSelectedQuery() {

    int index = mTable.getSelectedRow();
    return index != -1 ? getQuery(index) : null;

  }

  /**
   * @return the peptide hit (in its sample) of the first assignment of a query, null if N/A
   */
  private MsMsPeptideHit getPeptide(int row) {

    MsMsAssignment assignment = getQuery(row).getAssignment();

    // A sample without peptides yields null, so the lookup by sequence key never runs on it.
    if (assignment == null || assignment.isNA() || getSample(row).getPeptides() == null) {
      return null;
    }
    // The lookup uses the row's own sample, so the same sequence in two samples gives two
    // different peptide objects.
    return getSample(row).getPeptide(assignment.getSequenceKey());

  }

  /**
   * @return the peptide of the first selected row, null if none or not assigned
   */
  public MsMsPeptideHit getSelectedPeptide() {

    int index = mTable.getSelectedRow();
    return index != -1 ? getPeptide(index) : null;

  }

  /**
   * @return the distinct peptides assigned to the selected queries (empty if none)
   */
  public Vector<MsMsPeptideHit> getSelectedPeptides() {

    // Keyed by sequence key and filled with putIfAbsent, so several queries of one peptide give it
    // once, and the first selected row wins. For a sequence present in two samples, only the first
    // sample's peptide is kept.
    LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
    MsMsPeptideHit peptide = null;
    int[] indices = mTable.getSelectedRows();

    for (int i = 0; i < indices.length; i++) {
      if ((peptide = getPeptide(indices[i])) != null) {
        peptides.putIfAbsent(peptide.getSequenceKey(), peptide);
      }
    }
    return new Vector<>(peptides.values());

  }

  /**
   * @return the distinct proteins of the peptides of the selected queries (empty if none)
   */
  public Vector<MsMsProteinHit> getSelectedProteins() {

    // Keyed by protein id, so a protein shared by several selected peptides is listed once, in the
    // order it is first met.
    LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();

    for (MsMsPeptideHit peptide : getSelectedPeptides()) {
      for (MsMsProteinHit protein : peptide.getProteins().values()) {
        proteins.putIfAbsent(protein.getId(), protein);
      }
    }
    return new Vector<>(proteins.values());

  }

  /*===============================================
    Sort rows
    ===============================================*/

  public boolean sortRows(int sortMode) {

    int rowCount = mTableModel.getRowCount();
    int[] index = null;
    double[] values = null;
    String[] strings = null;
    MsMsQuery query = null;
    boolean na = false;
    double value = 0;

    // An empty table returns false and keeps its order.
    if (rowCount == 0) {
      return false;
    }
    // The sort reorders index together with the keys, and doSortRows then applies the resulting
    // row order.
    index = MathFun.setRange(0, rowCount);

    if (sortMode == SORT_SEQUENCE) {
      strings = new String[rowCount];
      for (int i = 0; i < rowCount; i++) {
        query = getQuery(i);
        na = query.getAssignment() == null || query.getAssignment().isNA();
        // N/A to list end
        strings[i] = na ? "\uFFFD" : query.getAssignment().getSequenceKey();
      }
      IndexedHSort.sort(strings, index, 0, rowCount - 1);
    } else if (sortMode != SORT_NONE) {
      values = new double[rowCount];
      for (int i = 0; i < rowCount; i++) {
        query = getQuery(i);
        na = query.getAssignment() == null || query.getAssignment().isNA();
        switch (sortMode) {
          // E.g. with 200 rows, query 5 in row 3 gets 5.015 and in row 150 gets 5.75. Equal
          // numbers thus keep their row order, and the fraction, below 1, never reaches the next
          // number.
          case SORT_NR:
            // query number, then sample order
            values[i] = query.getNr() + (double)i / rowCount;
            break;
          case SORT_MASS:
            values[i] = query.getMass();
            break;
          case SORT_MZ:
            values[i] = query.getMz();
            break;
          case SORT_MZ_ERROR:
            // The absolute ppm error is used, so errors of -3 and +3 tie; unassigned rows go to
            // the end.
            values[i] = na ? Double.POSITIVE_INFINITY : Math.abs(getError(query));
            break;
          case SORT_RT:
            values[i] = query.getRt();
            break;
          // E.g. plain scores 40 and 25 give keys -40 and -25, so 40 comes first, while a
          // statistical score of 1e-5 comes before 1e-2.
          case SORT_SCORE:
            // best first: highest score, or lowest statistical score; no value to list end
            value = query.getScore(mViewScoreMode);
            values[i] = value == MsMsAssignment.NO_VALUE ? Double.POSITIVE_INFINITY : (DbEngineScoring.isStatScore(mViewScoreMode) ? value : -value);
            break;
          case SORT_INTENSITY:
            // Negated so that the most intense precursor comes first.
            values[i] = -query.getPrecursorIntensity();
            break;
          case SORT_QVALUE:
            value = na ? MsMsAssignment.NO_VALUE : query.getAssignment().getQValue();
            // The lowest q-value comes first, and N/A or missing values go to the end.
            values[i] = value == MsMsAssignment.NO_VALUE ? Double.POSITIVE_INFINITY : value;
            break;
          default:
            // Any other mode uses the row position, which keeps the current order.
            values[i] = i;
            break;
        }
      }
      IndexedHSort.sort(values, index, 0, rowCount - 1);
    }

    doSortRows(index, sortMode);
    return true;

  }

  /**
   * Renderer of the queries cells: N/A sequences in red, the sequence of a significant first
   * assignment in bold.
   */
  private static final class QueriesTableCellRenderer extends MScanTableCellRenderer {

    QueriesTableCellRenderer(QueriesTablePanel tablePanel, int alignment) {
      super(tablePanel, null, alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Only the sequence column is styled. The model index keeps this working after columns are
      // moved.
      if (table.convertColumnIndexToModel(column) == COLUMN_SEQUENCE && value != null) {
        if (MsMsAssignment.NA.equals(value) && !isSelected) {
          setForeground(Color.red);
        }
        // Bold follows the query's significance rather than the cell text, so an N/A cell can be
        // both red and bold.
        if (((QueriesTablePanel)mTablePanel).getQuery(row).isSignificant()) {
          setFont(mBoldFont);
        }
      }
      return this;

    }
  }

}
