package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.dbengines.mascot.ui.MascotMgfFileWriterPanel;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.ui.MsMsFileSelectionPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

// <p>A dialog to set how query spectra files should be saved.</p>
final class DatViewerFileWriteFrame extends MScanExternalDialogFrame implements ActionListener {
	private JComboBox mFormatCombo=null; // Format combo
	private JCheckBox mMergeCheck=null; // Merge files check
	private JCheckBox mSplitCheck=null; // Split files check
	private JCheckBox mSingleQueryCheck=null; // Save only selected query check
	private MsMsFileSelectionPanel mFileSelectPanel=null; // The file selection panel
	private MascotMgfFileWriterPanel mMgfPanel=null; // MGF settings panel
	// The constructor
	public DatViewerFileWriteFrame(DatViewer parent) {
		super(parent,"Save spectra",true,true); mHelpString="save";
		doGui();
	}
	// Manages user actions inside the dialog
	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource()==mFileSelectPanel) {
			// This call's result is immediately replaced by the next line, which also requires a
			// selected query.
			mSingleQueryCheck.setEnabled(getFileIndex()>=0);
			// A single query can be saved only for one specific file whose tree panel has a query
			// selected (-1 means none). The && keeps mTreePanels.get() from being called with -1
			// when "all files" is chosen.
			mSingleQueryCheck.setEnabled(getFileIndex()>=0 && ((DatViewer)mParent).mTreePanels.get(getFileIndex()).getSelectedQuery()!=-1);
			// Merging only makes sense when all files are written, i.e. the file index is -1.
			mMergeCheck.setEnabled(getFileIndex()<0);
		}
		else if(evt.getSource()==mFormatCombo) {
			// The MGF settings are shown only for format index 4, the same index doGui uses for
			// the initial visibility. pack() resizes the dialog to fit the shown or hidden panel.
			mMgfPanel.setVisible(mFormatCombo.getSelectedIndex()==4);
			pack();
		}
		else super.actionPerformed(evt);
	}
	// Returns the index of DAT files (all files=-1,1st file=0,2nd file=1,...)
	public int getFileIndex() {return (mFileSelectPanel.getSelectedFileIndex()-1);}
	// Returns the configuration stored in this Frame
	public QueriesFileWriterConfig getConfig() {
		QueriesFileWriterConfig config = null; // Return value
		config = new QueriesFileWriterConfig();
		config.mFormat = getFormat();
		config.mMerged = getMerge();
		config.mSplit = getSplit();
		// mWriteHeader is assigned only when the MGF panel is visible; otherwise it keeps the
		// value from the new config. Header properties are copied only when the header is to be
		// written.
		if(mMgfPanel.isVisible() && (config.mWriteHeader = getWriteMgfHeader())==true)
			config.setMgfPropertires(getMgfProperties());
		return(config);
	}
	// Returns the output files format
	public int getFormat() {return(mFormatCombo.getSelectedIndex());}
	// Returns true if only the selected spectrum should be save
	public boolean getSingleQuery() {
		// A disabled check counts as false even if it is still ticked from an earlier file
		// selection.
		if(mSingleQueryCheck.isEnabled() && mSingleQueryCheck.isSelected()) return(true);
		return(false);
	}
	// Returns true if files are saved merged
	public boolean getMerge() {
		// Same rule as getSingleQuery: a ticked but disabled merge check is ignored.
		if(mMergeCheck.isEnabled() && mMergeCheck.isSelected()) return(true);
		return(false);
	}
	// Returns true if files are saved split
	public boolean getSplit() {
		if(mSplitCheck.isEnabled() && mSplitCheck.isSelected()) return(true);
		return(false);
	}
	public boolean getWriteMgfHeader() {return(mMgfPanel.getSaveHeader());}
	public HashMap<String,String> getMgfProperties() {
		if(mMgfPanel.isVisible()) return(mMgfPanel.getHeaderProperties());
		else return(null);
	}
	// Creates the dialogue graphical controls
	private void doGui() {
		JLabel label=null; // Labels
		JPanel subpanel=null; // Subpanel
		// Creates the file selection combo and the single/multiple selection combo
		mFileSelectPanel = new MsMsFileSelectionPanel(290,25);
		// If the last save was merged, "All files" is preselected; otherwise the currently open
		// DAT file is preselected.
		if(((DatViewer)mParent).mConfig.mWriterConfig.mMerged==true) mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles,"All files",true,false);
		else mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles,((DatViewer)mParent).mDatFile.getNoExtName(),true,false);
		// The listener is added after setFiles. actionPerformed reads mSingleQueryCheck and
		// mMergeCheck, which are created further down.
		mFileSelectPanel.addActionListener(this);
		// Creates the query spectra panel
		mFileSelectPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		subpanel.add(Box.createRigidArea(new Dimension(2,20)));
		mSingleQueryCheck = new JCheckBox("Save only the selected query");
		MScanGuiTools.setSize(mSingleQueryCheck,220,20);
		// Entry 0 is "All files", so subtracting 1 maps the selection to mTreePanels. The check is
		// enabled only for one file with a selected query, matching actionPerformed.
		mSingleQueryCheck.setEnabled(((mFileSelectPanel.getSelectedFileIndex()==0)||(((DatViewer)mParent).mTreePanels.get(mFileSelectPanel.getSelectedFileIndex()-1).getSelectedQuery()==-1))?false:true);
		mSingleQueryCheck.addActionListener(this);
		subpanel.add(mSingleQueryCheck);
		// Creates the output file settings panel
		JPanel outputPanel = MScanGuiTools.createBoxLayoutYPanel("Output files:");
		// File format
		outputPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		subpanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Select format:"),90,20);
		subpanel.add(label);
		mFormatCombo = new JComboBox(QueriesFileWriterConfig.FORMAT_STR);
		MScanGuiTools.setSize(mFormatCombo,190,20);
		mFormatCombo.setSelectedIndex(((DatViewer)mParent).mConfig.mWriterConfig.mFormat);
		// The listener is added after the stored format is selected. At this point mMgfPanel does
		// not exist yet, and actionPerformed would dereference it.
		mFormatCombo.addActionListener(this);
		subpanel.add(mFormatCombo);
		// Merge files check
		outputPanel.add(subpanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		subpanel.add(Box.createRigidArea(new Dimension(2,20)));
		mMergeCheck = new JCheckBox("Save merged file");
		MScanGuiTools.setSize(mMergeCheck,120,20);
		// Merging needs more than one DAT file and "All files" selected.
		mMergeCheck.setEnabled((((DatViewer)mParent).mDatFiles.size()>1) && (mFileSelectPanel.getSelectedFileIndex()==0));
		// The stored merge choice is restored only if merging is possible for the current
		// selection.
		mMergeCheck.setSelected(mMergeCheck.isEnabled() && ((DatViewer)mParent).mConfig.mWriterConfig.mMerged);
		subpanel.add(mMergeCheck);
		subpanel.add(Box.createRigidArea(new Dimension(10,20)));
		// Split files check
		mSplitCheck = new JCheckBox("Split files");
		MScanGuiTools.setSize(mSplitCheck,120,20);
		// mSplitCheck is never disabled here, so this simply restores the stored split choice.
		mSplitCheck.setSelected(mSplitCheck.isEnabled() && ((DatViewer)mParent).mConfig.mWriterConfig.mSplit);
		subpanel.add(mSplitCheck);
		// Creates the MGF writer settings panel
		mMgfPanel = new MascotMgfFileWriterPanel(290,((DatViewer)mParent).mConfig.mWriterConfig);
		// The initial visibility follows the stored format and uses the same index 4 test as
		// actionPerformed.
		mMgfPanel.setVisible(((DatViewer)mParent).mConfig.mWriterConfig.mFormat==4);
		// Creates the OK/Cancel buttons
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("OK"),new JButton("Cancel"),this);
		// Add files selection panel, splitting check and OK/Cancel buttons
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(mFileSelectPanel);
		mainPanel.add(outputPanel);
		mainPanel.add(mMgfPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		// Sets dialog size
		setFrame();
	}
}
