package apps.mscan.tables;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Peptides table panel: a row per peptide, with its sequence, mass, position in the frame's
 * protein, pI, predicted RT and proteins, then a column per sample showing the peptide's hit there
 * in the view mode (PeptidesTableObject). The sequence cell holds the peptide itself.
 */
public final class PeptidesTablePanel extends MScanTablePanel {

  protected static final int INFO_COLUMNS_COUNT = 7;
  protected static final String[] INFO_COLUMN_NAMES = {"#", "Sequence", "Mass", "Start-End", "pI", "Pred. RT", "Proteins"};

  protected static final int COLUMN_INDEX = 0;
  protected static final int COLUMN_SEQUENCE = 1;
  protected static final int COLUMN_MASS = 2;
  protected static final int COLUMN_START_END = 3;
  protected static final int COLUMN_PI = 4;
  protected static final int COLUMN_RT_PRED = 5;
  protected static final int COLUMN_PROTEINS = 6;

  /**
   * Sort modes by index (MScanConfig.mPeptidesTableSort, PeptidesTableFrame sort items); 0 keeps
   * the order of the samples.
   */
  public static final String[] SORT_STR = {"Sample", "Sequence", "Prot. sequence", "Mass", "Mean RT", "Mean score", "Mean q-value",
    "Sequence length", "pI", "Predicted RT", "Protein", "Mean PEP", "Mean queries #"};
  public static final int SORT_NONE = 0;
  public static final int SORT_SEQUENCE = 1;
  public static final int SORT_PROTEIN_SEQUENCE = 2;
  public static final int SORT_MASS = 3;
  public static final int SORT_RT = 4;
  public static final int SORT_SCORE = 5;
  public static final int SORT_QVALUE = 6;
  public static final int SORT_LENGTH = 7;
  public static final int SORT_PI = 8;
  public static final int SORT_RT_PRED = 9;
  public static final int SORT_PROTEIN = 10;
  public static final int SORT_PEP = 11;
  public static final int SORT_QUERIES = 12;

  /** Score methods of q-value and PEP (DbEngineScoring) */
  private static final int SCORE_QVALUE = 6;
  private static final int SCORE_PEP = 7;

  protected PeptidesTableFrame mParent = null;
  /** Score method of the score view (DbEngineScoring) */
  protected int mViewScoreMode = 0;
  private Sample[] mSamples = null;
  /** Items of the iTRAQ submenu, as added to the frame's view group */
  private Vector<JRadioButtonMenuItem> mITraqItems = new Vector<>();

  public PeptidesTablePanel(PeptidesTableFrame parent) {

    super(parent);
    mParent = parent;
    mSortMode = mParent.mConfig.mPeptidesTableSort;
    mViewMode = mParent.mConfig.mPeptidesTableView;
    mViewScoreMode = mParent.mConfig.mPeptidesTableScoreView;
    createTable();

  }

  protected void setKeyBindings() {

    super.setKeyBindings();
    // Enter: peptide info; Shift+Enter: queries list
    mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Peptide info");
    mTable.getActionMap().put("Peptide info", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        mParent.showPeptideInfo();
      }
    });
    mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "Queries list");
    mTable.getActionMap().put("Queries list", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        mParent.showQueriesList();
      }
    });

  }

  protected int getInfoColumnsCount() {
    return INFO_COLUMNS_COUNT;
  }

  protected String[] getInfoColumnNames() {
    return INFO_COLUMN_NAMES;
  }

  /**
   * @return the info column names followed by the sample names
   */
  protected String[] getColumnNames() {

    String[] columnNames = new String[INFO_COLUMNS_COUNT + mSamples.length];

    System.arraycopy(INFO_COLUMN_NAMES, 0, columnNames, 0, INFO_COLUMNS_COUNT);
    for (int i = 0; i < mSamples.length; i++) {
      columnNames[INFO_COLUMNS_COUNT + i] = mSamples[i].getName();
    }
    return columnNames;

  }

  protected void setColumnColors() {
  }

  /**
   * Popup positions (PeptidesTableFrame.setPopupMenu): 6 List..., 7 Peptide info, 8 Remove.
   */
  protected void preparePopup() {

    int count = mTable.getSelectedRowCount();

    mPopupMenu.getComponent(6).setEnabled(count != 0);
    ((JMenu)mPopupMenu.getComponent(6)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
    mPopupMenu.getComponent(7).setEnabled(count == 1);
    mPopupMenu.getComponent(8).setEnabled(count != 0);
    prepareITraqPopup();

  }

  /*===============================================
    Create table
    ===============================================*/

  public void createTable() {

    Vector<MsMsPeptideHit> peptidesList = mParent.mPeptidesList;
    PTMSymbolsMap ptmSymbolsMap = null;
    MsMsPeptideHit peptide = null;
    MsMsPeptideHit samplePeptide = null;
    boolean present = false;

    mSamples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
    if (peptidesList == null) {
      peptidesList = new Vector<>(SampleTools.getPeptides(mSamples).values());
    }

    prepareTable(peptidesList.size());
    setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
    if (mParent.getWorker() != null) {
      mParent.getWorker().updateProgress(10);
    }
    if (mParent.mConfig.mPTMColors) {
      ptmSymbolsMap = PTMTools.getPtmSymbolsMap(mSamples);
    }

    // Rows are filled from the end, so a peptide found in no sample removes its own row only
    for (int i = peptidesList.size() - 1; i >= 0; i--) {
      peptide = peptidesList.get(i);
      present = false;
      for (int j = 0; j < mSamples.length; j++) {
        if (mSamples[j].getPeptides() != null && (samplePeptide = mSamples[j].getPeptide(peptide.getSequenceKey())) != null) {
          mTableModel.setValueAt(new PeptidesTableObject(samplePeptide, mViewMode, mViewScoreMode, 0), i, INFO_COLUMNS_COUNT + j);
          // the info columns show the hit of the first sample holding the peptide
          if (!present) {
            setInfo(i, samplePeptide, ptmSymbolsMap);
          }
          present = true;
        }
      }
      if (!present) {
        mTableModel.removeRow(i);
      }
      if (mParent.getWorker() != null) {
        mParent.getWorker().incrementProgress(80.0 / peptidesList.size());
      }
    }

    adjustTable();
    showColumn(COLUMN_MASS, mParent.mConfig.mPeptidesTableViewMass);
    showColumn(COLUMN_START_END, mParent.mConfig.mPeptidesTableViewStartEnd && getProteinSequence() != null);
    showColumn(COLUMN_PI, mParent.mConfig.mPeptidesTableViewIp);
    showColumn(COLUMN_RT_PRED, mParent.mConfig.mPeptidesTableViewRtPred);
    showColumn(COLUMN_PROTEINS, mParent.mConfig.mPeptidesTableViewProteins);

    mTableScrollPanel = new JScrollPane(mTable);
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);

    setKeyBindings();

    if (mSortMode != SORT_NONE) {
      sortRows(mSortMode);
    }

  }

  private void setInfo(int row, MsMsPeptideHit peptide, PTMSymbolsMap ptmSymbolsMap) {

    mTableModel.setValueAt(new PeptidesTableObject(peptide, PeptidesTableObject.VIEW_SEQUENCE_HTML, 0, 0, ptmSymbolsMap), row, COLUMN_SEQUENCE);
    mTableModel.setValueAt(new PeptidesTableMassObject(peptide.getCalcMass()), row, COLUMN_MASS);
    mTableModel.setValueAt(getStartEnd(peptide), row, COLUMN_START_END);
    mTableModel.setValueAt(MathFun.toPrecision(peptide.getCalcPi(), 2), row, COLUMN_PI);
    mTableModel.setValueAt(MathFun.toPrecision(peptide.getCalcRt(), 2), row, COLUMN_RT_PRED);
    mTableModel.setValueAt(MsMsTextTools.getProteinsString(SampleTools.getPeptideProteins(peptide, mSamples).values(), true, false,
      MsMsTextTools.PROTEIN_ID), row, COLUMN_PROTEINS);

  }

  /**
   * @return the sequence of the frame's protein, null if none
   */
  private String getProteinSequence() {
    return mParent.mProtein != null ? mParent.mProtein.getSequence() : null;
  }

  /**
   * @return position of the residues of the peptide in the frame's protein, from 1, -1 if not found
   */
  private int getStart(MsMsPeptideHit peptide) {

    String sequence = getProteinSequence();
    int start = (sequence == null || peptide.isNA()) ? -1 : sequence.indexOf(peptide.getSequence(true));
    return start != -1 ? start + 1 : -1;

  }

  /**
   * @return e.g. "12-20" for the residues 12 to 20 of the protein, "-" if not found
   */
  private String getStartEnd(MsMsPeptideHit peptide) {

    int start = getStart(peptide);
    return start > 0 ? start + "-" + (start + peptide.getSequenceLength() - 1) : "-";

  }

  /**
   * Shows or hides a column; the start-end column is filled again when shown, since the protein
   * sequence may have been retrieved meanwhile.
   */
  @Override
  public void showColumn(int modelIndex, boolean show) {

    if (show && modelIndex == COLUMN_START_END) {
      for (int i = 0; i < mTableModel.getRowCount(); i++) {
        mTableModel.setValueAt(getStartEnd(getPeptide(i)), i, COLUMN_START_END);
      }
    }
    super.showColumn(modelIndex, show);

  }

  public boolean updateTable() {

    if (mTableScrollPanel != null) {
      remove(mTableScrollPanel);
    }
    createTable();
    return mTable.getRowCount() != 0;

  }

  /**
   * Renames the sample columns after the samples.
   */
  public void updateHeader() {

    String[] columnNames = getColumnNames();

    for (int i = INFO_COLUMNS_COUNT; i < columnNames.length; i++) {
      mModelColumns[i].setHeaderValue(columnNames[i]);
    }
    mTable.getTableHeader().repaint();
    mTable.repaint();

  }

  public void adjustTable() {

    TableColumn column = null;

    for (int i = 0; i < mTable.getColumnCount(); i++) {
      column = mTable.getColumnModel().getColumn(i);
      column.setCellEditor(new MScanTableCellEditor());
      switch (mTable.convertColumnIndexToModel(i)) {
        case COLUMN_INDEX:
          column.setPreferredWidth(40);
          column.setMinWidth(40);
          column.setMaxWidth(70);
          column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
          break;
        case COLUMN_SEQUENCE:
          column.setPreferredWidth(250);
          column.setCellRenderer(new PeptidesTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.LEFT));
          break;
        case COLUMN_PROTEINS:
          column.setPreferredWidth(200);
          column.setCellRenderer(new PeptidesTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.LEFT));
          break;
        case COLUMN_MASS:
        case COLUMN_START_END:
        case COLUMN_PI:
        case COLUMN_RT_PRED:
          column.setPreferredWidth(80);
          column.setCellRenderer(new PeptidesTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.CENTER));
          break;
        default:
          column.setPreferredWidth(mViewMode == PeptidesTableObject.VIEW_EXPMASS ? 110 : 70);
          column.setCellRenderer(new PeptidesTableCellRenderer(this, mParent.mConfig.mTableColors[1], JLabel.CENTER));
          break;
      }
    }
    setTableCounter();
    mTable.repaint();

  }

  /**
   * Sets the view mode of the sample columns (PeptidesTableObject.VIEW_*), keeping the score method.
   */
  public void setViewMode(int viewMode) {
    setViewMode(viewMode, mViewScoreMode);
  }

  /**
   * Sets the view mode of the sample columns and, for the score view, the score method.
   */
  public void setViewMode(int viewMode, int scoreMode) {

    PeptidesTableObject tableObject = null;

    for (int i = 0; i < mTableModel.getRowCount(); i++) {
      for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++) {
        if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(i, j)) != null) {
          tableObject.setViewMode(viewMode);
          tableObject.setScoreMode(scoreMode);
        }
      }
    }
    mViewMode = viewMode;
    mViewScoreMode = scoreMode;
    adjustTable();

  }

  /*===============================================
    Selection
    ===============================================*/

  private MsMsPeptideHit getPeptide(int row) {
    return ((PeptidesTableObject)mTableModel.getValueAt(row, COLUMN_SEQUENCE)).getPeptide();
  }

  /**
   * @return the peptide of the first selected row, null if none
   */
  public MsMsPeptideHit getSelectedPeptide() {

    int index = mTable.getSelectedRow();
    return index != -1 ? getPeptide(index) : null;

  }

  /**
   * @return the peptides of the selected rows, null if none is selected
   */
  public Vector<MsMsPeptideHit> getSelectedPeptides() {

    int[] indices = mTable.getSelectedRows();
    Vector<MsMsPeptideHit> peptides = null;

    if (indices.length != 0) {
      peptides = new Vector<>(indices.length);
      for (int i = 0; i < indices.length; i++) {
        peptides.add(getPeptide(indices[i]));
      }
    }
    return peptides;

  }

  /**
   * @return the proteins holding the selected peptides in the shown samples (empty if none)
   */
  public Vector<MsMsProteinHit> getSelectedProteins() {

    LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
    Vector<MsMsPeptideHit> peptides = getSelectedPeptides();

    if (peptides != null) {
      for (MsMsPeptideHit peptide : peptides) {
        for (MsMsProteinHit protein : SampleTools.getPeptideProteins(peptide, mSamples).values()) {
          proteins.putIfAbsent(protein.getId(), protein);
        }
      }
    }
    return new Vector<>(proteins.values());

  }

  /**
   * @return the families of the proteins of the selected peptides (empty if none)
   */
  public Vector<MsMsProteinFamily> getSelectedFamilies() {

    LinkedHashMap<String, MsMsProteinFamily> families = new LinkedHashMap<>();
    HashMap<String, Vector<MsMsProteinFamily>> mapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());
    Vector<MsMsProteinFamily> proteinFamilies = null;

    if (mapping != null) {
      for (MsMsProteinHit protein : getSelectedProteins()) {
        if ((proteinFamilies = mapping.get(protein.getId())) != null) {
          for (MsMsProteinFamily family : proteinFamilies) {
            families.putIfAbsent(family.getId(), family);
          }
        }
      }
    }
    return new Vector<>(families.values());

  }

  /**
   * Removes the selected peptides from the table and from the shown samples (from the frame's
   * protein only, if it has one), then updates the samples.
   * @return false if the table is left empty
   */
  public boolean removeRows() {

    int[] indices = mTable.getSelectedRows();
    MsMsPeptideHit peptide = null;

    if (indices.length != 0) {
      for (int i = indices.length - 1; i >= 0; i--) {
        peptide = getPeptide(indices[i]);
        mTableModel.removeRow(indices[i]);
        for (Sample sample : mSamples) {
          if (sample.getPeptides() != null) {
            sample.removePeptide(peptide, mParent.mProtein);
          }
        }
      }
      setTableCounter();
      SampleTools.updateSamples(mParent.mExperiment, mParent.mGroup, mParent.mSample, true, true, false);
      mParent.mExperiment.trimProteinsInfo();
    }
    return mTableModel.getRowCount() != 0;

  }

  /*===============================================
    Sort rows
    ===============================================*/

  public boolean sortRows(int sortMode) {

    int rowCount = mTableModel.getRowCount();
    int[] index = null;
    double[] values = null;
    String[] strings = null;
    MsMsPeptideHit peptide = null;

    if (rowCount == 0) {
      return false;
    }
    index = MathFun.setRange(0, rowCount);

    if (sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEIN) {
      strings = new String[rowCount];
      for (int i = 0; i < rowCount; i++) {
        peptide = getPeptide(i);
        if (sortMode == SORT_SEQUENCE) {
          strings[i] = peptide.isNA() ? "\uFFFD" : peptide.getSequenceKey();
        } else {
          strings[i] = ((String)mTableModel.getValueAt(i, COLUMN_PROTEINS)).toLowerCase();
          strings[i] = strings[i].length() == 0 || peptide.isNA() ? "\uFFFD" : strings[i];
        }
      }
      IndexedHSort.sort(strings, index, 0, rowCount - 1);
    } else if (sortMode != SORT_NONE) {
      values = new double[rowCount];
      for (int i = 0; i < rowCount; i++) {
        peptide = getPeptide(i);
        switch (sortMode) {
          case SORT_PROTEIN_SEQUENCE:
            values[i] = getStart(peptide) > 0 ? getStart(peptide) : Double.POSITIVE_INFINITY;
            break;
          case SORT_MASS:
            values[i] = peptide.getCalcMass();
            break;
          case SORT_LENGTH:
            values[i] = peptide.getSequenceLength();
            break;
          case SORT_PI:
            values[i] = peptide.getCalcPi();
            break;
          case SORT_RT_PRED:
            values[i] = peptide.getCalcRt();
            break;
          default:
            values[i] = getMean(i, sortMode);
            break;
        }
        // N/A peptides to list end
        if (peptide.isNA()) {
          values[i] = Double.POSITIVE_INFINITY;
        }
      }
      IndexedHSort.sort(values, index, 0, rowCount - 1);
    }

    doSortRows(index, sortMode);
    return true;

  }

  /**
   * Mean over the samples holding the peptide of the row, negated where higher is better
   * (score, queries #), so that the ascending sort lists the best first.
   * @return the mean; positive infinity if no sample has a value
   */
  private double getMean(int row, int sortMode) {

    PeptidesTableObject tableObject = null;
    double sum = 0.0;
    double value = 0.0;
    int count = 0;

    for (int j = INFO_COLUMNS_COUNT; j < mTableModel.getColumnCount(); j++) {
      if ((tableObject = (PeptidesTableObject)mTableModel.getValueAt(row, j)) != null) {
        switch (sortMode) {
          case SORT_RT:
            value = tableObject.getPeptide().getRt(0);
            break;
          case SORT_SCORE:
            value = -tableObject.getPeptide().getScore();
            break;
          case SORT_QVALUE:
            value = getBestStatScore(tableObject.getPeptide(), SCORE_QVALUE);
            break;
          case SORT_PEP:
            value = getBestStatScore(tableObject.getPeptide(), SCORE_PEP);
            break;
          case SORT_QUERIES:
            value = -tableObject.getPeptide().getQueriesCount();
            break;
          default:
            value = 0.0;
            break;
        }
        if (value != MsMsAssignment.NO_VALUE) {
          sum += value;
          count++;
        }
      }
    }
    return count > 0 ? sum / count : Double.POSITIVE_INFINITY;

  }

  /**
   * @return the lowest value of the statistical score method over the queries of the peptide,
   * MsMsAssignment.NO_VALUE if none
   */
  private static double getBestStatScore(MsMsPeptideHit peptide, int method) {

    double best = MsMsAssignment.NO_VALUE;
    double value = 0.0;

    for (MsMsQuery query : peptide.getQueriesList()) {
      if ((value = query.getScore(method)) != MsMsAssignment.NO_VALUE && (best == MsMsAssignment.NO_VALUE || value < best)) {
        best = value;
      }
    }
    return best;

  }

  /*===============================================
    iTRAQ popup
    ===============================================*/

  /**
   * Rebuilds the iTRAQ submenu of the frame: an item per class but the reference, giving view
   * modes PeptidesTableObject.VIEW_ITRAQ + k.
   */
  private void prepareITraqPopup() {

    JRadioButtonMenuItem radioMenuItem = null;
    String referenceName = null;
    int counter = 0;
    boolean isITraq = mParent.mExperiment.isITraq();

    mParent.mITraqPopup.setEnabled(isITraq);
    if (isITraq) {
      for (JRadioButtonMenuItem item : mITraqItems) {
        mParent.mViewMenuGroup.remove(item);
        item.removeActionListener(mParent);
      }
      mITraqItems.clear();
      mParent.mITraqPopup.removeAll();
      referenceName = mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);
      for (int i = 0; i < mParent.mExperiment.getITraqConfig().mClassesCount; i++) {
        if (i != mParent.mExperiment.getITraqConfig().mReferenceClass) {
          radioMenuItem = new JRadioButtonMenuItem(mParent.mExperiment.getITraqConfig().mClassNames.get(i) + "/" + referenceName);
          mParent.mViewMenuGroup.add(radioMenuItem);
          mITraqItems.add(radioMenuItem);
          radioMenuItem.addActionListener(mParent);
          radioMenuItem.setSelected(mViewMode == PeptidesTableObject.VIEW_ITRAQ + counter);
          mParent.mITraqPopup.add(radioMenuItem);
          counter++;
        }
      }
    }

  }

}
