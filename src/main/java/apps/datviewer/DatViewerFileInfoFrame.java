package apps.datviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.ui.MsMsFileSelectionPanel;
import ixvevo.ms.msms.ui.MsMsParamsPanel;
import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ms.msms.ui.MsMsSearchParamsPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

/**
* Modal frame displaying .dat files general info and search parameters.
* <p>
*/
final class DatViewerFileInfoFrame extends MScanExternalDialogFrame
      implements ActionListener {

   /*** PRIVATE DATA ***/
   /* Parent frame */
   private DatViewer mParent = null;
   /* File selection panel */
   private MsMsFileSelectionPanel mFileSelectPanel = null;
   /* Search parameters panel */
   private MsMsSearchParamsPanel mSearchParamsPanel = null;
   /* Search info panel */
   private MsMsSearchInfoPanel mSearchInfoPanel = null;
   /* Spectra parameters panel */
   private MsMsParamsPanel mParamsPanel = null;
   /* Current dat file index */
   private int mDatFileIndex = -1;


   /**
    * Constructor.
    * 
    */
   public DatViewerFileInfoFrame(DatViewer parent) {

      super(parent, "", true, false);
      mParent = parent;

      //current dat file index
      mDatFileIndex = mParent.mDatFileIndex;
      //set help footnote
      mHelpString = "info";
      setTitle("File properties");
      doGui();
      // This needs doGui to have created the panels, and mDatFileIndex must be a valid index,
      // since -1 would fail in the list lookup.
      setDatFileInfo();

   }//constructor


   /**
    * Handle events.
    * 
    */
   public void actionPerformed(ActionEvent event) {

      //ok button
      if (event.getActionCommand().equals("Apply")) {
         // mValue = 1 marks the dialog as applied. The edits are copied into the headers before
         // the frame is disposed.
         mValue = 1;
         getDatFileInfo();
         dispose();
         return;
      }
      //selected file was changed
      if (event.getSource() == mFileSelectPanel &&
            (mDatFileIndex = getDatFile()) >= 0) {
         // The index is updated before the test, so choosing the entry that maps to -1 stores -1,
         // which makes Apply write to all files while the panels keep the previous file's data.
         setDatFileInfo();
      }
      super.actionPerformed(event);

   }//actionPerformed


   /**
    * Get current dat file index.
    * 
    */
   public int getDatFile() {

      // The panel's first entry becomes -1, which getDatFileInfo treats as every loaded file.
      return mFileSelectPanel.getSelectedFileIndex()-1;

   }//getDatFile


   /**
    * Copy edited search info and parameters to the selected file header(s).
    * 
    */
   private void getDatFileInfo() {

      MsMsFileHeader header = null;
      int minIndex = -1;
      int maxIndex = -1;

      // Index -1 covers [0, size), and any other index covers just that file; for example, 2
      // covers [2, 3).
      minIndex = (mDatFileIndex >= 0) ? mDatFileIndex : 0;
      maxIndex = (mDatFileIndex >= 0) ? mDatFileIndex+1 : mParent.mDatFiles.size();
      for (int i=minIndex;i<maxIndex;i++) {
         header = mParent.mDatFiles.get(i).getHeader();
         // This overwrites each header in the range with the panel contents.
         mSearchInfoPanel.getSearchInfo(header);
         mSearchParamsPanel.getSearchParams(header);
      }

   }//getDatFileInfo


   /**
    * Display header info of the current file.
    * 
    */
   private void setDatFileInfo() {

      MsMsFileReader datFile = null;
      MsMsFileHeader header = null;

      datFile = mParent.mDatFiles.get(mDatFileIndex);
      header = datFile.getHeader();
      mSearchInfoPanel.setSearchInfo(header);
      mSearchParamsPanel.setSearchParams(header);
      mParamsPanel.setParams(header);

   }//setDatFileInfo


   /**
    * Crate interface.
    * 
    */
   private void doGui() {

      JPanel mainPanel = null, commandPanel = null;
      JTabbedPane tabPanel = null;

      //file selection
      mFileSelectPanel = new MsMsFileSelectionPanel(620, 25);
      mFileSelectPanel.setFiles(mParent.mDatFiles, mParent.mDatFile.getNoExtName(),
         true, false);
      mFileSelectPanel.addActionListener(this);
      //panels for search, spectrum, peaks info
      mSearchInfoPanel = new MsMsSearchInfoPanel();
      mSearchParamsPanel = new MsMsSearchParamsPanel(this);
      mParamsPanel = new MsMsParamsPanel();
      //buttons
      mDefaultButton = new JButton("Apply");
      // The label "Apply" is also the action command tested in actionPerformed, so both must
      // change together.
      commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton, new JButton("Close"), this);
      //tabbed pane
      tabPanel = new JTabbedPane();
      tabPanel.addTab("Search info", mSearchInfoPanel);
      tabPanel.addTab("Search parameters", mSearchParamsPanel);
      tabPanel.addTab("Processing", mParamsPanel);
      //final assembly
      mainPanel = MScanGuiTools.createBoxLayoutYPanel();
      mainPanel.add(mFileSelectPanel);
      mainPanel.add(tabPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      mainPanel.add(commandPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      //add to frame
      getContentPane().add(mainPanel);
      setFrame();

   }//doGui

}//DatViewerFileInfoFrame
