package apps.mscan.tables;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Table panel listing PTM sites.
 *
 *
 */
final public class PTMSitesTablePanel extends MScanTablePanel
{


  // Number of info columns.
  protected static final int INFO_COLUMNS_COUNT = 7;
  // Columns names.
  protected static final String[] INFO_COLUMN_NAMES =
  {
    "#", "Pos.", "AA", "PTMs", "Proteins", "Pep. #", "Queries #"
  };

  // Column index.
  protected static final int COLUMN_INDEX = 0;
  // Columns internal numbers.
  protected static final int COLUMN_POSITION = 1;
  /**
   * These are model column indices in the order of INFO_COLUMN_NAMES; adjustTable() maps view
   * columns back to them.
   */
  protected static final int COLUMN_AA = 2;
  protected static final int COLUMN_PTMS = 3;
  protected static final int COLUMN_PROTEINS = 4;
  protected static final int COLUMN_PEPTIDES_COUNT = 5;
  protected static final int COLUMN_QUERIES_COUNT = 6;

  // Mascot Scan table frame.
  protected PTMSitesTableFrame mParent = null;

  // Flag used to identify if PTM table view is expanded.
  protected boolean mViewExpanded = false;

  // PTM sites list.
  Vector<PTMSite> mSites = null;




  /**
   * Constructor.
   *
   * Creates table panel.
   */
  public PTMSitesTablePanel(PTMSitesTableFrame parent)
  {
    super(parent);

    // Do it.
    mParent = parent;
    // The sort mode is read from the samples table setting, but sortRows() never sorts this table.
    mSortMode = mParent.mConfig.mSamplesTableSort;
    mViewExpanded = mParent.mConfig.mPTMsTableViewExpanded;
    // Building the table reads mParent's config and experiment, so mParent must be set first.
    createTable();
  }




  /**
   * Set bindings for keys.
   */
  protected void setKeyBindings()
  {
    // The maps are fetched before the base bindings are installed. The ENTER entry below is put
    // afterwards, so it overrides any ENTER binding from the base class.
    InputMap iMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap aMap = mTable.getActionMap();

    // Super.
    super.setKeyBindings();

    // <Enter> - peptides list.
    iMap.put(KeyStroke.getKeyStroke("ENTER"), "Peptide list");

    // Peptides list action.
    aMap.put("Peptide list",
             new AbstractAction()
             {
               public void actionPerformed(ActionEvent e)
               {
                 mParent.showPeptidesList();
               }
             });
  }




  // Number of info columns.
  protected int getInfoColumnsCount()
  {
    return INFO_COLUMNS_COUNT;
  }




  // Columns names.
  protected String[] getInfoColumnNames()
  {
    return INFO_COLUMN_NAMES;
  }




  // Set columns colors.
  protected void setColumnColors()
  {
  }




  // Prepare popup menu.
  protected void preparePopup()
  {
    // -1 means no row is selected, so the whole "List..." submenu is disabled. Families are
    // offered only when the experiment has them.
    int index = mTable.getSelectedRow();

    // List...
    mPopupMenu.getComponent(3).setEnabled(index != -1);
    ((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(3).
      setEnabled(mParent.mExperiment.hasFamilies());
  }




  /**
   * Create table.
   */
  public void createTable()
  {
    // mSites is computed on the first call only; later rebuilds reuse the same list and change
    // just the view mode.
    PTMSite site = null;
    Vector<PTM> ptms = null;
    int counter = 0;
    PTMSymbolsMap ptmSymbolsMap = null;


    // Get sites list.
    if(mSites == null)
      mSites = getSitesList();


    // No sites.
    if((mSites == null) || (mSites.size() <= 0))
      prepareTable(0);

    // Set table.
    else
    {
      // The row count must match the fill loop below. Example: sites with 2 and 3 PTMs give 5 rows
      // expanded and 2 rows simple.
      prepareTable(getRowCount(mSites, mViewExpanded));
      setHeader(false, 0, null);
      // Progress is 10 here plus 90 spread over the sites. Example: 45 sites add 2 each, for 100
      // in total.
      if(mParent.getWorker() != null)
        mParent.getWorker().updateProgress(10);


      // Prepare colors and symbols.
      if(mParent.mConfig.mPTMColors)
        ptmSymbolsMap =
          PTMTools.getPtmSymbolsMap(mParent.mExperiment.getSamples(mParent.mGroup,
                                                                   mParent.mSample));

      // Fill.
      for(int i = 0; i < mSites.size(); i ++)
      {
        // The PTMSite object itself is stored in the position column; siteFromRow() casts it back.
        site = mSites.get(i);

        // Expanded view - one row per PTM.
        if(mViewExpanded)
        {
          // Expanded rows are addressed by counter, not by i, because one site fills several rows.
          ptms = site.getPTMs();
          for(int j = 0; j < ptms.size(); j ++)
          {
            // Site.
            mTableModel.setValueAt(site, counter, COLUMN_POSITION);
            // AA.
            mTableModel.setValueAt(site.getAminoAcid(), counter, COLUMN_AA);
            // PTMs.
            mTableModel.setValueAt(PTMTools.createPTMNameHtmlString(ptms.get(j),
                                                                    ptmSymbolsMap,
                                                                    true),
                                   counter, COLUMN_PTMS);
            // Proteins.
            mTableModel.setValueAt(MsMsTextTools.getProteinsString(site.getProteins(ptms.get(j)).values(),
                                                                   true, false, MsMsTextTools.PROTEIN_ID),
                                   counter, COLUMN_PROTEINS);
            // Peptides count.
            mTableModel.setValueAt(site.getPeptidesCount(ptms.get(j)), counter, COLUMN_PEPTIDES_COUNT);
            // Queries count.
            mTableModel.setValueAt(getSiteQueriesCount(site, ptms.get(j)), counter, COLUMN_QUERIES_COUNT);

            counter ++;
          }
        }
        // Simple view - one site on row.
        else
        {
          // Site.
          mTableModel.setValueAt(site, i, COLUMN_POSITION);
          // AA.
          mTableModel.setValueAt(site.getAminoAcid(), i, COLUMN_AA);
          // PTMs.
          mTableModel.setValueAt(site.createPTMsHtmlString("; ", ptmSymbolsMap), i, COLUMN_PTMS);
          // Proteins.
          mTableModel.setValueAt(MsMsTextTools.getProteinsString(site.getProteins(null).values(),
                                                                 true, false, MsMsTextTools.PROTEIN_ID),
                                 i, COLUMN_PROTEINS);
          // Peptides count.
          mTableModel.setValueAt(site.getPeptidesCount(), i, COLUMN_PEPTIDES_COUNT);
          // Queries count.
          mTableModel.setValueAt(getSiteQueriesCount(site, null), i, COLUMN_QUERIES_COUNT);
        }

        if(mParent.getWorker() != null)
          mParent.getWorker().incrementProgress(90 / (double)mSites.size());
      }


      // Adjust table.
      adjustTable();

      // Add table to panel.
      mTableScrollPanel = new JScrollPane(mTable);
      // A single-cell grid makes the scroll pane fill the whole panel.
      setLayout(new GridLayout(1, 0));
      this.add(mTableScrollPanel);


      // Set event listeners.
      setKeyBindings();
    }
  }




  /**
   * Update table.
   *
   * @return - true - table exists;
   *           false - table does not exist.
   */
  public boolean updateTable()
  {
    // The old scroll pane is removed first, or each rebuild would add another pane to the panel.
    if(mTableScrollPanel != null)
      this.remove(mTableScrollPanel);
    createTable();

    // Zero rows tells the frame to close.
    if(mTable.getRowCount() != 0)
      return true;
    else
      return false;
  }




  /**
   * Adjust created table.
   */
  public void adjustTable()
  {
    TableColumn column = null;
    DefaultTableColumnModel columnModel = null;

    
    // Column model
    columnModel = (DefaultTableColumnModel)mTable.getColumnModel();

    // Each value.
    for(int i = 0; i < mTable.getColumnCount(); i ++)
    {
      column = columnModel.getColumn(i);


      // Cell editor.
      column.setCellEditor(new MScanTableCellEditor());


      // The switch uses the model index, so widths and renderers follow a column after the user
      // reorders columns.
      switch(mTable.convertColumnIndexToModel(i))
      {
        // Number.
        case COLUMN_INDEX:
          column.setPreferredWidth(40);
          column.setMinWidth(40);
          column.setMaxWidth(70);
          column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
          break;

        // Position, AA.
        case COLUMN_POSITION:
        case COLUMN_AA:
          column.setPreferredWidth(40);
          column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));
          break;

        // PTMs, proteins.
        case COLUMN_PTMS:
        case COLUMN_PROTEINS:
          column.setPreferredWidth(260);
          break;

        // Counts.
        default:
          column.setPreferredWidth(60);
          column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));
          break;
      }
    }
    setTableCounter();

    // Repaint table.
    mTable.repaint();
  }




  /**
   * Get site from particular row.
   *
   * @param index - row index.
   *
   * @return site - PTM site.
   */
  public PTMSite siteFromRow(int index)
  {
    PTMSite site = null;


    // Get site.
    site = (PTMSite)mTableModel.getValueAt(index, COLUMN_POSITION);

    return site;
  }




  /**
   * Get PTMs from particular row.
   *
   * @param index - row index.
   *
   * @return - PTMs.
   */
  public Vector<PTM> ptmsFromRow(int index)
  {
    // PTMs are recovered by stripping HTML from the shown text and splitting on ";". The simple
    // view joins names with "; ", and an expanded row holds one name.
    return PTMTools.splitPTMNamesString(removeHTML((String)mTableModel.getValueAt(index, COLUMN_PTMS)), ";");
  }




  /**
   * First selected site.
   */
  public PTMSite getSelectedSite()
  {
    PTMSite site = null;
    int index = -1;


    // Only the first selected row is used; null when nothing is selected.
    if((index = mTable.getSelectedRow()) != -1)
      site = siteFromRow(index);

    return site;
  }




  /**
   * Selected sites.
   *
   * @return - selected sites.
   */
  public Vector<PTMSite> getSelectedSites()
  {
    Vector<PTMSite> selectedSites = null;
    PTMSite site = null;
    int[] indices = null;


    // Selected indices.
    indices = mTable.getSelectedRows();

    // Create sites list.
    if(indices.length == 0)
      return selectedSites;
    else
    {
      // Duplicates are dropped because expanded rows repeat a site. The order of first selection
      // is kept.
      selectedSites = new Vector(indices.length);
      for(int i = 0; i < indices.length; i ++)
      {
        site = siteFromRow(indices[i]);
        if(!selectedSites.contains(site))
          selectedSites.add(site);
      }
    }

    return selectedSites;
  }




  /**
   * Get selected peptides.
   *
   * @return - peptides list.
   */
  public Vector<MsMsPeptideHit> getSelectedPeptides()
  {
    Vector<MsMsPeptideHit> peptidesList = null;
    LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
    PTMSite site = null;
    Vector<PTM> ptms = null;
    int[] indices = null;


    // Find selected indices.
    indices = mTable.getSelectedRows();

    // Add each to list.
    if(indices.length != 0)
    {
      // The map merges peptides that are shared by several rows or PTMs and keeps first-seen
      // order.
      peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
      for(int i = 0; i < indices.length; i ++)
      {
        site = siteFromRow(indices[i]);
        ptms = ptmsFromRow(indices[i]);
        for(int j = 0; j < ptms.size(); j ++)
          site.getPeptides(peptidesHash, ptms.get(j));
      }
      // The result stays null when no rows are selected; the frame checks for null.
      peptidesList = new Vector(peptidesHash.values());
    }

    return peptidesList;
  }




  /**
   * Selected queries.
   *
   * @return - selected queries.
   */
  public Vector<MsMsQuery> getSelectedQueries()
  {
    Sample[] samples = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    Vector<MsMsQuery> queriesList = null;
    Vector<MsMsQuery> sampleQueriesList = null;
    
    // Get selected peptides.
    peptidesList = this.getSelectedPeptides();

    // Create list of queries from each sample.
    if(peptidesList != null)
    {
      queriesList = new Vector<MsMsQuery>();
      samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
      for(int i = 0; i < samples.length; i ++)
      {
        // Queries are appended sample by sample without merging across samples.
        sampleQueriesList = samples[i].getQueriesList(peptidesList);
        for(int j = 0; j < sampleQueriesList.size(); j ++)
          queriesList.add(sampleQueriesList.get(j));
      }
    }

    return queriesList;
  }




  /**
   * Get selected proteins.
   *
   * @return - proteins list.
   */
  public Vector<MsMsProteinHit> getSelectedProteins()
  {
    Vector<MsMsProteinHit> proteinsList = null;
    LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
    PTMSite site = null;
    Vector<PTM> ptms = null;
    int[] indices = null;


    // Find selected indices.
    indices = mTable.getSelectedRows();

    // Add each to list.
    if(indices.length != 0)
    {
      // The map merges proteins shared by rows or PTMs and keeps first-seen order; the result is
      // null with no selection.
      proteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
      for(int i = 0; i < indices.length; i ++)
      {
        site = siteFromRow(indices[i]);
        ptms = ptmsFromRow(indices[i]);
        for(int j = 0; j < ptms.size(); j ++)
          site.getProteins(proteinsHash, ptms.get(j));
      }
      proteinsList = new Vector(proteinsHash.values());
    }

    return proteinsList;
  }




  /**
   * Get selected families.
   *
   * @return - families list.
   */
  public Vector<MsMsProteinFamily> getSelectedFamilies()
  {
    // Families are keyed by id, so each family appears once, in HashMap order.
    HashMap<String, MsMsProteinFamily> familiesHash = null;
    HashMap<String, Vector<MsMsProteinFamily>> familiesMapping = null;
    Vector<MsMsProteinHit> proteinsList = null;
    Vector<MsMsProteinFamily> currentFamilesList = null;


    // Initialize.
    familiesHash = new HashMap<String, MsMsProteinFamily>();


    // Proteins list.
    proteinsList = this.getSelectedProteins();

    // Create map.
    if((proteinsList != null) && ((familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null))
    {
      // Add each protein.
      for(int i = 0; i < proteinsList.size(); i ++)
      {
        // Find families connected to a particular protein.
        if((currentFamilesList = familiesMapping.get(proteinsList.get(i).getId())) != null)
        {
          // Add each to a list.
          for(int j = 0; j < currentFamilesList.size(); j ++)
            familiesHash.put(currentFamilesList.get(j).getId(), currentFamilesList.get(j));
        }
      }
    }

    // Always returns a list, which is empty when nothing is selected, no mapping exists, or no
    // protein has a family.
    return new Vector(familiesHash.values());
  }




  /**
   * Change expanded view.
   */
  public void setViewExpanded(boolean expanded)
  {
    mViewExpanded = expanded;
  }




  /**
   * Get list of sites for sample(s).
   */
  public Vector<PTMSite> getSitesList()
  {
    Vector<PTMSite> sitesList = null;
    Sample[] samples = null;
    PTMSymbolsMap ptmSymbolsMap = null;


    // Get samples - valid samples!;
    samples = mParent.mExperiment.getSamples(mParent.mGroup,
                                             mParent.mSample);

    // Symbols map.
    ptmSymbolsMap = PTMTools.getPtmSymbolsMap(samples);

    // Proteins PTMs.
    sitesList = PTMTools.getProteinsPTMSites(mParent.mProteinHitList,
                                             mParent.mExperiment.getProteinsInfo(),
                                             samples, ptmSymbolsMap);

    return sitesList;
  }




  // Get rows count.
  private int getRowCount(Vector<PTMSite> sitesList, boolean expanded)
  {
    // Expanded view counts one row per PTM of each site; simple view counts one row per site.
    int rowCount = 0;


    // Expanded view - sum of all PTMs.
    if(expanded)
    {
      for(int i = 0; i < sitesList.size(); i ++)
        rowCount += sitesList.get(i).getPTMsCount();
    }
    // Simple view - one row per site.
    else
      rowCount = sitesList.size();

    return rowCount;
  }



  // Get queries count.
  private int getSiteQueriesCount(PTMSite site, PTM ptm)
  {
    // A null ptm counts over all PTMs of the site, as the simple view uses it.
    Sample[] samples = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    int queriesCount = 0;


    // No peptides.
    if(site.getPeptidesCount(ptm) <= 0)
      return queriesCount;

    // Peptides list.
    peptidesList = new Vector(site.getPeptides(ptm).values());

    // Samples and their query hits.
    samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
    // Queries are summed per sample, so a peptide matched in several samples adds once for each.
    for(int i = 0; i < samples.length; i ++)
      queriesCount += samples[i].getQueriesList(peptidesList).size();

    return queriesCount;
  }






  /**
   * Sorting is not supported for this table.
   *
   * @param sortMode - sort modus.
   *
   * @return - always false.
   */
  protected boolean sortRows(int sortMode)
  {
    // Returning false keeps rows in the order of mSites, so expanded rows stay grouped by site.
    return false;
  }




  private void saveSites(Vector<PTMSite> ptmSitesList)
  {
    BufferedWriter gnmWriter = null;
    BufferedWriter gdsWriter = null;
    PTMSite ptmSite = null;
    Vector<PTM> ptmsList = null;
    HashMap<String, MsMsPeptideHit> peptidesHash = null;
    Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
    MsMsPeptideHit peptide = null;
    String name = "ptms";

    
    try
    {
      // Get name.
      if(mParent.mProteinHitList.size() == 1)
        name = mParent.mProteinHitList.get(0).getId();

      // Open file.
      gnmWriter = new BufferedWriter(new FileWriter(name + ".gnm"));
      gdsWriter = new BufferedWriter(new FileWriter(name + ".gds"));

      // Header.
      gdsWriter.write("\t MOD");
      gdsWriter.newLine();


      // Each site.
      for(int i = 0; i < ptmSitesList.size(); i ++)
      {
        ptmSite = ptmSitesList.get(i);

        // Get PTMS.
        ptmsList = ptmSite.getPTMs();

        // Skip single oxidations.
        if((ptmsList.size() == 1) && (ptmsList.get(0).getName().equals("Oxidation (M)")))
          continue;


        // Each PTM.
        for(int j = 0; j < ptmsList.size(); j ++)
        {
          // Find peptides in a site for a single PTM.
          if((peptidesHash = ptmSite.getPeptides(ptmsList.get(j))) != null)
          {
            // Go through PTM peptides.
            iterator = peptidesHash.entrySet().iterator();
            while(iterator.hasNext())
            {
              // Current peptide.
              peptide = iterator.next().getValue();


              // Only peptides with one modification, or with several including an oxidation.
              if((peptide.getPTMsCount() == 1) ||
                 ((peptide.getPTMsCount() > 1) && (peptide.getSequence().indexOf("Oxidation (M)") != -1)))
              {
                // Write charges.
                for(int m = 1; m < 6; m ++)
                {
                  gnmWriter.write(MScanTextTools.removeWhiteSpaces(peptide.getSequence()) + " (+" + m + ")");
                  gnmWriter.newLine();

                  gdsWriter.write(MScanTextTools.removeWhiteSpaces(peptide.getSequence()) + " (+" + m + ")" + "\t" + ptmSite.getId() + " " + ptmsList.get(j).getName());
                  gdsWriter.newLine();
                }
              }
            }
          }
        }
      }
      gnmWriter.close();
      gdsWriter.close();
    }
    catch(IOException ioe)
    {
      System.out.println(ioe);
    }
    finally
    {
      try
      {
        if(gnmWriter != null)
          gnmWriter.close();
      }
      catch(IOException ioe)
      {
        System.out.println(ioe);
      }
      try
      {
        if(gdsWriter != null)
          gdsWriter.close();
      }
      catch(IOException ioe)
      {
        System.out.println(ioe);
      }
    }
  }
}
