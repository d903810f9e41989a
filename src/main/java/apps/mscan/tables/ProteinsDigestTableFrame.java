/*
 * Shows the peptides from an in-silico digestion of one or more proteins in an internal table
 * frame, and handles the frame's popup menu. Both constructors store the shared config and the
 * peptide and protein maps, then call doGui, which builds the ProteinsDigestTablePanel and, only
 * if it has rows, builds the popup menu, gives it to the panel and shows the frame.
 * actionPerformed picks the action by the text of the menu item: charge view, expand, find,
 * remove, coverage, the sort keys (saved to the config when asked) and export. Export runs a
 * ProteinsDigestExportWorker in the background with this frame as its listener; workerFinished and
 * workerError release the glass panel and status bar, and any other command goes to the
 * superclass.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.PeptidesFindFrame;
import apps.mscan.ProteinInfoFrame;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Main class for viewing proteins digestion peptides in a table.
 */
public final class ProteinsDigestTableFrame extends MScanTableFrame implements MScanWorkerListener
{
  /**
   * Application configuration taken from the parent; it supplies the export directories and
   * receives the chosen sort key.
   */
  protected MScanConfig                   mConfig      = null;
  protected InSilicoDigestConfig          mDigestConfig = null;
  /**
   * Peptides keyed by string in insertion order; an export writes all of their values, whatever is
   * selected in the table.
   */
  protected LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;
  /**
   * Proteins keyed by id in insertion order; setTitle names the first one, and "Proteins coverage"
   * falls back to all of them.
   */
  protected LinkedHashMap<String, MsMsProteinHit> mProteinHash = null;
  private   ProteinsDigestTablePanel              mTablePanel = null;



  /**
   * Constructor.
   *
   * @param desktop The parent desktop.
   * @param peptideList The peptides to view.
   * @param proteinHash The proteins to view.
   * @param digestConfig The digestion configuration parameters.
   */
  public ProteinsDigestTableFrame(MScanDesktopPane desktop, LinkedHashMap<String, MsMsPeptideHit> peptideList, LinkedHashMap<String, MsMsProteinHit> proteinHash, InSilicoDigestConfig digestConfig)
  {
    super(desktop,
          "Proteins digestion: ",
          true,
          true,
          true,
          true);

    // mParent is set by the superclass constructor and is cast to MScan here, so this frame needs
    // an MScan application as its parent.
    mConfig       = ((MScan)mParent).mConfig;
    mPeptideHash  = peptideList;
    mProteinHash  = proteinHash;
    mDigestConfig = digestConfig;

    // Called after every field is assigned, so they are already set when the panel is created with
    // this frame.
    doGui();
  }


  /**
   * Constructor for a single protein.
   *
   * @param desktop The parent desktop.
   * @param proteinHit The protein.
   */
  public ProteinsDigestTableFrame(MScanDesktopPane desktop, MsMsProteinHit proteinHit)
  {
    super(desktop,
          "Protein digestion: ",
          true,
          true,
          true,
          true);

    // This constructor leaves mDigestConfig null and takes the peptides straight from the protein
    // hit.
    mConfig       = ((MScan)mParent).mConfig;
    mPeptideHash  = proteinHit.getPeptides();
    mProteinHash  = new LinkedHashMap<String, MsMsProteinHit>(1);
    // A one-entry map keyed by the protein id, so setTitle produces "(protein <id>)" for this
    // frame.
    mProteinHash.put(proteinHit.getId(), proteinHit);

    doGui();
  }


  /**
   * Called when a menu item is activated.
   *
   * @param evt The menu item activation event.
   */
  public void actionPerformed(ActionEvent evt)
  {
    // Each command is the text of a menu item built in setPopupMenu, so a label and its string
    // here must change together.
    if (evt.getActionCommand().equals("Expanded"))
    {
      // The checkbox state gives the new expanded flag, and setSize then refits the frame to the
      // changed table.
      mTablePanel.setExpanded(((JCheckBoxMenuItem)evt.getSource()).isSelected());
      setSize();
    }
    else if (evt.getActionCommand().equals("Neutral"))
      mTablePanel.setViewCharge((byte)0);
    else if (evt.getActionCommand().equals("+1"))
      mTablePanel.setViewCharge((byte)1);
    else if (evt.getActionCommand().equals("+2"))
      mTablePanel.setViewCharge((byte)2);
    else if (evt.getActionCommand().equals("+3"))
      mTablePanel.setViewCharge((byte)3);
    else if (evt.getActionCommand().equals("+4"))
      mTablePanel.setViewCharge((byte)4);
    else if (evt.getActionCommand().equals("Find"))
    {
      Vector<MsMsPeptideHit> peptidesList = null;
      PeptidesFindFrame dialog         = null;

      // The find dialog opens only when the panel returns a non-null selection.
      if ((peptidesList = mTablePanel.getSelectedPeptides()) != null)
      {
        dialog = new PeptidesFindFrame(mDesktop,
                                       peptidesList);

        dialog.setVisible(true);
      }
    }
    else if (evt.getActionCommand().equals("Remove"))
    {
      // When removeRows returns true the frame is refitted to the rows left; when it returns false
      // the frame closes.
      if (mTablePanel.removeRows())
        setSize();
      else
        close();
    }
    else if (evt.getActionCommand().equals("Proteins coverage"))
    {
      Vector<MsMsProteinHit> proteinList = null;

      // With no proteins selected, every protein in mProteinHash is used instead.
      if ((proteinList = mTablePanel.getSelectedProteins()) == null)
        proteinList = new Vector<MsMsProteinHit>(mProteinHash.values());

      if (proteinList != null)
      {
        // Opens one separate ProteinInfoFrame for each protein in the list.
        for (MsMsProteinHit protein : proteinList)
          new ProteinInfoFrame(mDesktop,
                               protein);
      }
    }
    else if (evt.getActionCommand().equals("Sequence"))
    {
      // The number passed is the sort key; the same value goes to mProteinDigestTableSort and is
      // matched against mSortMode in setPopupMenu. "Protein" uses 6 and "pI" uses 5, which is not
      // the order of the menu items.
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      0);

      // The sort key is saved to the config only when mRememberTableView is on.
      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 0;
    }
    else if (evt.getActionCommand().equals("Sequence length"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      1);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 1;
    }
    else if (evt.getActionCommand().equals("Prot. sequence"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      2);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 2;
    }
    else if (evt.getActionCommand().equals("Mass"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      3);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 3;
    }
    else if (evt.getActionCommand().equals("Pred. RT"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      4);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 4;
    }
    else if (evt.getActionCommand().equals("Protein"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      6);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 6;
    }
    else if (evt.getActionCommand().equals("pI"))
    {
      MScanTableFrameWorker.sortTable(mParent,
                                      this,
                                      5);

      if (mConfig.mRememberTableView)
        mConfig.mProteinDigestTableSort = 5;
    }
    else if (evt.getActionCommand().equals("MSparky labels") ||
             evt.getActionCommand().equals("Masses list"))
    {
      MScanJFileChooser            fileChooser = null;
      int                          fileFormat  = -1;
      ProteinsDigestExportWorker worker      = null;

      // 1 = MSparky labels, 3 = text masses list
      fileFormat  = (evt.getActionCommand().equals("MSparky labels")) ? 1 : 3;

      // Format 1 starts the chooser in the MSparky directory with a ".4sparky.dat" filter; format
      // 3 uses the text directory and ".txt".
      if (fileFormat == 1)
      {
        fileChooser = new MScanJFileChooser(mConfig.mSparkyDir,
                                                true);

        fileChooser.setFileFilter(new String[] { ".4sparky.dat",
                                                 "MSparky labels file (*.4sparky.dat)"});
      }
      else
      {
        fileChooser = new MScanJFileChooser(mConfig.mTxtDir,
                                                true);

        fileChooser.setFileFilter(new String[] { ".txt",
                                                 "Text file (*.txt)"});
      }

      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        // The worker gets a new Vector copied from the peptide map's values, so it writes every
        // peptide in the frame, not only the selected rows.
        worker = new ProteinsDigestExportWorker(mParent,
                                                new Vector<MsMsPeptideHit>(mPeptideHash.values()),
                                                fileFormat,
                                                fileChooser.getSelectedFileWithExt().getPath());

        // The glass panel is activated before the worker starts; workerFinished or workerError
        // turns it off again.
        worker.mGlassPanel.activate(true,
                                    true);

        // The status bar range of 0 to 100 matches the 0 to 100 progress range the worker passes
        // to PeptidesFileWriter.setWorker.
        worker.mStatusBar.setRange(0,
                                   100);
        worker.mStatusBar.setStatus("Writing list...",
                                    0);

        // The listener is registered before start so that the finish or error callback reaches
        // this frame.
        worker.addWorkerListener(this);
        worker.start();


        // The chosen file's parent directory is saved as the new starting directory for the
        // matching format. This runs right after start, without waiting for the write.
        if (fileFormat == 1)
          mConfig.mSparkyDir = fileChooser.getSelectedFileWithExt().getParent();
        else
          mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
      }
    }
    else
      super.actionPerformed(evt);
  }


  /**
    * Performed when a thread has terminated its execution.
    *
    * @param  worker An instance of the thread recently ended.
    */
  public void workerFinished(MScanWorker worker)
  {
    // Cleanup after a successful export: removes the glass panel block and clears the status text.
    worker.mGlassPanel.deactivate();
    worker.mStatusBar.resetStatus();
  }


  /**
   * Called when the thread computing a process abruptly terminates its work
   * due to an error.
   *
   * @param  worker An instance of the thread recently ended.
   * @param  mse The <code>MScanException</code> containing the reasons which generated the exception.
   */
  public void workerError(MScanWorker worker, MScanException mse)
  {
    // Same cleanup as workerFinished, then the exception text is shown in an error dialog titled
    // with the application name.
    worker.mGlassPanel.deactivate();
    worker.mStatusBar.resetStatus();

    MScanGuiTools.showInternalMessageDialog(mParent,
                                            mse.toString(),
                                            mParent.getAppName() + " error",
                                            JOptionPane.ERROR_MESSAGE,
                                            null);
  }


  /**
   * Returns the table panel associated with the table frame.
   *
   * @return The table panel associated with the table frame.
   */
  public MScanTablePanel getTablePanel()
  { return mTablePanel; }


  /**
   * Updates the table frame.
   */
  public void updateTable()
  {
  }


  /**
   * Updates the panel labels.
   */
  public void updateNames()
  {
  }


  /**
   * Sets the location of the table frame on screen.
   */
  public void setLocation()
  {
    // Always places the frame at the top-left corner of its desktop.
    super.setLocation(0, 0);
  }


  /**
   * Method for setting the layout of the frame.
   *
   * @return True on success, false if the table has no rows.
   */
  public boolean doGui()
  {
    // Returns false when the panel has no rows; in that case the frame is never given a menu,
    // shown or added to the desktop.
    boolean done = true;


    // The panel must exist before setPopupMenu runs, because that method reads
    // mTablePanel.mSortMode.
    mTablePanel = new ProteinsDigestTablePanel(this);

    if (mTablePanel.getTable().getRowCount() == 0)
      done = false;
    else
    {
      setPopupMenu();

      // The panel keeps a reference to the same popup menu the frame has just built.
      mTablePanel.mPopupMenu = mPopupMenu;

      getContentPane().add(mTablePanel);

      addComponentListener(this);
      setTitle();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setVisible(true);

      // The frame is added to the desktop after it is made visible, then brought to the front and
      // selected.
      mDesktop.add(this);

      toFront();
      setSelected(true);
    }

    return done;
  }


  /**
   * Loads and sets the popup menu of the main frame.
   */
  public void setPopupMenu()
  {
    // Every item uses this frame as its listener, and its command is its label. "Save" and "Close"
    // have no branch in this class, so they reach super.actionPerformed.
    mPopupMenu = new JPopupMenu();

    JMenu subMenu = new JMenu("View...");
    mPopupMenu.add(subMenu);
    JMenu charge = new JMenu("Charge...");
    subMenu.add(charge);
    // The charge items share one ButtonGroup, so only one charge view can be selected; "Neutral"
    // starts selected and sends charge 0.
    ButtonGroup group = new ButtonGroup();
    JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem("Neutral");
    radioMenuItem.addActionListener(this);
    radioMenuItem.setSelected(true);
    group.add(radioMenuItem);
    charge.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("+1");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    charge.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("+2");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    charge.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("+3");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    charge.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("+4");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    charge.add(radioMenuItem);
    subMenu.addSeparator();
    JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Expanded");
    checkMenuItem.addActionListener(this);
    subMenu.add(checkMenuItem);
    subMenu = new JMenu("Sort by...");
    mPopupMenu.add(subMenu);
    // A new group for the sort items; the item whose key equals the panel's current mSortMode
    // starts selected. For example, a mSortMode of 3 selects "Mass".
    group = new ButtonGroup();
    radioMenuItem = new JRadioButtonMenuItem("Sequence");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 0)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("Sequence length");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 1)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("Protein");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 6)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("Prot. sequence");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 2)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("Mass");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 3)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("Pred. RT");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 4)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    radioMenuItem = new JRadioButtonMenuItem("pI");
    radioMenuItem.addActionListener(this);
    group.add(radioMenuItem);
    if (mTablePanel.mSortMode == 5)
      radioMenuItem.setSelected(true);
    subMenu.add(radioMenuItem);
    mPopupMenu.addSeparator();

    JMenuItem menuItem = new JMenuItem("Find");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Proteins coverage");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Save");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    // Both export items go to the same branch of actionPerformed, which sets the output format
    // from the label.
    JMenu peptideLists = new JMenu("Export...");
    menuItem = new JMenuItem("MSparky labels");
    menuItem.addActionListener(this);
    peptideLists.add(menuItem);
    menuItem = new JMenuItem("Masses list");
    menuItem.addActionListener(this);
    peptideLists.add(menuItem);
    mPopupMenu.add(peptideLists);
    mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Close");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
  }


  /**
   * Sets the title of the proteins digest frame.
   */
  public void setTitle()
  {
    // The title names only the first protein in insertion order and needs at least one entry,
    // since next() on an empty map throws.
    Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
    StringBuffer frameTitle = null;


    frameTitle = new StringBuffer("Proteins digestion");

    iterator   = mProteinHash.entrySet().iterator();

    // One protein "P1" gives "Proteins digestion (protein P1)"; three proteins starting with "P1"
    // give "Proteins digestion (proteins P1, ...)".
    frameTitle.append((mProteinHash.size() == 1) ? " (protein " : " (proteins ");
    frameTitle.append(iterator.next().getValue().getId());
    frameTitle.append((mProteinHash.size() == 1) ? ")" : ", ...)");

    super.setTitle(frameTitle.toString());
  }
}
