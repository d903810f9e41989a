package apps.mscan.tables;

import java.awt.GridLayout;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Table panel of the peptides of an in silico digestion: a row per peptide, with its proteins and
 * positions in them, or, expanded, a row per peptide and protein. The sequence cell holds a
 * DigestRow giving back the peptide and the protein of the row.
 */
public final class ProteinsDigestTablePanel extends MScanTablePanel {

  protected static final int INFO_COLUMNS_COUNT = 8;
  protected static final String[] INFO_COLUMN_NAMES = {"#", "Sequence", "Length", "Mass", "Pred. RT", "pI", "Proteins", "Start-End"};

  protected static final int COLUMN_INDEX = 0;
  protected static final int COLUMN_SEQUENCE = 1;
  protected static final int COLUMN_LENGTH = 2;
  protected static final int COLUMN_MASS = 3;
  protected static final int COLUMN_RT_PRED = 4;
  protected static final int COLUMN_PI = 5;
  protected static final int COLUMN_PROTEINS = 6;
  protected static final int COLUMN_START_END = 7;

  /**
   * Sort modes (MScanConfig.mProteinDigestTableSort, ProteinsDigestTableFrame sort items)
   */
  public static final int SORT_SEQUENCE = 0;
  public static final int SORT_LENGTH = 1;
  public static final int SORT_PROTEIN_SEQUENCE = 2;
  public static final int SORT_MASS = 3;
  public static final int SORT_RT_PRED = 4;
  public static final int SORT_PI = 5;
  public static final int SORT_PROTEIN = 6;

  protected ProteinsDigestTableFrame mParent = null;
  /** A row per peptide and protein? */
  private boolean mExpanded = false;
  /** Charge of the m/z shown in the mass column, 0 for the neutral mass */
  private byte mViewCharge = 0;

  public ProteinsDigestTablePanel(ProteinsDigestTableFrame parent) {

    super(parent);
    mParent = parent;
    mSortMode = mParent.mConfig.mProteinDigestTableSort;
    createTable();

  }

  /**
   * Content of the sequence cell: the peptide and, in the expanded view, the protein of the row.
   */
  private static final class DigestRow {

    private final MsMsPeptideHit mPeptide;
    private final MsMsProteinHit mProtein;
    private final String mText;

    DigestRow(MsMsPeptideHit peptide, MsMsProteinHit protein) {
      mPeptide = peptide;
      mProtein = protein;
      mText = peptide.getSequenceHTML(null, true, false, false, null, null, null);
    }

    @Override
    public String toString() {
      return mText;
    }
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
   * Popup positions (ProteinsDigestTableFrame.setPopupMenu): 3 Find and 4 Remove need a selection.
   */
  protected void preparePopup() {

    boolean selected = mTable.getSelectedRowCount() != 0;

    mPopupMenu.getComponent(3).setEnabled(selected);
    mPopupMenu.getComponent(4).setEnabled(selected);

  }

  /*===============================================
    Create table
    ===============================================*/

  public void createTable() {

    Vector<DigestRow> rows = new Vector<>();
    int row = 0;

    for (MsMsPeptideHit peptide : mParent.mPeptideHash.values()) {
      if (mExpanded) {
        for (MsMsProteinHit protein : getProteins(peptide)) {
          rows.add(new DigestRow(peptide, protein));
        }
      } else {
        rows.add(new DigestRow(peptide, null));
      }
    }

    prepareTable(rows.size());
    setHeader(false, 0, null);

    for (DigestRow digestRow : rows) {
      Vector<MsMsProteinHit> proteins = getProteins(digestRow);
      StringBuilder positions = new StringBuilder();
      PeptidesTableMassObject mass = new PeptidesTableMassObject(digestRow.mPeptide.getCalcMass());

      for (MsMsProteinHit protein : proteins) {
        positions.append(positions.length() > 0 ? MsMsTextTools.LIST_SEPARATOR_STR : "").append(getStartEnd(digestRow.mPeptide, protein));
      }
      mass.setCharge(mViewCharge);
      mTableModel.setValueAt(digestRow, row, COLUMN_SEQUENCE);
      mTableModel.setValueAt(digestRow.mPeptide.getSequenceLength(), row, COLUMN_LENGTH);
      mTableModel.setValueAt(mass, row, COLUMN_MASS);
      mTableModel.setValueAt(MathFun.toPrecision(digestRow.mPeptide.getCalcRt(), 2), row, COLUMN_RT_PRED);
      mTableModel.setValueAt(MathFun.toPrecision(digestRow.mPeptide.getCalcPi(), 2), row, COLUMN_PI);
      mTableModel.setValueAt(MsMsTextTools.getProteinsString(proteins, false, false, MsMsTextTools.PROTEIN_ID), row, COLUMN_PROTEINS);
      mTableModel.setValueAt(positions.toString(), row, COLUMN_START_END);
      row++;
    }

    adjustTable();
    setMassHeader();

    mTableScrollPanel = new JScrollPane(mTable);
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);

    setKeyBindings();
    sortRows(mSortMode);

  }

  /**
   * @return the proteins of the frame holding the peptide, in the frame's order
   */
  private Vector<MsMsProteinHit> getProteins(MsMsPeptideHit peptide) {

    Vector<MsMsProteinHit> proteins = new Vector<>();

    for (MsMsProteinHit protein : mParent.mProteinHash.values()) {
      if (peptide.getProtein(protein.getId()) != null || protein.getPeptide(peptide.getSequenceKey()) != null) {
        proteins.add(protein);
      }
    }
    return proteins;

  }

  /**
   * @return the protein of the row (expanded view) or all the proteins of its peptide
   */
  private Vector<MsMsProteinHit> getProteins(DigestRow row) {

    Vector<MsMsProteinHit> proteins = null;

    if (row.mProtein == null) {
      return getProteins(row.mPeptide);
    }
    proteins = new Vector<>(1);
    proteins.add(row.mProtein);
    return proteins;

  }

  /**
   * @return position of the residues of the peptide in the protein, from 1, -1 if not found
   */
  private static int getStart(MsMsPeptideHit peptide, MsMsProteinHit protein) {

    int start = protein.getSequence() != null ? protein.getSequence().indexOf(peptide.getSequence(true)) : -1;
    return start != -1 ? start + 1 : -1;

  }

  /**
   * @return e.g. "12-20" for the residues 12 to 20 of the protein, "-" if not found
   */
  private static String getStartEnd(MsMsPeptideHit peptide, MsMsProteinHit protein) {

    int start = getStart(peptide, protein);
    return start > 0 ? start + "-" + (start + peptide.getSequenceLength() - 1) : "-";

  }

  public boolean updateTable() {

    if (mTableScrollPanel != null) {
      remove(mTableScrollPanel);
    }
    createTable();
    revalidate();
    return mTable.getRowCount() != 0;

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
          column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.LEFT));
          break;
        case COLUMN_PROTEINS:
        case COLUMN_START_END:
          column.setPreferredWidth(120);
          column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.LEFT));
          break;
        default:
          column.setPreferredWidth(70);
          column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], JLabel.CENTER));
          break;
      }
    }
    setTableCounter();
    mTable.repaint();

  }

  /**
   * Shows a row per peptide and protein, or a row per peptide.
   */
  public void setExpanded(boolean expanded) {

    mExpanded = expanded;
    updateTable();

  }

  /**
   * Shows in the mass column the m/z of the charge, or the neutral mass for 0.
   */
  public void setViewCharge(byte charge) {

    mViewCharge = charge;
    for (int i = 0; i < mTableModel.getRowCount(); i++) {
      ((PeptidesTableMassObject)mTableModel.getValueAt(i, COLUMN_MASS)).setCharge(charge);
    }
    setMassHeader();
    mTable.repaint();

  }

  private void setMassHeader() {

    mModelColumns[COLUMN_MASS].setHeaderValue(mViewCharge > 0 ? "m/z (+" + mViewCharge + ")" : "Mass");
    mTable.getTableHeader().resizeAndRepaint();

  }

  /*===============================================
    Selection
    ===============================================*/

  private DigestRow getRow(int row) {
    return (DigestRow)mTableModel.getValueAt(row, COLUMN_SEQUENCE);
  }

  /**
   * @return the distinct peptides of the selected rows, null if none is selected
   */
  public Vector<MsMsPeptideHit> getSelectedPeptides() {

    LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<>();
    int[] indices = mTable.getSelectedRows();

    for (int i = 0; i < indices.length; i++) {
      peptides.putIfAbsent(getRow(indices[i]).mPeptide.getSequenceKey(), getRow(indices[i]).mPeptide);
    }
    return indices.length != 0 ? new Vector<>(peptides.values()) : null;

  }

  /**
   * @return the distinct proteins of the selected rows, null if none is selected
   */
  public Vector<MsMsProteinHit> getSelectedProteins() {

    LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<>();
    int[] indices = mTable.getSelectedRows();

    for (int i = 0; i < indices.length; i++) {
      for (MsMsProteinHit protein : getProteins(getRow(indices[i]))) {
        proteins.putIfAbsent(protein.getId(), protein);
      }
    }
    return indices.length != 0 ? new Vector<>(proteins.values()) : null;

  }

  /**
   * Removes the peptides of the selected rows from the table (all their rows) and from the
   * peptides of the frame, which are the ones exported.
   * @return false if the table is left empty
   */
  public boolean removeRows() {

    Vector<MsMsPeptideHit> peptides = getSelectedPeptides();
    HashSet<String> keys = new HashSet<>();

    if (peptides != null) {
      for (MsMsPeptideHit peptide : peptides) {
        keys.add(peptide.getSequenceKey());
        mParent.mPeptideHash.remove(peptide.getSequenceKey());
      }
      for (int i = mTableModel.getRowCount() - 1; i >= 0; i--) {
        if (keys.contains(getRow(i).mPeptide.getSequenceKey())) {
          mTableModel.removeRow(i);
        }
      }
      setTableCounter();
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
    DigestRow row = null;
    Vector<MsMsProteinHit> proteins = null;
    Vector<String> proteinIds = new Vector<>(mParent.mProteinHash.keySet());

    if (rowCount == 0) {
      return false;
    }
    index = MathFun.setRange(0, rowCount);

    if (sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEIN) {
      strings = new String[rowCount];
      for (int i = 0; i < rowCount; i++) {
        row = getRow(i);
        // by protein, then by sequence
        strings[i] = (sortMode == SORT_PROTEIN ? mTableModel.getValueAt(i, COLUMN_PROTEINS) + "\t" : "") + row.mPeptide.getSequenceKey();
      }
      IndexedHSort.sort(strings, index, 0, rowCount - 1);
    } else {
      values = new double[rowCount];
      for (int i = 0; i < rowCount; i++) {
        row = getRow(i);
        switch (sortMode) {
          case SORT_LENGTH:
            values[i] = row.mPeptide.getSequenceLength();
            break;
          case SORT_PROTEIN_SEQUENCE:
            // order of the first protein in the frame, then position in it
            proteins = getProteins(row);
            values[i] = proteins.isEmpty() ? Double.POSITIVE_INFINITY
              : proteinIds.indexOf(proteins.get(0).getId()) * 1e7 + Math.max(getStart(row.mPeptide, proteins.get(0)), 0);
            break;
          case SORT_MASS:
            values[i] = row.mPeptide.getCalcMass();
            break;
          case SORT_RT_PRED:
            values[i] = row.mPeptide.getCalcRt();
            break;
          case SORT_PI:
            values[i] = row.mPeptide.getCalcPi();
            break;
          default:
            values[i] = i;
            break;
        }
      }
      IndexedHSort.sort(values, index, 0, rowCount - 1);
    }

    doSortRows(index, sortMode);
    return true;

  }

}
