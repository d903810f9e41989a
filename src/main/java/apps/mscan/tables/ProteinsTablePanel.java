/*
 * Builds a Swing table of the experiment's protein hits for the group and sample chosen in the
 * parent frame, with seven info columns followed by one column per sample. createTable collects
 * the proteins, or takes the frame's ready list, fills each sample cell with a
 * ProteinsTableObject, drops rows found in no sample, then sets renderers, optional columns, key
 * bindings and the configured sort. The panel reads shared state from ProteinsTableFrame:
 * experiment, mGroup and mSample (-1 meaning all), config and popup menus. Selection helpers
 * rebuild proteins from the ID column and feed the peptide, family and query lookups, and
 * removeRows edits the experiment as well as the table.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/*===============================================
  Proteins table panel
  ===============================================*/

public final class ProteinsTablePanel extends MScanTablePanel {

  // Static table members

  protected static final int INFO_COLUMNS_COUNT = 7;
  /**
   * Entries are indexed by the COLUMN_* constants, and getColumnNames copies the first
   * INFO_COLUMNS_COUNT of them, so the array must hold at least that many names in this order.
   */
  protected static final String[] INFO_COLUMN_NAMES = {"#", "ID", "Name", "Family", "Gene", "Organism", "Mass"};

  /**
   * Model column indices of the info columns; sample columns start right after them, at model
   * index INFO_COLUMNS_COUNT (7).
   */
  protected static final int COLUMN_INDEX = 0;
  protected static final int COLUMN_ID = 1;
  protected static final int COLUMN_NAME = 2;
  protected static final int COLUMN_FAMILY = 3;
  protected static final int COLUMN_GENE = 4;
  protected static final int COLUMN_ORGANISM = 5;
  protected static final int COLUMN_MASS = 6;

  /**
   * Labels line up with the SORT_* values 0 to 8, so SORT_NONE (0) is labelled with the original
   * sample order.
   */
  public static final String[] SORT_STR        = {"Sample", "ID", "Name", "Gene", "Organism", "Mass", "Score", "Pep. count", "Coverage"};
  public static final int SORT_NONE        = 0;
  public static final int SORT_ID          = 1;
  public static final int SORT_NAME        = 2;
  public static final int SORT_GENE        = 3;
  public static final int SORT_ORGANISM    = 4;
  public static final int SORT_MASS        = 5;
  public static final int SORT_SCORE       = 6;
  public static final int SORT_PEPTIDES    = 7;
  public static final int SORT_COVERAGE    = 8;
  public static final int SORT_FAMILY      = 9;

  // Class members

  protected ProteinsTableFrame mParent = null;
  /**
   * Number of sample columns for the current group/sample scope, set in createTable before
   * prepareTable. getColumnNames and setColumnColors size their arrays from it, so they are only
   * valid after that assignment.
   */
  private int                   mSamplesCount = 0;

  /*===============================================
    Constructor
    ===============================================*/

  public ProteinsTablePanel(ProteinsTableFrame parent) {

    // The base constructor runs first, then the sort and view modes are copied from the config,
    // because createTable uses mViewMode for every cell and mSortMode for the initial sort.
    super(parent);
    mParent = parent;
    mSortMode = mParent.mConfig.mProteinsTableSort;
    mViewMode = mParent.mConfig.mProteinsTableView;
    createTable();
    
  }

  /*===============================================
    Set key bindings
    ===============================================*/

  protected void setKeyBindings() {

    // Both maps are fetched before the base bindings are installed, so the Enter entries put below
    // replace any action the base or JTable had for the same keystrokes. The ancestor condition
    // makes them fire while focus is in the table or one of its children, such as an active cell
    // editor.
    InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap aMap = mTable.getActionMap();

    super.setKeyBindings();

    // Plain Enter opens the peptide list for the selection through the parent frame.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Peptide list");
    aMap.put("Peptide list", new AbstractAction() {
      public void actionPerformed(ActionEvent e){
        mParent.showPeptidesList();
      }
    });

    // Shift+Enter opens the queries list instead; the modifier mask is what tells it apart from
    // the plain Enter binding.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "Queries list");
    aMap.put("Queries list", new AbstractAction() {
      public void actionPerformed(ActionEvent e){
        mParent.showQueriesList();
      }
    });

  }

  /*===============================================
    Get info columns count
    ===============================================*/

  protected int getInfoColumnsCount() {

    return INFO_COLUMNS_COUNT;

  }

  /*===============================================
    Get info column names
    ===============================================*/

  protected String[] getInfoColumnNames() {

    return INFO_COLUMN_NAMES;

  }

  /*===============================================
    Get column names
    ===============================================*/

  protected String[] getColumnNames() {

    String[] columnNames = null;

    // Seven info names plus one header per sample column; in single-sample mode only index
    // INFO_COLUMNS_COUNT is filled below.
    columnNames = new String[INFO_COLUMNS_COUNT + mSamplesCount];
    
    for (int i = 0; i < INFO_COLUMNS_COUNT; i++) {
      columnNames[i] = INFO_COLUMN_NAMES[i];
    }

    // With no sample chosen, the headers come either from experiment-wide sample indices (no group
    // chosen) or from indices within the chosen group.
    if (mParent.mSample == -1) {
      if (mParent.mGroup == -1) {
        for (int i = 0; i < mSamplesCount; i++) {
          columnNames[i + INFO_COLUMNS_COUNT] = mParent.mExperiment.getSample(i).getName();
        }
        return columnNames;
      }
      for (int i = 0; i < mSamplesCount; i++) {
        columnNames[i + INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName();
      }
      return columnNames;
    }

    // A single chosen sample is looked up inside the chosen group, so this path needs mGroup to be
    // a real group index.
    columnNames[INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getName();
    return columnNames;

  }

  /*===============================================
    Set columns colors
    ===============================================*/

  protected void setColumnColors() {

    Color[] columnColors = null;
    // counter walks model column indices and starts at the first sample column once the info
    // columns are coloured.
    int counter = INFO_COLUMNS_COUNT;
    boolean colored = true;

    columnColors = new Color[INFO_COLUMNS_COUNT + mSamplesCount];

    // Info columns
    for (int i = 0; i < counter; i++) {
      // Info columns always take the base colour mTableColors[0]; mTableColors[1] is the highlight
      // used for sample columns.
      columnColors[i] = mParent.mConfig.mTableColors[0];
    }

    if (mParent.mSample == -1) {

      // Colours are assigned group by group, so column order must follow the experiment's group
      // order. Example: groups of 2 and 3 samples give columns 7-8 the highlight colour and 9-11
      // the base colour, and a third group would switch back to the highlight.
      if (mParent.mGroup == -1) {
        // Alternate colors between groups
        for (int i = 0; i < mParent.mExperiment.getGroupsCount(); i++) {
          for (int j = 0; j < mParent.mExperiment.getGroup(i).getSamplesCount(); j++) {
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
        // Within a single group every sample column gets the highlight colour, since there is no
        // group boundary to mark.
        for (int i = 0; i < mParent.mExperiment.getGroup(mParent.mGroup).getSamplesCount(); i++) {
          columnColors[counter++] = mParent.mConfig.mTableColors[1];
        }
      }

    } else {

      columnColors[counter] = mParent.mConfig.mTableColors[1];

    }

    // The finished array is published in one step, so the renderers never see a half-filled array.
    mColumnColors = columnColors;

  }

  /*===============================================
    Prepare popup menu
    ===============================================*/

  protected void preparePopup() {

    // Popup items are addressed by fixed positions below, so reordering the popup menu changes
    // which item each line enables.
    int[] indices = mTable.getSelectedRows();

    // Enable/disable popup menu elements
    ((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(4).setEnabled(mParent.mExperiment.hasFamilies());

    ((JMenu)mPopupMenu.getComponent(4)).getMenuComponent(0).setEnabled(mParent.mExperiment.hasFamilies());

    // Submenu 6 needs a selection; inside it, item 2 also needs protein families and item 4 a
    // selection.
    mPopupMenu.getComponent(6).setEnabled(indices.length != 0);
    ((JMenu)mPopupMenu.getComponent(6)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
    ((JMenu)mPopupMenu.getComponent(6)).getMenuComponent(4).setEnabled(indices.length != 0);

    mPopupMenu.getComponent(7).setEnabled(indices.length != 0);

    // Items 8 and 9 need exactly one selected row that is not a decoy; because && short-circuits,
    // getSelectedProtein is only called when one row is selected.
    mPopupMenu.getComponent(8).setEnabled(indices.length == 1 && !FdrTools.checkDecoyProtein(getSelectedProtein(), mParent.mConfig.mDecoyProteinId));
    mPopupMenu.getComponent(9).setEnabled(indices.length == 1 && !FdrTools.checkDecoyProtein(getSelectedProtein(), mParent.mConfig.mDecoyProteinId));

    mPopupMenu.getComponent(10).setEnabled(indices.length != 0);

    // Prepare iTRAQ popup menu
    prepareITraqPopup();

  }
  
  /*===============================================
    Create table
    ===============================================*/

  public void createTable() {

    LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
    Vector<MsMsProteinHit>    proteinsList = null;
    Sample[]                  samples = null;
    MsMsProteinHit            currentProtein = null;
    MsMsProteinHit            currentSampleProtein = null;
    HashMap<String, Vector<MsMsProteinFamily>> familiesMapping = null;
    int                       proteinsCount = 0;
    int                       naIndex = 0;
    boolean                   present = false;

    // Prepare proteins list
    if (mParent.mProteinsList == null) {
      
      // Group or sample specific query
      mParent.mExperiment.getProteins(proteinsHash = new LinkedHashMap<>(1000), mParent.mGroup, mParent.mSample);

      // Create proteins list
      proteinsList = new Vector<> (proteinsHash.values());

      // Move NA to list end
      if ((naIndex = proteinsList.indexOf(new MsMsProteinHit("N/A"))) != -1) {
        // Removing and re-adding moves the N/A entry to the end of the list, so it becomes the
        // last table row before any sort.
        proteinsList.add(proteinsList.remove(naIndex));
      }

    } else {
      
      // A list already supplied by the frame is used as it is, without moving the N/A entry.
      proteinsList = mParent.mProteinsList;
      
    }
    
    // Get experiment parameters
    mSamplesCount = mParent.mExperiment.getSamplesCount(mParent.mGroup, mParent.mSample);
    
    // Prepare table
    proteinsCount = proteinsList.size();
    // One row per protein is reserved here; rows whose protein turns up in no sample are removed
    // in the loop below.
    prepareTable(proteinsCount);

    // Set header
    setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
    // Colours are computed only after mSamplesCount is set above, because the colour array is
    // sized from it.
    setColumnColors();
    
    // Get samples array
    samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);

    // Get proteins to families mapping
    familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());
    
    // Set progress
    if (mParent.getWorker() != null) {
      // Setup counts as 10 percent; the loop spreads the other 90 evenly, e.g. 200 proteins add
      // 0.45 each, ending at 100.
      mParent.getWorker().updateProgress(10);
    }
    
    // Populate table (in reverse order)
    for (int i = proteinsCount - 1; i >= 0; i--) {

      // Rows are filled from the last to the first so that removeRow(i) only shifts rows already
      // processed, and the indices still to visit stay valid.
      currentProtein = proteinsList.get(i);
      present = false;
      
      // Get matching proteins from various samples
      for (int j = 0; j < mSamplesCount; j++) {
        
        // samples[j] lines up with column j + INFO_COLUMNS_COUNT; a null result leaves that cell
        // empty, meaning the protein is absent from that sample.
        if ((currentSampleProtein = samples[j].getProtein(currentProtein)) != null) {
          
          mTableModel.setValueAt(new ProteinsTableObject(currentSampleProtein, mViewMode), i, j + INFO_COLUMNS_COUNT);
          present = true;
          
        }
        
      }

      // Update row data
      if (present) {
        // Info cells are written only for proteins seen in at least one sample; other rows are
        // dropped, so every remaining row has at least one sample cell.
        mTableModel.setValueAt(currentProtein.getId(), i, COLUMN_ID);
        mTableModel.setValueAt(currentProtein.getName(), i, COLUMN_NAME);
        // Family text is empty when the experiment yields no family mapping; sortRows relies on
        // this cell never being null.
        mTableModel.setValueAt((familiesMapping != null) ? MsMsTextTools.getFamilesString(familiesMapping.get(currentProtein.getId())) : "", i, COLUMN_FAMILY);
        // Missing gene and organism become empty strings, which sortRows needs because it
        // lowercases these cells without null checks.
        mTableModel.setValueAt((currentProtein.getGene() == null) ? "" : currentProtein.getGene(), i, COLUMN_GENE);
        mTableModel.setValueAt((currentProtein.getOrganism() == null) ? "" : currentProtein.getOrganism(), i, COLUMN_ORGANISM);
        // sortRows later reads this cell back as a Double when sorting by mass.
        mTableModel.setValueAt(currentProtein.getMass(), i, COLUMN_MASS);
      } else {
        mTableModel.removeRow(i);
      }
      
      // Update progress
      if (mParent.getWorker() != null) {
        mParent.getWorker().incrementProgress((double) 90 / (double) proteinsCount);
      }
      
    }
    
    // Adjust table
    adjustTable();

    // Show/hide optional columns
    showColumn(COLUMN_FAMILY, mParent.mConfig.mProteinsTableViewFamily);
    showColumn(COLUMN_GENE, mParent.mConfig.mProteinsTableViewGene);
    showColumn(COLUMN_ORGANISM, mParent.mConfig.mProteinsTableViewOrganism);
    showColumn(COLUMN_MASS, mParent.mConfig.mProteinsTableViewMass);

    // Scroll panel
    mTableScrollPanel = new JScrollPane(mTable);
    
    // Add
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);

    // Set bindings
    setKeyBindings();
    
    // Sort by user default option
    if (mSortMode != SORT_NONE) {
      // The configured default sort is applied once the rows, renderers and bindings exist.
      sortRows(mSortMode);
    }
    
  }

  /*===============================================
    Update table
    ===============================================*/

  public boolean updateTable() {

    if (mTableScrollPanel != null) {
      // Without this removal each rebuild would add another scroll pane to the grid layout next to
      // the old one.
      remove(mTableScrollPanel);
    }
    
    createTable();
    
    if (mTable.getRowCount() != 0) {
      // Returns true only if the rebuilt table still has rows, letting the caller react to an
      // empty result.
      return true;
    } else {
      return false;
    }

  }

  /*===============================================
    Update header
    ===============================================*/

  public void updateHeader() {

    String[] columnNames = null;
    int columnCount = 1;

    columnNames = getColumnNames();
    columnCount = mTable.getColumnCount();
    
    // Update names
    for (int i = 0; i < columnCount; i++) {
      // View indices are converted to model indices because columns can be moved or hidden; only
      // sample headers are renamed, info headers keep their names.
      if (mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT) {
        mTable.getColumnModel().getColumn(i).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(i)]);
      }
    }
    
    // Both the table and its header are repainted so the new names show without waiting for
    // another event.
    mTable.repaint();
    mTable.getTableHeader().repaint();

    
  }

  /*===============================================
    Adjust table
    ===============================================*/

  public void adjustTable() {

    TableColumn columnData = null;
    DefaultTableColumnModel columnModel = null;

    columnModel = (DefaultTableColumnModel) mTable.getColumnModel();

    // Set columns
    for (int i = 0; i < mTable.getColumnCount(); i++) {

      columnData = columnModel.getColumn(i);
      // Every column gets a new editor and a renderer chosen by model index, so the setup stays
      // correct after columns are reordered.
      columnData.setCellEditor(new MScanTableCellEditor());
      
      switch (mTable.convertColumnIndexToModel(i)) {
        case COLUMN_INDEX:
          columnData.setPreferredWidth(40);
          columnData.setMinWidth(40);
          columnData.setMaxWidth(70);
          columnData.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
          break;
        case COLUMN_ID:
          columnData.setPreferredWidth(80);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 2));
          break;
        case COLUMN_NAME:
          columnData.setPreferredWidth(300);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 2));
          break;
        case COLUMN_FAMILY:
          columnData.setPreferredWidth(120);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 2));
          break;
        case COLUMN_GENE:
          columnData.setPreferredWidth(80);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 2));
          break;
        case COLUMN_ORGANISM:
          columnData.setPreferredWidth(120);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 2));
          break;
        case COLUMN_MASS:
          columnData.setPreferredWidth(80);
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 0));
          break;
        default:
          // View mode 3 gets wider sample columns (80 instead of 60); all other modes share the
          // narrower width.
          if (mViewMode == 3) {
            columnData.setPreferredWidth(80);
          } else {
            columnData.setPreferredWidth(60);
          }
          columnData.setCellRenderer(new ProteinsTableCellRenderer(this, 0));
          break;         
      }

    }

    // Refresh table
    setTableCounter();
    // The row counter is refreshed before the repaint so the index column matches the current row
    // order.
    mTable.repaint();
    
  }

  /*===============================================
    Get selected protein
    ===============================================*/

  public MsMsProteinHit getSelectedProtein() {

    int             index = -1;
    MsMsProteinHit[] proteinInfo = null;
    MsMsProteinHit  protein = null;
    
    // Get selected index
    index = mTable.getSelectedRow();
    
    // Find protein in samples
    if (index != -1) {

      // The protein is found by ID in every sample of the current scope; getSelectedRow gives only
      // the first selected row, so multi-selection uses the first one.
      proteinInfo = SampleTools.getProteinInSamples(new MsMsProteinHit((String)mTableModel.getValueAt(index, COLUMN_ID)), mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample));

      for (int i = 0; i < mSamplesCount; i++) {
        if (proteinInfo[i] != null) {
          // A copy built from the first sample in column order that contains the protein is
          // returned; null comes back when nothing is selected or no sample has the ID.
          protein = new MsMsProteinHit(proteinInfo[i], true);
          return protein;
        }
      }
      
    }
    
    return protein;

  }

  /*===============================================
    Get selected proteins
    ===============================================*/

  public Vector<MsMsProteinHit> getSelectedProteins() {

    Vector<MsMsProteinHit> selectedProteins = null;
    int[]                 indices = null;
    MsMsProteinHit         currentProtein = null;

    // Get selected indices
    indices = mTable.getSelectedRows();

    // Get proteins
    if (indices.length != 0) {
      
      // Returns null rather than an empty vector when nothing is selected; callers test for null.
      selectedProteins = new Vector<>(indices.length);
      
      for (int i = 0; i < indices.length; i++ ) {
        // These proteins hold only the ID and name taken from the table cells, not per-sample
        // scores or peptides.
        currentProtein = new MsMsProteinHit((String)mTableModel.getValueAt(indices[i], COLUMN_ID));
        currentProtein.setName((String)mTableModel.getValueAt(indices[i], COLUMN_NAME));
        selectedProteins.add(currentProtein);
      }
      
    }

    return selectedProteins;
    
  }

  /*===============================================
    Get selected peptides
    ===============================================*/

  public Vector<MsMsPeptideHit> getSelectedPeptides() {

    LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
    Vector<MsMsProteinHit> proteinsList = null;

    // Create peptides hash
    peptidesHash = new LinkedHashMap<>(100);
    
    // Get proteins
    if ((proteinsList = getSelectedProteins()) != null) {
      for (int i = 0; i < proteinsList.size(); i++) {
        mParent.mExperiment.getPeptides(peptidesHash, proteinsList.get(i), mParent.mGroup, mParent.mSample);
      }
    }
    
    // Return peptides
    return new Vector<MsMsPeptideHit> (peptidesHash.values());
    
  }

  /*===============================================
    Get selected families
    ===============================================*/

  public Vector<MsMsProteinFamily> getSelectedFamilies() {

    HashMap<String, MsMsProteinFamily>  familiesHash = null;
    HashMap<String, Vector<MsMsProteinFamily>>  familiesMapping = null;
    Vector<MsMsProteinHit>               proteinsList = null;
    Vector<MsMsProteinFamily>           currentFamilesList = null;

    // Create families hash
    familiesHash = new HashMap<>();
    
    // Get proteins
    if ((proteinsList = getSelectedProteins()) != null) {
      // Families are keyed by ID, so a family shared by several selected proteins appears only
      // once; HashMap gives them in no fixed order.
      if ((familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null) {
        for (int i = 0; i < proteinsList.size(); i++) {
          if ((currentFamilesList = familiesMapping.get(proteinsList.get(i).getId())) != null) {
            for (int j = 0; j < currentFamilesList.size(); j++) {
              familiesHash.put(currentFamilesList.get(j).getId(), currentFamilesList.get(j));
            }
          }
        }
      }
    }
    
    // Return families
    return new Vector<MsMsProteinFamily> (familiesHash.values());
    
  }

  /*===============================================
    Get selected MS/MS queries
    ===============================================*/

  public Vector<MsMsQuery> getSelectedQueries() {

    Sample[]          samples = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    Vector<MsMsQuery>   queriesList = null;
    Vector<MsMsQuery>   sampleQueriesList = null;

    // Get peptides
    peptidesList = getSelectedPeptides();
    
    // Get queries
    if (peptidesList != null) {

      // getSelectedPeptides always returns a vector, so this branch always runs and the result is
      // never null, though it may be empty.
      queriesList = new Vector<>();
      samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
      
      for (int i = 0; i < samples.length; i++) {
        // Queries are appended sample by sample, in the order getSamples returns them.
        sampleQueriesList = samples[i].getQueriesList(peptidesList);
        for (int j = 0; j < sampleQueriesList.size(); j++) {
          queriesList.add(sampleQueriesList.get(j));
        }
      }
      return queriesList;
      
    }

    return queriesList;
    
  }

  /*===============================================
    Remove selected rows
    ===============================================*/

  public boolean removeRows(){
    
    int[]          indices = null;
    MsMsProteinHit currentProtein = null;
    
    indices = mTable.getSelectedRows();

    if (indices.length != 0) {
      
      // Remove row data from table
      for (int i = indices.length - 1; i >= 0; i--) {
        
        // The N/A row is never removed, either from the table or from the experiment.
        if (!((String)mTableModel.getValueAt(indices[i], COLUMN_ID)).equals("N/A")) {
          
          currentProtein = new MsMsProteinHit((String)mTableModel.getValueAt(indices[i], COLUMN_ID));
          mTableModel.removeRow(indices[i]);
          // The protein is removed from the experiment only within the current group/sample scope.
          mParent.mExperiment.removeProtein(currentProtein, mParent.mGroup, mParent.mSample);
          
        }
        
      }

      // Update table
      setTableCounter();
      // Samples are updated once, and protein info trimmed, after all rows are gone, not after
      // each removal.
      SampleTools.updateSamples(mParent.mExperiment, mParent.mGroup, mParent.mSample, false, true, false);
      
      // Trim proteins info
      mParent.mExperiment.trimProteinsInfo();
      
    }

    // Check if empty
    if (mTableModel.getRowCount() != 0) return true;
    // Returns false once the table is empty, even when nothing was selected.
    return false;

  }

  /*===============================================
    Set view mode
    ===============================================*/

  public void setViewMode(int viewMode) {

    ProteinsTableObject tableObject = null;
    int rowCount = -1, columnCount = -1;

    rowCount = mTableModel.getRowCount();
    columnCount = mTableModel.getColumnCount();

    // Set mode
    for (int i = 0; i < rowCount; i++) {
      // Only sample columns hold ProteinsTableObject cells; each is switched in place and empty
      // cells are skipped.
      for (int j = INFO_COLUMNS_COUNT; j < columnCount; j++) {
        if ((tableObject = (ProteinsTableObject)mTableModel.getValueAt(i, j)) != null) {
          tableObject.setViewMode(viewMode);
        }
      }
    }

    // Update table
    mViewMode = viewMode;
    // adjustTable runs after mViewMode is stored, since the sample column width depends on the new
    // mode.
    adjustTable();
    
  }

  //*****************************************************
  // Sort methods
  //*****************************************************

  /*===============================================
    Sort rows
    ===============================================*/

  public boolean sortRows(int sortMode) {

    // Builds one sort key per row, sorts the keys together with an index array of row positions,
    // then passes the permuted index to doSortRows. The result is false only for an empty table;
    // any other mode, SORT_NONE included, reaches doSortRows.
    boolean result = true;
    boolean doSort = true;

    String[] strings = null;
    double[] values = null;
    int[]    index = null;

    ProteinsTableObject tableObject = null;

    int rowCount = 0;
    int columnCount = 0;
    int sampleCount = 0;

    rowCount = mTableModel.getRowCount();
    columnCount = mTableModel.getColumnCount();
    
    if (rowCount == 0) {

      // Do nothing
      doSort = false;
      
    } else {

      // Create index
      index = MathFun.setRange(0, rowCount);

      if (sortMode == SORT_NAME || sortMode == SORT_ID || sortMode == SORT_GENE || sortMode == SORT_FAMILY || sortMode == SORT_ORGANISM) {

        // Create strings
        strings = new String[rowCount];
        for (int i = 0; i < strings.length; i++) {
          if(sortMode == SORT_ID){
            strings[i] = (String) mTableModel.getValueAt(i, COLUMN_ID);
            strings[i] = (strings[i] != null) ? strings[i].toLowerCase().trim() : "";
            // Lower-cased IDs starting with n/a get the prefix so the N/A row sorts after every
            // real ID.
            if (strings[i].startsWith("n/a"))
              strings[i] = "\uFFFD" + strings[i]; // NA to list end
          }
          if (sortMode == SORT_NAME) {
            strings[i] = (String) mTableModel.getValueAt(i, COLUMN_NAME);
            strings[i] = (strings[i] != null) ? strings[i].toLowerCase().trim() : "";
            // Names starting with that prefix are likewise pushed after ordinary names.
            if (strings[i].startsWith("not ass"))
              strings[i] = "\uFFFD" + strings[i]; // NA to list end
          } else if (sortMode == SORT_FAMILY) {
            strings[i] = (String) mTableModel.getValueAt(i, COLUMN_FAMILY);
            if (strings[i].length() == 0) strings[i] = "\uFFFD"; // Empty to list end
          } else if (sortMode == SORT_GENE) {
            strings[i] = (String) mTableModel.getValueAt(i, COLUMN_GENE);
            strings[i] = strings[i].toLowerCase().trim();
            if (strings[i].length() == 0) strings[i] = (((String) mTableModel.getValueAt(i, COLUMN_ID)).startsWith("N/A")) ? "\uFFFD\uFFFD" : "\uFFFD"; // NA/empty to list end
          } else if (sortMode == SORT_ORGANISM) {
            strings[i] = (String) mTableModel.getValueAt(i, COLUMN_ORGANISM);
            strings[i] = strings[i].toLowerCase().trim();
            // Organism uses the same three-tier order as gene: real names, then empty, then the
            // N/A row.
            if (strings[i].length() == 0) strings[i] = (((String) mTableModel.getValueAt(i, COLUMN_ID)).startsWith("N/A")) ? "\uFFFD\uFFFD" : "\uFFFD"; // NA/empty to list end
          }
        }

        // Sort
        IndexedHSort.sort(strings, index, 0, strings.length - 1);

      } else if (sortMode == SORT_SCORE || sortMode == SORT_COVERAGE || sortMode == SORT_PEPTIDES) {

        // Create values (average over samples)
        values = new double[rowCount];
        for (int i = 0; i < values.length; i++) {
          // Values are averaged over the samples that hold the protein, then negated so an
          // ascending sort puts the highest average first. Example: scores 40 and 60 give 100 / -2
          // = -50, so a protein with a single 70 (-70) ranks above it.
          if (((String) mTableModel.getValueAt(i, COLUMN_ID)).indexOf("N/A") == -1) {
            sampleCount = 0;
            for (int j = INFO_COLUMNS_COUNT; j < columnCount; j++) {
              if ((tableObject = (ProteinsTableObject)mTableModel.getValueAt(i, j)) != null) {
                if (sortMode == SORT_COVERAGE) {
                  values[i] += (double) tableObject.getProtein().getCoverage();
                } else if (sortMode == SORT_SCORE) {
                  values[i] += tableObject.getProtein().getScore();
                }
                if (sortMode == SORT_PEPTIDES) {
                  values[i] += (double) tableObject.getProtein().getPeptidesCount();
                }
                sampleCount++;
              }
            }
            values[i] /= ((double)-1 * (double)sampleCount); // Reverse order
          } else {
            // IDs containing N/A get positive infinity and sort after every negated average.
            values[i] = Double.POSITIVE_INFINITY; // Move NA to list end
          }
        }

        // Sort
        IndexedHSort.sort(values, index, 0, values.length - 1);

      } else if (sortMode == SORT_MASS) {

        // Create double array with data for sorting
        values = new double[rowCount];
        for (int i = 0; i < values.length; i++) {
          if (((String) mTableModel.getValueAt(i, COLUMN_ID)).indexOf("N/A") != -1) {
            values[i] = Double.POSITIVE_INFINITY; // Move NA to list end
          } else {
            // Mass sorts ascending, with the N/A row again set to infinity so it comes last.
            values[i] = (Double) mTableModel.getValueAt(i, COLUMN_MASS);
          }
        }
        
        // Sort
        IndexedHSort.sort(values, index, 0, values.length - 1);

      }

    }

    // Perform sort
    if (index != null && doSort) {
      doSortRows(index, sortMode);
    } else {
      result = false;
    }

    // Return result
    return result;
    
  }

  /*===============================================
    Prepare iTRAQ popup menu
    ===============================================*/

  private void prepareITraqPopup() {

    JRadioButtonMenuItem radioMenuItem = null;
    String  referenceClassName = null;
    String  currentClassName = null;
    boolean isITraq = false;
    int   itraqCounter = 0;

    isITraq = mParent.mExperiment.isITraq();
    // The iTRAQ popup is enabled only for iTRAQ experiments; otherwise its items are left as they
    // are.
    mParent.mITraqPopup.setEnabled(isITraq);
    
    if (isITraq) {

      // Existing items are removed from the last down; radio items are also taken out of the
      // button group and lose the frame listener so repeated calls do not pile them up.
      for (int i = mParent.mITraqPopup.getMenuComponentCount() - 1; i >= 0; i--) {
        if (mParent.mITraqPopup.getMenuComponent(i) instanceof JRadioButtonMenuItem) {
          radioMenuItem = (JRadioButtonMenuItem)mParent.mITraqPopup.getMenuComponent(i);
          mParent.mViewMenuGroup.remove(radioMenuItem);
          radioMenuItem.removeActionListener(mParent);
        }
        mParent.mITraqPopup.remove(i);
      }

      // Each item is labelled as a ratio of one class to the reference class.
      referenceClassName = (String)mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);

      // One radio item is made per non-reference class. Example: four classes with reference 1
      // give items for classes 0, 2 and 3.
      for (int i = 0; i < mParent.mExperiment.getITraqConfig().mClassesCount; i++) {
        if (i != mParent.mExperiment.getITraqConfig().mReferenceClass) {
          currentClassName = (String)mParent.mExperiment.getITraqConfig().mClassNames.get(i);
          radioMenuItem = new JRadioButtonMenuItem(currentClassName + "/" + referenceClassName);
          mParent.mViewMenuGroup.add(radioMenuItem);
          radioMenuItem.addActionListener(mParent);
          // iTRAQ view modes start at 6
          if (mViewMode == (6 + itraqCounter)) {
            radioMenuItem.setSelected(true);
          }
          mParent.mITraqPopup.add(radioMenuItem);
          itraqCounter++;
        }
      }
      
    }
    
  }

}
