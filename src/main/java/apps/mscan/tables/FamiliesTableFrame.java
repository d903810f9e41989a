/*
 * Internal frame that shows a list of protein families in a FamiliesTablePanel, with a right-click
 * popup menu whose items all report back to actionPerformed. doGui must run first: it creates the
 * panel, rejects an empty table and builds the menu, and setPopupMenu rebuilds the menu so its
 * radio items match the panel's current view and sort modes. Menu commands do one of four things:
 * change the view mode, visible columns or sort order (copying the choice into the configuration
 * when mRememberTableView is set); open protein, peptide or query tables for the selected rows; or
 * start an UndoWorker to remove families. workerFinished then refreshes the frame or closes it,
 * and commands not matched here go to the superclass.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

public final class FamiliesTableFrame extends MascotScanTableFrame {

  protected Vector<MsMsProteinFamily> mFamiliesList = null;
  protected FamiliesTablePanel mTablePanel = null;
  protected JMenu mITraqPopup = null;
  /**
   * Holds the view radio items from both the View and the Quantitation submenus, so only one view
   * mode can be selected across the two.
   */
  protected ButtonGroup mViewMenuGroup = null;

  /**
   * Does not build the panel; mTablePanel stays null until doGui runs. The caller's title is kept
   * as the subtitle that setTitle places in parentheses.
   */
  public FamiliesTableFrame(MScanDesktopPane desktop, int[] index, Vector<MsMsProteinFamily> familiesList, String title) {
    super(desktop, "Families list: ", index);
    mFamiliesList = familiesList;
    mTitleString = title;
  }



  //action listener implementation
  @Override
  public void actionPerformed(ActionEvent evt) {
   
    //VIEW OPTIONS
    if (evt.getActionCommand().equals("Score")) {
      // View codes: Proteins # 0, Peptides # 1, Queries # 2, Score 3, Score (peptides #) 4,
      // Coverage 5, Spectral count 6. These must match the mViewMode checks in setPopupMenu.
      mTablePanel.setViewMode(3);
      // The choice is written to the configuration only when remembering is on; otherwise it
      // affects only this panel.
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 3;
    }
    else if (evt.getActionCommand().equals("Proteins #")) {
      mTablePanel.setViewMode(0);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 0;
    }
    else if (evt.getActionCommand().equals("Peptides #")) {
      mTablePanel.setViewMode(1);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 1;
    }
    else if (evt.getActionCommand().equals("Queries #")) {
      mTablePanel.setViewMode(2);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 2;
    }
    else if (evt.getActionCommand().equals("Score (peptides #)")) {
      mTablePanel.setViewMode(4);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 4;
    }
    else if (evt.getActionCommand().equals("Coverage")) {
      mTablePanel.setViewMode(5);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 5;
    }
    else if (evt.getActionCommand().equals("Spectral count")) {
      mTablePanel.setViewMode(6);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableView = 6;
    }

    //gene and organism columns
    else if (evt.getActionCommand().equals("Gene column")) {
      // The event source must be the check box item, and its selected state after the click is the
      // new visibility of the column.
      boolean enable = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
      // Model column 3 is the gene column and column 4 is the organism column, the same indices
      // the renderer uses.
      mTablePanel.showColumn(3, enable);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableViewGene = enable;

      // Resizes the frame to fit the changed set of columns.
      setSize();
    }
    else if (evt.getActionCommand().equals("Organism column")) {
      boolean enable = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
      mTablePanel.showColumn(4, enable);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableViewOrganism = enable;

      setSize();
    }


    //LISTS AND FAMILIES INFO
    else if (evt.getActionCommand().equals("Proteins")) {
      showProteinsList();
    }
    else if (evt.getActionCommand().equals("Peptides")) {
      showPeptidesList();
    }
    else if (evt.getActionCommand().equals("Queries")) {
      showQueriesList();
    }
    else if (evt.getActionCommand().equals("Remove")) {
      int selectedOption = -1;

      //asks user is sure to remove all selected families, then starts UndoWorker thread
      if ((selectedOption = MScanGuiTools.showInternalOptionDialog(mParent, "Are you sure you want to remove the selected families?", "Remove", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] {"Yes", "Yes (without undo)", "No"}, "No")) != 2 && selectedOption != -1) {

        // Option 0 passes mode 0 and option 1 passes mode 1. The worker runs on its own, and
        // registering this frame as its listener makes workerFinished run when it ends.
        UndoWorker undoWorker = new UndoWorker((MScan)mParent, selectedOption == 0 ? 0 : 1);
        undoWorker.addWorkerListener(this);
        undoWorker.start();
      }
    }

    //SORTING OPTIONS
    else if (evt.getActionCommand().equals("Sample")) {
      // Sorting by sample is done here by setting mode 0 and refreshing the table. The other sorts
      // go through MScanTableFrameWorker.sortTable with codes 1 to 8, which match the mSortMode
      // checks in setPopupMenu.
      mTablePanel.mSortMode = 0;
      updateTable();
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 0;
    }
    else if (evt.getActionCommand().equals("ID")) {
      MScanTableFrameWorker.sortTable(mParent, this, 1);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 1;
    }
    else if (evt.getActionCommand().equals("Name")) {
      MScanTableFrameWorker.sortTable(mParent, this, 2);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 2;
    }
    else if (evt.getActionCommand().equals("Gene")) {
      MScanTableFrameWorker.sortTable(mParent, this, 3);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 3;
    }
    else if (evt.getActionCommand().equals("Organism")) {
      MScanTableFrameWorker.sortTable(mParent, this, 4);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 4;
    }
    else if (evt.getActionCommand().equals("Mean score")) {
      MScanTableFrameWorker.sortTable(mParent, this, 5);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 5;
    }
    else if (evt.getActionCommand().equals("Mean proteins #")) {
      MScanTableFrameWorker.sortTable(mParent, this, 6);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 6;
    }
    else if (evt.getActionCommand().equals("Mean peptides #")) {
      MScanTableFrameWorker.sortTable(mParent, this, 7);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 7;
    }
    else if (evt.getActionCommand().equals("Mean coverage")) {
      MScanTableFrameWorker.sortTable(mParent, this, 8);
      if (mConfig.mRememberTableView)
        mConfig.mFamiliesTableSort = 8;
    }
    
    
    else
      super.actionPerformed(evt);
  }

  //called at the end of UndoWorker thread to refresh all data
  public void workerFinished(MScanWorker worker) {
    // Only UndoWorker completions are handled; other workers are ignored here.
    if (worker instanceof UndoWorker) {
      // When removeRows reports false the frame closes instead of resizing.
      if (mTablePanel.removeRows())
        setSize();
      else
        close();

      // Lets the desktop refresh the other tables, passing this frame.
      mDesktop.updateTables(this);

      // Marks the experiment as changed and reselects it in the main window so the removal shows
      // up there.
      mExperiment.setModified(true);
      ((MScan)mParent).selectExperiment();

      // The glass panel is deactivated only after all refreshing is done.
      worker.mGlassPanel.deactivate(true);
    }
  }



  @Override
  public MScanTablePanel getTablePanel() {
    return mTablePanel;
  }

  public void updateTable() {
    // A frame with no current index closes instead of refreshing.
    if (getCurrentIndex() == null) {
      close();
      return;
    }

    // The title and popup menu are rebuilt after a successful update so that the menu's radio
    // items follow the panel's modes; a failed update closes the frame.
    if (mTablePanel.updateTable()) {
      setTitle();
      setPopupMenu();
      setSize();
    }
    else
      close();
  }

  public void updateNames() {
    setTitle();
    mTablePanel.updateHeader();
  }

  public void setLocation() {
    // Puts the frame at the top right of the desktop: a 1200-pixel-wide desktop and a
    // 400-pixel-wide frame give x = 800, y = 0.
    setLocation(mDesktop.getSize().width - getSize().width, 0);
  }



  public Vector<MsMsProteinFamily> getSelectedFamilies() {
    return mTablePanel.getSelectedFamilies();
  }

  public Vector<MsMsProteinHit> getSelectedProteins() {
    return mTablePanel.getSelectedProteins();
  }

  public Vector<MsMsPeptideHit> getSelectedPeptides() {
    return mTablePanel.getSelectedPeptides();
  }

  public void showProteinsList() {
    Vector<MsMsProteinFamily> familiesList = null;
    Vector<MsMsProteinHit> proteinsList = null;
    StringBuffer title = null;

    // Does nothing unless at least one protein is selected, and relies on getSelectedFamilies
    // being non-empty whenever proteins are selected, because the first family's ID is read below.
    if ((proteinsList = mTablePanel.getSelectedProteins()).size() > 0) {

      familiesList = mTablePanel.getSelectedFamilies();

      // One family gives a title such as "family 12"; several give "families 12, ...", using the
      // first selected family's ID.
      title = new StringBuffer(familiesList.size() == 1 ? "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append(familiesList.size() == 1 ? "" : ", ...");

      // The new table is built for the same group and sample as this frame.
      MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, new int[] {mGroup, mSample}, proteinsList, title.toString()));
    }
  }

  public void showPeptidesList() {
    Vector<MsMsProteinFamily> familiesList = null;
    Vector<MsMsPeptideHit> peptidesList = null;
    StringBuffer title = null;

    if ((peptidesList = mTablePanel.getSelectedPeptides()).size() > 0) {

      familiesList = mTablePanel.getSelectedFamilies();

      title = new StringBuffer(familiesList.size() == 1 ? "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append(familiesList.size() == 1 ? "" : ", ...");

      MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, new int[] {mGroup, mSample}, peptidesList, title.toString()));
    }
  }

  public void showQueriesList() {
    Vector<MsMsPeptideHit> peptidesList = null;
    Vector<MsMsProteinFamily> familiesList = null;
    StringBuffer title = null;

    // The query list is built from the selected peptides, so it opens only when at least one
    // peptide is selected.
    if ((peptidesList = mTablePanel.getSelectedPeptides()).size() > 0) {

      familiesList = mTablePanel.getSelectedFamilies();

      title = new StringBuffer(familiesList.size() == 1 ? "family " : "families ");
      title.append(familiesList.get(0).getId());
      title.append(familiesList.size() == 1 ? "" : ", ...");

      MScanTableFrameWorker.createTable(mParent, new QueriesTableFrame(mDesktop, peptidesList, new int[] {mGroup, mSample}, title.toString()));
    }
  }

 
  public void setTitle() {
    StringBuffer frameTitle = null;

    frameTitle = new StringBuffer("Families list");

    // A subtitle of "filtered" gives "Families list (filtered): " followed by the object title; a
    // null or empty subtitle leaves out the parentheses.
    if (mTitleString != null && mTitleString.length() != 0) {
      frameTitle.append(" (");
      frameTitle.append(mTitleString);
      frameTitle.append(")");
    }
    frameTitle.append(": ");
    frameTitle.append(getObjectTitle());

    super.setTitle(frameTitle.toString());
  }



  //initialization methods
  public boolean doGui() {
    boolean done = true;

    // The panel fills its table from this frame when created. An empty table makes doGui return
    // false and leaves the frame without content, menu or listener.
    mTablePanel = new FamiliesTablePanel(this);

    if (mTablePanel.getTable().getRowCount() == 0)
      done = false;
    else {
      getContentPane().add(mTablePanel);

      setPopupMenu();
      // The panel shows this menu on right click, so it must receive the new menu.
      mTablePanel.mPopupMenu = mPopupMenu;

      addComponentListener(this);
      setTitle();

      // Closing the frame disposes of it rather than hiding it.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }

    return done;
  }

  private void setPopupMenu() {
    JMenu viewSubmenu = null, sortSubmenu = null, listSubmenu = null, columnsSubmenu = null, quantSubmenu = null;
    JRadioButtonMenuItem radioMenuItem = null;
    JMenuItem menuItem = null;
    JCheckBoxMenuItem checkMenuItem = null;

    // A new menu and a new view button group are built on each call; the last step hands the menu
    // to the panel, so the panel never keeps an old menu.
    mPopupMenu = new JPopupMenu();

    //view options submenu
    viewSubmenu = new JMenu("View...");
    mPopupMenu.add(viewSubmenu);
    mViewMenuGroup = new ButtonGroup();

    radioMenuItem = new JRadioButtonMenuItem("Proteins #");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 0)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Peptides #");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 1)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Queries #");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 2)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Score");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 3)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Score (peptides #)");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 4)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Coverage");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 5)
      radioMenuItem.setSelected(true);
    viewSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    //quantitative values submenus
    quantSubmenu = new JMenu("Quantitation...");
    mPopupMenu.add(quantSubmenu);

    radioMenuItem = new JRadioButtonMenuItem("Spectral count");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mViewMode == 6)
      radioMenuItem.setSelected(true);
    quantSubmenu.add(radioMenuItem);
    mViewMenuGroup.add(radioMenuItem);

    //iTRAQ submenu, disabled
    mITraqPopup = new JMenu("iTRAQ");
    quantSubmenu.add(mITraqPopup);
    mITraqPopup.setEnabled(false);

    mPopupMenu.addSeparator();

    //sorting options submenu
    sortSubmenu = new JMenu("Sort by...");
    mPopupMenu.add(sortSubmenu);
    // The sort items have their own button group, separate from the view group, so one sort and
    // one view can be selected together.
    ButtonGroup group = new ButtonGroup();

    radioMenuItem = new JRadioButtonMenuItem("Sample");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 0)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    sortSubmenu.addSeparator();

    radioMenuItem = new JRadioButtonMenuItem("ID");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 1)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Name");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 2)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Gene");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 3)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Organism");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 4)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    sortSubmenu.addSeparator();

    radioMenuItem = new JRadioButtonMenuItem("Mean score");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 5)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Mean proteins #");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 6)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Mean peptides #");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 7)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    radioMenuItem = new JRadioButtonMenuItem("Mean coverage");
    radioMenuItem.addActionListener(this);
    if (mTablePanel.mSortMode == 8)
      radioMenuItem.setSelected(true);
    sortSubmenu.add(radioMenuItem);
    group.add(radioMenuItem);

    columnsSubmenu = new JMenu("Columns...");
    mPopupMenu.add(columnsSubmenu);

    checkMenuItem = new JCheckBoxMenuItem("Gene column");
    // The column check boxes start from the stored configuration values, not from the panel's
    // current columns.
    checkMenuItem.setSelected(mConfig.mFamiliesTableViewGene);
    checkMenuItem.addActionListener(this);
    columnsSubmenu.add(checkMenuItem);
    checkMenuItem = new JCheckBoxMenuItem("Organism column");
    checkMenuItem.setSelected(mConfig.mFamiliesTableViewOrganism);
    checkMenuItem.addActionListener(this);
    columnsSubmenu.add(checkMenuItem);

    mPopupMenu.addSeparator();

    listSubmenu = new JMenu("List...");
    mPopupMenu.add(listSubmenu);

    menuItem = new JMenuItem("Queries");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Peptides");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Proteins");
    menuItem.addActionListener(this);
    listSubmenu.add(menuItem);

    menuItem = new JMenuItem("Family info");
    menuItem.setEnabled(false);
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);

    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);

    mPopupMenu.addSeparator();

    menuItem = new JMenuItem("Save");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);

    mPopupMenu.addSeparator();

    menuItem = new JMenuItem("Close");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);

    //update panel popup menu
    mTablePanel.mPopupMenu = mPopupMenu;
  }
}
