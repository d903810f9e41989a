/*
 * Shows the PTM sites found in a list of protein hits and opens follow-up tables for the selected
 * rows. The constructor only stores the hits and a title. doGui builds a PTMSitesTablePanel, which
 * reads those hits and lays out the rows, and reports failure when no rows result. Popup menu
 * items come back through actionPerformed: the "Separate PTMs" toggle rebuilds the table through
 * updateTable, and the list items open queries, peptides, proteins or families frames. Each of
 * those frames is scoped to the same group and sample.
 */
package apps.mscan.tables;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * Class PTMSitesTableFrame.
 * 
 */
public class PTMSitesTableFrame extends MascotScanTableFrame 
{


  // Protein hit.
  protected List<MsMsProteinHit> mProteinHitList = null;
  // Main table.
  protected PTMSitesTablePanel mTablePanel = null;




  /** 
   * Constructor.
   * 
   */
  public PTMSitesTableFrame(MScanDesktopPane desktop, 
                            int[] index, 
                            List<MsMsProteinHit> proteinHitList, 
                            String title) 
  {
    super(desktop, "PTM sites list: ", index);
    // The panel reads this list when it computes the sites, so it must be set before doGui runs.
    mProteinHitList = proteinHitList;
    mTitleString = title;
  }



  // Menu events.
  public void actionPerformed(ActionEvent evt) 
  {
    if(evt.getActionCommand().equals("Separate PTMs"))
    {
      // The cast relies on the source being the check box item that setPopupMenu creates for this
      // command.
      boolean expanded = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
      // The flag must be set before updateTable, because the table rebuild sizes and fills rows
      // from it: one row per PTM when expanded, one per site otherwise.
      mTablePanel.setViewExpanded(expanded);
      updateTable();
      // The panel constructor takes its starting view from this config value, so storing it
      // carries the choice over to later frames.
      if(mConfig.mRememberTableView)
        mConfig.mPTMsTableViewExpanded = expanded;
    }
    // List of peptides.
    if(evt.getActionCommand().equals("Peptides"))
      showPeptidesList();
    // List of queries.
    else if(evt.getActionCommand().equals("Queries"))
      showQueriesList();
    // List of proteins.
    else if(evt.getActionCommand().equals("Proteins"))
      showProteinsList();
    // List of protein families.
    else if(evt.getActionCommand().equals("Prot. families"))
      showFamiliesList();
    else 
      super.actionPerformed(evt);    
  }



  // Update table.
  public void updateTable()
  {
    // A null index means the frame has nothing left to show, so it closes instead of rebuilding.
    if(this.getCurrentIndex() == null)
      close();
    else
    {
      // Update table panel.
      boolean isTable = mTablePanel.updateTable();
      // updateTable on the panel removes the old scroll pane, recreates the table and returns
      // false when it has zero rows.
      if(isTable)
      {
        this.setTitle();
        // The popup is rebuilt so the "Separate PTMs" check box shows the panel's current view
        // flag.
        this.setPopupMenu();
        this.setSize();        
      }
      else
        this.close();
    }  
  }



  // Update columns names.
  public void updateNames()
  {
  }



  /**
   * Method getTablePanel.
   */
  public MScanTablePanel getTablePanel()
  {
    // This stays null until doGui has run.
    return mTablePanel;
  }



  // Override method in order to put frame to the left top corner.
  public void setLocation()
  {
    super.setLocation(0, 0);
  }



  // Make temporary list of queries for selected sites.
  public void showQueriesList()
  {
    Vector<MsMsPeptideHit> peptidesList = null;
    StringBuffer title = null;
    
    // getSelectedPeptides returns null when no row is selected, so nothing opens. The title counts
    // peptides, not sites: one peptide "ABC" gives "site ABC", three give "sites ABC, ...".
    if((peptidesList = mTablePanel.getSelectedPeptides()) != null)
    {
      title = new StringBuffer((peptidesList.size() == 1) ? "site " : "sites ");
      title.append(peptidesList.get(0).getSequence());
      title.append((peptidesList.size() == 1) ? "" : ", ...");
      MScanTableFrameWorker.createTable(mParent,
                                        new QueriesTableFrame(mDesktop, 
                                                              peptidesList,
                                                              new int[] {mGroup, mSample},
                                                              title.toString()));
    }
  }



  // Make temporary list of peptides for selected sites.
  public void showPeptidesList()
  {
    Vector<MsMsPeptideHit> peptidesList = null;
    Vector<PTMSite> sitesList = null;
    StringBuffer title = null;

    if((peptidesList = mTablePanel.getSelectedPeptides()) != null)
    {
      // A non-null peptides list implies at least one selected row, so this list is non-empty.
      // Duplicate sites are dropped, so two expanded rows of one site give "site " plus that
      // site's id.
      sitesList = mTablePanel.getSelectedSites();
      title = new StringBuffer((sitesList.size() == 1) ? "site " : "sites ");
      title.append(sitesList.get(0).getId());
      title.append((sitesList.size() == 1) ? "" : ", ...");
      MScanTableFrameWorker.createTable(mParent,
                                        new PeptidesTableFrame(mDesktop, 
                                                               null,
                                                               new int[] {mGroup, mSample},
                                                               peptidesList, 
                                                               title.toString()));
    }
  }



  // Make temporary list of proteins for selected sites.
  public void showProteinsList()
  {
    Vector<MsMsProteinHit> proteinsList = null;
    Vector<PTMSite> sitesList = null;
    StringBuffer title = null;

    // A null result means no rows are selected. The title is then built from the distinct selected
    // sites, as in showPeptidesList.
    if((proteinsList = mTablePanel.getSelectedProteins()) != null)
    {
      sitesList = mTablePanel.getSelectedSites();
      title = new StringBuffer((sitesList.size() == 1) ? "site " : "sites ");
      title.append(sitesList.get(0).getId());
      title.append((sitesList.size() == 1) ? "" : ", ...");
      MScanTableFrameWorker.createTable(mParent,
                                        new ProteinsTableFrame(mDesktop, 
                                                               new int[] {mGroup, mSample},
                                                               proteinsList,
                                                               title.toString()));
    }
  }




  // Make temporary list of families for selected sites.
  public void showFamiliesList()
  {
    Vector<MsMsProteinFamily> familiesList = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    StringBuffer title = null;
        
    
    // getSelectedFamilies always returns a Vector, possibly empty, so emptiness is tested instead
    // of null. It is empty when nothing is selected or no families map to the chosen proteins.
    if((familiesList = mTablePanel.getSelectedFamilies()).size() > 0)
    {
      // Non-empty families imply a non-empty selection, so this list is not null here.
      peptidesList = mTablePanel.getSelectedPeptides();
      title = new StringBuffer((peptidesList.size() == 1) ? "site " : "sites ");
      title.append(peptidesList.get(0).getSequence());
      title.append((peptidesList.size() == 1) ? "" : ", ...");
      MScanTableFrameWorker.createTable(mParent,
                                        new FamiliesTableFrame(mDesktop,
                                                               new int[] {mGroup, mSample},
                                                               familiesList,
                                                               title.toString()));
    }
  }
      
  
  
  /**
   * Method doGui.
   */
  public boolean doGui()
  {
    // The panel constructor already builds the whole table. A zero-row result makes doGui return
    // false.
    boolean done = true;


    // Create table panel.
    mTablePanel = new PTMSitesTablePanel(this);

    // Set Gui.
    if(mTablePanel.getTable().getRowCount() == 0)
      done = false;
    else
    {
      this.getContentPane().add(mTablePanel);
      setPopupMenu();   
      this.addComponentListener(this);
      this.setTitle();
      // Closing the window disposes the frame.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    return done;
  }



  // Fills the pop-up menu.
  private void setPopupMenu()
  {
    JMenu viewSubmenu = null;
    JMenu listSubmenu = null;


    // Popup.
    mPopupMenu = new JPopupMenu();
    // The panel shares this popup and enables items by position when it opens. It treats component
    // 3 as the "List..." submenu and that submenu's item 3 as "Prot. families", so the order of
    // additions below must be kept.
    mTablePanel.mPopupMenu = mPopupMenu;

    // View...
    viewSubmenu = new JMenu("View...");
    mPopupMenu.add(viewSubmenu);
    // The check box starts from the panel's current view flag. Its label is the action command
    // tested in actionPerformed.
    viewSubmenu.add(MScanGuiTools.createCheckBoxMenuItem("Separate PTMs", 
                                                         this,
                                                         mTablePanel.mViewExpanded));
    mPopupMenu.add(mViewColumnsSubmenu = getViewColumnsSubmenu(true, true));
    mPopupMenu.addSeparator();

    // List...
    listSubmenu = new JMenu("List...");
    mPopupMenu.add(listSubmenu);
    listSubmenu.add(MScanGuiTools.createMenuItem("Queries", this));
    listSubmenu.add(MScanGuiTools.createMenuItem("Peptides", this));
    listSubmenu.add(MScanGuiTools.createMenuItem("Proteins", this));
    listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
    mPopupMenu.addSeparator();

    // "Save" and "Close" are not handled in actionPerformed here, so they reach the superclass
    // handler.
    mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
    mPopupMenu.addSeparator();
    mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));

    return;
  }



  // Add information to frame title.
  public void setTitle()
  {
    StringBuffer frameTitle = null;


    frameTitle = new StringBuffer("PTM sites list ");
    
    // General title.
    if((mTitleString != null) && (mTitleString.length() != 0))
    {
      frameTitle.append(" (");
      frameTitle.append(mTitleString);
      frameTitle.append(")");
    }
    frameTitle.append(": ");

    // Object title.
    frameTitle.append(getObjectTitle());

    // The superclass setter is called explicitly because this no-argument method overrides the
    // name used for the composed title.
    super.setTitle(frameTitle.toString());
  }

}
