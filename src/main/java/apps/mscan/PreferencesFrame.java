/*
 * Shows the program configuration in a modal internal dialog with three tabs (tables, directories,
 * other) and lets the user edit it, browse for directories, pick two table colors, load or save
 * .cfg files and open the configuration file in an external editor. The constructor first builds
 * every widget in doGui and then fills them from the parent's configuration with setConfig; that
 * order is required, since setConfig writes straight into the widget fields. actionPerformed
 * dispatches clicks by event source for the browse and color buttons and by action command for the
 * command row. getConfig goes the other way: it starts a fresh MScanConfig from the parent's
 * configuration and overlays the widget values, and both Save and Apply use it. After Apply the
 * result is held in mNewConfig for the caller to fetch with getMascotScanConfig.
 */
package apps.mscan;

import apps.mscan.tables.FamiliesTableObject;
import apps.mscan.tables.FamiliesTablePanel;
import apps.mscan.tables.PeptidesTableObject;
import apps.mscan.tables.PeptidesTablePanel;
import apps.mscan.tables.ProteinsTableObject;
import apps.mscan.tables.ProteinsTablePanel;
import apps.mscan.tables.QueriesTablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/***********************************************************************
	PreferencesFrame.java
	program configuration window
 ***********************************************************************/
public final class PreferencesFrame
			extends MScanInternalDialogFrame
			implements ActionListener
		{
	
	
	
	// parent objects
	protected Experiment			mExperiment		= null;		// experiments object
	protected int					mGroup			= -1,		// selected group index
									mSample			= -1;		// selected sample index
	// dialog objects
	protected MScanConfig			mConfig			= null;		// configuration object passed to dialog
	/**
	 * Set only by the Apply branch of actionPerformed; it stays null when the dialog is cancelled
	 * or closed, so a null from getMascotScanConfig means nothing was accepted.
	 */
	private MScanConfig				mNewConfig		= null;		// new configuration object
	
	/**
	 * Path edits filled by setConfig and by the matching browse buttons; getConfig stores their
	 * trimmed text back into the configuration.
	 */
	private JTextField				mDatDirEdit		= null,		// data files directory
									mExpDirEdit		= null;		// experiments directory
	private JTextField				mTxtDirEdit		= null;		// text files directory
	private JTextField				mImageDirEdit	= null;		// images files directory
	private JTextField				mSparkyDirEdit	= null;		// Sparky files directory
	private JTextField				mFastaDirEdit	= null;		// FASTA files directory
	
	/**
	 * Browse buttons; actionPerformed tells them apart by object identity, not by command text,
	 * because every one of them is labelled "Get".
	 */
	private JButton					mDatDirButton	= null,		// data files directory dialog button
									mExpDirButton	= null;		// experiments directory dialog button
	private JButton					mTxtDirButton	= null;		// text files directory dialog button
	private JButton					mImageDirButton	= null;		// image files directory dialog button
	private JButton					mSparkyDirButton= null;		// Sparky files directory dialog button
	private JButton					mFastaDirButton	= null;		// FASTA files directory dialog button
	
	/**
	 * The selected index of each combo is stored unchanged as the integer sort or view code in the
	 * configuration, so item order in the source string arrays defines the stored numbers.
	 */
	private JComboBox				mQueriesSortCombo=null,		// queries table sorting method combo box
									mQueriesViewCombo=null,		// queries table view method combo box
									mPeptidesSortCombo=null,	// peptides table sorting method combo box
									mPeptidesViewCombo=null,	// peptides table view method combo box
									mProteinsSortCombo=null,	// proteins table sorting method combo box
									mProteinsViewCombo=null,	// proteins table view method combo box
									mFamiliesSortCombo=null,	// families table sorting method combo box
									mFamiliesViewCombo=null;	// families table view method combo box
	/**
	 * Mirrors mRememberTableView in the configuration.
	 */
	private JCheckBox				mTablesRememberViewCheck=null;				
	/**
	 * Each button's background doubles as the storage for its chosen table color: actionPerformed
	 * sets it and getConfig reads it back into mTableColors[0] and [1].
	 */
	private JButton					mTableColor1Button=null,					
									mTableColor2Button=null;
	/**
	 * Its selected index is stored as mDb, so it follows the order of DbTools.getDbNames(true).
	 */
	private JComboBox				mDbCombo=null;			// database combo
	/**
	 * Holds the decoy protein IDs joined with ";"; setConfig joins the array and getConfig splits
	 * it again.
	 */
	private JTextField				mDecoyIdEdit=null;		// decoy protein ID edit
	/**
	 * The pK and hydrophobicity combos are stored by selected name, the RT combo by index, and the
	 * proteotypicity combo by model name.
	 */
	private JComboBox				mHydrophobicityCombo=null,
									mPiCombo=null,
									mRtCombo=null,
									mProteotypicityCombo=null;
	
	// ==================== constructors ========================== 
	/*******************************************************************
		PreferencesFrame
		public
	*******************************************************************/
	public PreferencesFrame(MScanDesktopPane desktop) {
		// initialize superclass
		super(desktop,
			"MScan configuration",	// title
			false,					// resizable
			true,					// closable
			false,					// maximizable
			false,					// iconifiable
			true,					// modal
			true);					// help
		
		// get objects
		mExperiment			= ((MScan)mParent).mExperiment;
		// The parent's live configuration; this class reads it for initial values, chooser start
		// directories and original table colors, and builds new objects from it through
		// MScanConfig.setConfig.
		mConfig				= ((MScan)mParent).mConfig;
		// initialize frame
		doGui();
		// Must follow doGui, because setConfig dereferences the widget fields that doGui creates.
		setConfig(mConfig);
		// set icon and help id
		setFrameIcon(MScanGuiTools.getImageIcon("config"));
		// Help identifier used by the superclass help support.
		mHelpString = "prefs";
	} // PreferencesFrame()
	
	
	
	
	
	// =============== public methods ====================
	public MScanConfig getMascotScanConfig() {
		// Returns null unless Apply was pressed; see mNewConfig.
		return mNewConfig;
	} // getMascotScanConfig()
	
	
	/*******************************************************************
		actionPerformed
		public
	*******************************************************************/
	@Override
	public void actionPerformed(ActionEvent evt) {
		MScanJFileChooser	fileChooser = null;
		Color				tableColor = null;
		int					index = -1;
		
		// check for sources
		if (evt.getSource() == mExpDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mExpDir);
			// The chooser opens at the directory in the current configuration, not at the text in
			// the edit, so a path typed but not yet applied is not the starting point.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mExpDirEdit.setText(fileChooser.getSelectedFile().getPath());
				// Moving the caret to 0 scrolls a long path so its beginning shows; on cancel the
				// edit keeps its previous text.
				mExpDirEdit.setCaretPosition(0);
			}
			// Each branch returns so the later command-string checks never run for a browse click.
			return;
		} // if expButton
		
		// Same chooser pattern for the data files directory.
		if (evt.getSource() == mDatDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mDatDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mDatDirEdit.setText(fileChooser.getSelectedFile().getPath());
				mDatDirEdit.setCaretPosition(0);
			}
			return;
		} // if datButton
		
		// Same chooser pattern for the text files directory.
		if (evt.getSource() == mTxtDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mTxtDirEdit.setText(fileChooser.getSelectedFile().getPath());
				mTxtDirEdit.setCaretPosition(0);
			}
			return;
		} // if txtButton
		
		// Same chooser pattern for the image files directory.
		if (evt.getSource() == mImageDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mImageDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mImageDirEdit.setText(fileChooser.getSelectedFile().getPath());
				mImageDirEdit.setCaretPosition(0);
			}
			return;
		} // if imageButton
		
		// Same chooser pattern for the Sparky files directory.
		if (evt.getSource() == mSparkyDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mSparkyDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mSparkyDirEdit.setText(fileChooser.getSelectedFile().getPath());
				mSparkyDirEdit.setCaretPosition(0);
			}
			return;
		} // if sparkyButton
		
		// Same chooser pattern for the FASTA files directory.
		if (evt.getSource() == mFastaDirButton) {
			
			// open directory chooser
			fileChooser = new MScanJFileChooser(mConfig.mFastaDir);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if	(
				(fileChooser.showDialog(this, "Select directory")) ==
				JFileChooser.APPROVE_OPTION
				) {
				// get file
				mFastaDirEdit.setText(fileChooser.getSelectedFile().getPath());
				mFastaDirEdit.setCaretPosition(0);
			}
			return;
		} // if fastaButton
		
		// Index 0 is the first color button and 1 the second; the index appears in the chooser
		// title and selects the preset from mConfig.mTableColors, so the chooser always opens at
		// the configuration's color rather than at a color picked earlier in this session. A
		// cancelled chooser returns null and leaves the button unchanged.
		if	(
			(evt.getSource() == mTableColor1Button) ||
			(evt.getSource() == mTableColor2Button)
			) {
			
			// get index
			index = (evt.getSource() == mTableColor1Button ? 0:1);
			
			// show color chooser dialog
			if	(
				(
				tableColor =
				JColorChooser.showDialog(
					null,
					"Select table color" + String.valueOf(index),
					mConfig.mTableColors[index])
				) !=
				null
				) {
				// set button color
				((JButton)evt.getSource()).setBackground(tableColor);
			}
			// Returning here keeps a color click from reaching the command checks below.
			return;
	
		} // if (button1 | button2)
		
		// edit button pressed
		if (evt.getActionCommand().equals("Edit")) {
			
			// run external program
			try {
				// Starts the configured editor on the configuration file path, passing both as
				// separate array elements so no shell splitting is applied; the call does not wait
				// for the editor to finish.
				Runtime.getRuntime().exec(new String[] {mConfig.mEditor,
					mConfig.mMascotScanCfg});
			} catch (Exception e) {
				// The glass panel is hidden while the error message is up and shown again
				// afterwards, restoring the state the modal frame had before; the same pairing is
				// used in the Load and Save branches.
				mGlassPanel.setVisible(false);
				MScanGuiTools.showInternalMessageDialog(
						mParent,
						"Error while running external editor",
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
				mGlassPanel.setVisible(true);
			}
			return;
		} // if Edit
		
		// load button pressed
		if (evt.getActionCommand().equals("Load")) {
			
			// get file
			fileChooser = null;
			// Load and Save both start the chooser in the process working directory and filter for
			// .cfg files.
			fileChooser = new MScanJFileChooser(".");
			fileChooser.setFileFilter(new MScanJFileFilter(".cfg",
					"Configuration file (*.cfg)", true));
			
			// show dialog and get selected file
			if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				
				// show configuration
				try {
					// The loaded configuration is only pushed into the widgets and is not kept; a
					// later Apply rebuilds from the widgets through getConfig, which starts from
					// the parent's configuration, so only values that have widgets carry over from
					// the file.
					setConfig(loadConfig(fileChooser.getSelectedFile().getPath()));
				} catch (MScanException mse) {
					// Any MScanException from reading the file is reported to the user and leaves
					// the widgets as they were before the load.
					mGlassPanel.setVisible(false);
					MScanGuiTools.showInternalMessageDialog(
							mParent,
							mse.toString(),
							mParent.getAppName() + " error",
							JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				} // catch
			} // if
			return;
		} // if Load
		
		// save button pressed
		if (evt.getActionCommand().equals("Save")) {
			
			// get file
			fileChooser = null;
			fileChooser = new MScanJFileChooser(".");
			fileChooser.setFileFilter(new MScanJFileFilter(".cfg",
					"Configuration file (*.cfg)", true));
			
			// show dialog and get selected file
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				
				// save configuration
				try {
					// Saves what the widgets currently show, built by getConfig, not the parent's
					// stored configuration.
					saveConfig(fileChooser.getSelectedFileWithExt().getPath());
				} catch (MScanException mse) {
					mGlassPanel.setVisible(false);
					MScanGuiTools.showInternalMessageDialog(
							mParent,
							mse.toString(),
							mParent.getAppName() + " error",
							JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				} // catch
			} // if
			return;
		} // if Save
		
		// apply button pressed
		if (evt.getActionCommand().equals("Apply")) {
			
			// accept configuration
			mValue = 1;
			// mValue 1 and mNewConfig are set before closeDialog so the caller can read both once
			// the dialog has closed.
			mNewConfig = getConfig();
			closeDialog();
			// Cancel and any other command, including the pK combo's own events, fall through to
			// the superclass handler below.
			return;
		} // if Apply
		
		// call parent method
		super.actionPerformed(evt);
	} // actionPerformed()
	
	
	
	
	
	
	// ==================== private methods ======================
	/**********************************************************************
		setConfig
		private
	**********************************************************************/
	private void setConfig(MScanConfig config) {
		// Copies a configuration into the widgets; a null argument leaves every widget unchanged.
		StringBuffer	sb		= null;
		
		// check for null
		if (config != null) {
		
			// set directory edits
			mExpDirEdit.setText(config.mExpDir);
			mExpDirEdit.setCaretPosition(0);
			mDatDirEdit.setText(config.mDatDir);
			mDatDirEdit.setCaretPosition(0);
			mTxtDirEdit.setText(config.mTxtDir);
			mTxtDirEdit.setCaretPosition(0);
			mImageDirEdit.setText(config.mImageDir);
			mImageDirEdit.setCaretPosition(0);
			mSparkyDirEdit.setText(config.mSparkyDir);
			mSparkyDirEdit.setCaretPosition(0);
			mFastaDirEdit.setText(config.mFastaDir);
			mFastaDirEdit.setCaretPosition(0);
			
			// set database
			mDbCombo.setSelectedIndex(config.mDb);
			// set decoy protein id
			sb = new StringBuffer("");
			// Joins the IDs with ";" between them, e.g. {"REV_", "DECOY"} gives "REV_;DECOY"; the
			// single-empty-string array that getConfig produces for an empty field gives an empty
			// edit again.
			for (int i = 0; i < config.mDecoyProteinId.length; i++) {
				sb.append(config.mDecoyProteinId[i]);
				if (i < (config.mDecoyProteinId.length - 1))
					sb.append(";");
			}
			mDecoyIdEdit.setText(sb.toString());
			
			// A sort or view code at or beyond the length of its string array is skipped, so the
			// combo keeps its current selection instead of throwing.
			if (config.mQueriesTableSort < QueriesTablePanel.SORT_STR.length)
				mQueriesSortCombo.setSelectedIndex(config.mQueriesTableSort);
			// No bound check here; this combo holds two blank items and is disabled in doGui, so
			// its index only passes through unchanged.
			mQueriesViewCombo.setSelectedIndex(config.mQueriesTableView);
			if (config.mPeptidesTableSort < PeptidesTablePanel.SORT_STR.length)
				mPeptidesSortCombo.setSelectedIndex(config.mPeptidesTableSort);
			if (config.mPeptidesTableView < PeptidesTableObject.VIEW_STR.length)
				mPeptidesViewCombo.setSelectedIndex(config.mPeptidesTableView);
			if (config.mProteinsTableSort < ProteinsTablePanel.SORT_STR.length)
				mProteinsSortCombo.setSelectedIndex(config.mProteinsTableSort);
			if (config.mProteinsTableView < ProteinsTableObject.VIEW_STR.length)
				mProteinsViewCombo.setSelectedIndex(config.mProteinsTableView);
			if (config.mFamiliesTableSort < FamiliesTablePanel.SORT_STR.length)
				mFamiliesSortCombo.setSelectedIndex(config.mFamiliesTableSort);
			if (config.mFamiliesTableView < FamiliesTableObject.VIEW_STR.length)
				mFamiliesViewCombo.setSelectedIndex(config.mFamiliesTableView);
			// The color buttons read indexes 0 and 1 of mTableColors.
			mTablesRememberViewCheck.setSelected(config.mRememberTableView);
			mTableColor1Button.setBackground(config.mTableColors[0]);
			mTableColor2Button.setBackground(config.mTableColors[1]);
			
			// setSelectedItem on a non-editable combo leaves the selection unchanged when the name
			// is not in its list.
			mPiCombo.setSelectedItem(config.mIpIndexName);
			mHydrophobicityCombo.setSelectedItem(config.mHphobIndexName);
			// A live RT predictor's method takes precedence over the stored integer code.
			mRtCombo.setSelectedIndex((config.mRTPredictor != null) ? config.mRTPredictor.getPredictionMethod() : config.mRtPredMethod);
			// Likewise the live proteotypic predictor's model name takes precedence over the
			// stored method name.
			mProteotypicityCombo.setSelectedItem((config.mProteoPredictor != null) ? config.mProteoPredictor.getConfig().getModelName() : config.mProteotypicPredMethod);
		} // if
	} // setConfig()
	
	
	/**********************************************************************
		getConfig
		private
	**********************************************************************/
	private MScanConfig getConfig() {
		// Builds a configuration from the widgets; Apply keeps it and Save writes it to disk.
		MScanConfig		retConfig		= null;
		
		StringTokenizer	st			= null;
		int				n			= -1;
		
		retConfig = new MScanConfig();
		// Starting from the parent's configuration means every value without a widget keeps its
		// current setting, and any value that fails to load below keeps its copied one.
		retConfig.setConfig(((MScan)mParent).mConfig);
		
		retConfig.mRememberTableView = mTablesRememberViewCheck.isSelected();
		retConfig.mTableColors[0] = mTableColor1Button.getBackground();
		retConfig.mTableColors[1] = mTableColor2Button.getBackground();
		// Combo indexes are stored as they are; see the note on the sort and view combos.
		retConfig.mQueriesTableView = mQueriesViewCombo.getSelectedIndex();
		retConfig.mQueriesTableSort = mQueriesSortCombo.getSelectedIndex();
		retConfig.mPeptidesTableView = mPeptidesViewCombo.getSelectedIndex();
		retConfig.mPeptidesTableSort = mPeptidesSortCombo.getSelectedIndex();
		retConfig.mProteinsTableView = mProteinsViewCombo.getSelectedIndex();
		retConfig.mProteinsTableSort = mProteinsSortCombo.getSelectedIndex();
		retConfig.mFamiliesTableView = mFamiliesViewCombo.getSelectedIndex();
		retConfig.mFamiliesTableSort = mFamiliesSortCombo.getSelectedIndex();
		
		retConfig.mDb = mDbCombo.getSelectedIndex();
		// StringTokenizer skips empty tokens and does not trim each token: "A;;B" gives {"A",
		// "B"}, while "A; B" gives "A" and " B".
		st = new StringTokenizer(mDecoyIdEdit.getText().trim(), ";");
		// A blank field yields zero tokens and is stored as the one-element array {""} rather than
		// as an empty array.
		if ((n = st.countTokens()) != 0) {
			retConfig.mDecoyProteinId = new String[n];
			for (int j = 0; j < n; j++)
				retConfig.mDecoyProteinId[j] = st.nextToken();
		} else retConfig.mDecoyProteinId = new String[] {""};
		
		// Directory paths are trimmed of leading and trailing whitespace before being stored.
		retConfig.mExpDir = mExpDirEdit.getText().trim();
		retConfig.mDatDir = mDatDirEdit.getText().trim();
		retConfig.mSparkyDir = mSparkyDirEdit.getText().trim();
		retConfig.mTxtDir = mTxtDirEdit.getText().trim();
		retConfig.mImageDir = mImageDirEdit.getText().trim();
		retConfig.mFastaDir = mFastaDirEdit.getText().trim();
		
		// === try to get indexes ====
		try {
			// A failed load is silently ignored. The name is stored only after its table loads, so
			// on failure both keep the copied old values. The same applies to the three blocks
			// below.
			// The key 30 must match the one used in doGui to list pK table names. Otherwise the
			// combo could offer names this call cannot load.
			retConfig.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(30, (String)mPiCombo.getSelectedItem());
			retConfig.mIpIndexName = (String)mPiCombo.getSelectedItem();
		} catch (MScanException mse) {}
		try {
			// Key 32 must match the key doGui uses to list hydrophobicity scale names, as with the
			// pK key 30 above.
			retConfig.mHphobIndex = AminoAcidFeatures.loadFeatureTable1D(32, (String)mHydrophobicityCombo.getSelectedItem());
			retConfig.mHphobIndexName = (String)mHydrophobicityCombo.getSelectedItem();
		} catch (MScanException mse) {}
		// === get prediction methods ===
		try {
			// If the constructor throws, mRtPredMethod and mRTPredictor both keep the copied
			// values.
			retConfig.mRTPredictor = new RTPredictor(mRtCombo.getSelectedIndex());
			// The index is stored only after the predictor is created without error.
			retConfig.mRtPredMethod = mRtCombo.getSelectedIndex();
		} catch (MScanException mse) {}
		// The proteotypicity choice is applied only when the copied configuration already has a
		// predictor; otherwise mProteotypicPredMethod keeps its copied value and the combo's
		// selection is not saved.
		if (retConfig.mProteoPredictor != null) try {
			retConfig.mProteoPredictor.setConfig(
					new ProteotypicPredictorConfig((String)mProteotypicityCombo.getSelectedItem()));
			retConfig.mProteotypicPredMethod = (String)mProteotypicityCombo.getSelectedItem();
		} catch (MScanException mse) {}
		// Never null; values that could not be loaded simply keep their copies from the parent's
		// configuration.
		return retConfig;
	} // getConfig()
	
	
	
	/**********************************************************************
		loadConfig
		private
	**********************************************************************/
	private MScanConfig loadConfig(String filename)
													throws	MScanException {
		MScanConfig	retConfig	= null;
		
		// The file is read on top of a copy started from the parent's configuration; a read error
		// propagates as MScanException to the Load branch, which reports it.
		retConfig = new MScanConfig();
		retConfig.setConfig(((MScan)mParent).mConfig);
		retConfig.readConfig(filename);
		return retConfig;
	} // loadConfig()
	
	
	
	/**********************************************************************
		saveConfig
		private
	**********************************************************************/
	private MScanConfig saveConfig(String filename)
													throws	MScanException {
		MScanConfig	retConfig	= null;

		// The returned configuration is ignored by the Save branch, which only relies on the
		// exception for failure.
		retConfig = getConfig();
		retConfig.saveConfig(filename);
		return retConfig;
	} // saveConfig()
	

	public void updateIndex() {
		
	}
	
	/*******************************************************************
		doGui
		private
	*******************************************************************/
	private void doGui() {
		// Builds three tabs and a command row; every widget field used by setConfig, getConfig and
		// actionPerformed is assigned here, which is why doGui must run first.
		JPanel		dirsPanel		= null,				
					tablesPanel		= null,				
					queriesPanel	= null,				
					peptidesPanel	= null,				
					proteinsPanel	= null,				
					familiesPanel	= null,
					leftTablesPanel	= null,
					generalPanel	= null,
					rightTablesPanel= null;
		JPanel		leftOtherPanel	= null,
					rightOtherPanel	= null;
		JPanel		predPanel		= null,
					featuresPanel	= null,
					dbPanel			= null;
		JPanel		otherPanel		= null;
		JPanel		commandPanel	= null,
					mainPanel		= null;
		JPanel		subpanel		= null;
		JButton		button			= null;
		JTabbedPane	tabPanel		= null;
		JLabel		label			= null;
		
		// === create directory panel ===
		dirsPanel = MScanGuiTools.createBoxLayoutYPanel("Directories settings:");
		// experiments directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		// Every directory row follows the same layout: a spacer, an 80-pixel label, a 310-pixel
		// edit, a spacer and a browse button.
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Experiments:"),
				80, 20);
		subpanel.add(label);
		mExpDirEdit = new JTextField();
		MScanGuiTools.setSize(mExpDirEdit, 310, 20);
		subpanel.add(mExpDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// Passing this as the listener sends the click to actionPerformed, which matches this
		// button by reference.
		mExpDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mExpDirButton);
		// data files directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Data files:"),
				80, 20);
		subpanel.add(label);
		mDatDirEdit = new JTextField();
		MScanGuiTools.setSize(mDatDirEdit, 310, 20);
		subpanel.add(mDatDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mDatDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mDatDirButton);
		// text file directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Text files:"),
				80, 20);
		subpanel.add(label);
		mTxtDirEdit = new JTextField();
		MScanGuiTools.setSize(mTxtDirEdit, 310, 20);
		subpanel.add(mTxtDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mTxtDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mTxtDirButton);
		// image file directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Image files:"),
				80, 20);
		subpanel.add(label);
		mImageDirEdit = new JTextField();
		MScanGuiTools.setSize(mImageDirEdit, 310, 20);
		subpanel.add(mImageDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mImageDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mImageDirButton);
		// Sparky file directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sparky files:"),
				80, 20);
		subpanel.add(label);
		mSparkyDirEdit = new JTextField();
		MScanGuiTools.setSize(mSparkyDirEdit, 310, 20);
		subpanel.add(mSparkyDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mSparkyDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mSparkyDirButton);
		// FASTA file directory
		dirsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(425, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("FASTA files:"),
				80, 20);
		subpanel.add(label);
		mFastaDirEdit = new JTextField();
		MScanGuiTools.setSize(mFastaDirEdit, 310, 20);
		subpanel.add(mFastaDirEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mFastaDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		subpanel.add(mFastaDirButton);

	
		// === create tables panel ===
		tablesPanel = MScanGuiTools.createBoxLayoutXPanel();
		leftTablesPanel = MScanGuiTools.createBoxLayoutYPanel();
		tablesPanel.add(leftTablesPanel);
		rightTablesPanel = MScanGuiTools.createBoxLayoutYPanel();
		tablesPanel.add(rightTablesPanel);
		// queries panel
		queriesPanel = MScanGuiTools.createBoxLayoutYPanel("Queries:");
		leftTablesPanel.add(queriesPanel);
		queriesPanel.add(subpanel = MScanGuiTools.
					createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		subpanel.add(label);
		// The sort combos are filled from the same SORT_STR arrays whose lengths bound the index
		// checks in setConfig.
		mQueriesSortCombo = new JComboBox<String>(QueriesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mQueriesSortCombo);
		MScanGuiTools.setSize(mQueriesSortCombo, 145, 20);
		subpanel.add(mQueriesSortCombo);
		queriesPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		subpanel.add(label);
		// Two blank placeholder items, disabled; its index is still read by getConfig and written
		// by setConfig.
		mQueriesViewCombo = new JComboBox<String>(new String[] {"", ""});
		MScanGuiTools.forceHeavyWeight(mQueriesViewCombo);
		MScanGuiTools.setSize(mQueriesViewCombo, 145, 20);
		subpanel.add(mQueriesViewCombo);
		mQueriesViewCombo.setEnabled(false);
		// peptides panel
		peptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides:");
		leftTablesPanel.add(peptidesPanel);
		peptidesPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		subpanel.add(label);
		mPeptidesSortCombo = new JComboBox<String>(PeptidesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mPeptidesSortCombo);
		MScanGuiTools.setSize(mPeptidesSortCombo, 145, 20);
		subpanel.add(mPeptidesSortCombo);
		peptidesPanel.add(subpanel = MScanGuiTools.
					createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		subpanel.add(label);
		// The view combos for peptides, proteins and families use the VIEW_STR arrays that also
		// bound setConfig's checks.
		mPeptidesViewCombo = new JComboBox<String>(PeptidesTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mPeptidesViewCombo);
		MScanGuiTools.setSize(mPeptidesViewCombo, 145, 20);
		subpanel.add(mPeptidesViewCombo);
		// proteins panel
		proteinsPanel = MScanGuiTools.createBoxLayoutYPanel("Proteins:");
		rightTablesPanel.add(proteinsPanel);
		proteinsPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		subpanel.add(label);
		mProteinsSortCombo = new JComboBox<String>(ProteinsTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mProteinsSortCombo);
		MScanGuiTools.setSize(mProteinsSortCombo, 145, 20);
		subpanel.add(mProteinsSortCombo);
		proteinsPanel.add(subpanel = MScanGuiTools.
					createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		subpanel.add(label);
		mProteinsViewCombo = new JComboBox<String>(ProteinsTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mProteinsViewCombo);
		MScanGuiTools.setSize(mProteinsViewCombo, 145, 20);
		subpanel.add(mProteinsViewCombo);
		// families panel
		familiesPanel = MScanGuiTools.createBoxLayoutYPanel("Families:");
		rightTablesPanel.add(familiesPanel);
		familiesPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		subpanel.add(label);
		mFamiliesSortCombo = new JComboBox<String>(FamiliesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mFamiliesSortCombo);
		MScanGuiTools.setSize(mFamiliesSortCombo, 145, 20);
		subpanel.add(mFamiliesSortCombo);
		familiesPanel.add(subpanel = MScanGuiTools.
					createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		subpanel.add(label);
		mFamiliesViewCombo = new JComboBox<String>(FamiliesTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mFamiliesViewCombo);
		MScanGuiTools.setSize(mFamiliesViewCombo, 145, 20);
		subpanel.add(mFamiliesViewCombo);
		// general panel
		generalPanel = MScanGuiTools.createBoxLayoutYPanel("General:");
		leftTablesPanel.add(generalPanel);
		generalPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		// Maps to mRememberTableView through setConfig and getConfig.
		mTablesRememberViewCheck = new JCheckBox("Remember settings");
		MScanGuiTools.setSize(mTablesRememberViewCheck, 160, 20);
		subpanel.add(mTablesRememberViewCheck);
		generalPanel.add(subpanel = MScanGuiTools.
			createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// The color buttons are wired directly rather than through createButton; their backgrounds
		// are set later by setConfig.
		mTableColor1Button = new JButton("Color 1");
		mTableColor1Button.addActionListener(this);
		MScanGuiTools.setSize(mTableColor1Button, 95, 20);
		subpanel.add(mTableColor1Button);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mTableColor2Button = new JButton("Color 2");
		mTableColor2Button.addActionListener(this);
		MScanGuiTools.setSize(mTableColor2Button, 95, 20);
		subpanel.add(mTableColor2Button);
		
		// Vertical glue keeps the table panels packed at the top of each column.
		leftTablesPanel.add(Box.createVerticalGlue());
		rightTablesPanel.add(Box.createVerticalGlue());
		
		
		// === create other panel ===
		otherPanel = MScanGuiTools.createBoxLayoutXPanel();
		leftOtherPanel = MScanGuiTools.createBoxLayoutYPanel();
		otherPanel.add(leftOtherPanel);
		rightOtherPanel = MScanGuiTools.createBoxLayoutYPanel();
		otherPanel.add(rightOtherPanel);
		predPanel = MScanGuiTools.createBoxLayoutYPanel("Predictors:");
		leftOtherPanel.add(predPanel);
		predPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("RT:"), 80, 20);
		subpanel.add(label);
		// Item order must match the method codes RTPredictor accepts, because getConfig passes the
		// selected index to its constructor.
		mRtCombo = new JComboBox<String>(RTPredictor.getMethodNames());
		MScanGuiTools.forceHeavyWeight(mRtCombo);
		MScanGuiTools.setSize(mRtCombo, 120, 20);
		subpanel.add(mRtCombo);
		predPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Proteotypicity:"), 80, 20);
		subpanel.add(label);
		// The selected model name is passed to ProteotypicPredictorConfig in getConfig.
		mProteotypicityCombo = new JComboBox<String>(ProteotypicPredictor.getModelsList());
		MScanGuiTools.forceHeavyWeight(mProteotypicityCombo);
		MScanGuiTools.setSize(mProteotypicityCombo, 120, 20);
		subpanel.add(mProteotypicityCombo);
		featuresPanel = MScanGuiTools.createBoxLayoutYPanel("Pep. features:");
		leftOtherPanel.add(featuresPanel);
		featuresPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Hphob. scale:"), 80, 20);
		subpanel.add(label);
		// Key 32 lists the hydrophobicity scale names that getConfig loads with the same key.
		mHydrophobicityCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(32));
		MScanGuiTools.forceHeavyWeight(mHydrophobicityCombo);
		MScanGuiTools.setSize(mHydrophobicityCombo, 120, 20);
		subpanel.add(mHydrophobicityCombo);
		featuresPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("pK values:"), 80, 20);	
		subpanel.add(label);
		// Key 30 lists the pK table names; it must equal the key used in getConfig.
		mPiCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(30));
		MScanGuiTools.forceHeavyWeight(mPiCombo);
		// Its events carry the combo's default "comboBoxChanged" command, match no branch in
		// actionPerformed and go on to the superclass handler.
		mPiCombo.addActionListener(this);
		MScanGuiTools.setSize(mPiCombo, 120, 20);
		subpanel.add(mPiCombo);
		dbPanel = MScanGuiTools.createBoxLayoutYPanel("Databases:");
		rightOtherPanel.add(dbPanel);
		dbPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Default DB:"), 80, 20);
		subpanel.add(label);
		// The selected index is stored as mDb, so this list's order defines the stored database
		// number.
		mDbCombo = new JComboBox<String>(DbTools.getDbNames(true));
		MScanGuiTools.forceHeavyWeight(mDbCombo);
		MScanGuiTools.setSize(mDbCombo, 120, 20);
		subpanel.add(mDbCombo);
		dbPanel.add(subpanel = MScanGuiTools.
				createBoxLayoutXPanel(210, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Decoy ID:"), 80, 20);
		subpanel.add(label);
		mDecoyIdEdit = new JTextField();
		MScanGuiTools.setSize(mDecoyIdEdit, 120, 20);
		subpanel.add(mDecoyIdEdit);
		
		leftOtherPanel.add(Box.createVerticalGlue());
		rightOtherPanel.add(Box.createVerticalGlue());
		otherPanel.add(Box.createHorizontalGlue());
		
	
		
		// === create tab panel ===
		tabPanel = new JTabbedPane();
		// Tab order: Tables, Directories, Other.
		tabPanel.addTab("Tables", tablesPanel);
		tabPanel.addTab("Directories", dirsPanel);
		tabPanel.addTab("Other", otherPanel);
		
		
		// === create command panel ===
		commandPanel = MScanGuiTools.
				createBoxLayoutXPanel();
		commandPanel.add(Box.createHorizontalGlue());
		// edit button
		button = new JButton("Edit");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(10));
		// load button
		button = new JButton("Load");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(10));
		// save button
		button = new JButton("Save");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(10));
		// apply button
		button = new JButton("Apply");
		button.addActionListener(this);
		commandPanel.add(button);
		// Apply becomes the dialog's default button in the superclass.
		mDefaultButton = button;
		commandPanel.add(Box.createHorizontalStrut(10));
		// cancel button
		button = new JButton("Cancel");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(2));
		
		// === create main panel ===
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		// The tab panel sits above the command row, with 5-pixel struts between and below them.
		mainPanel.add(tabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		// === add to content pane ===
		getContentPane().add(mainPanel);
		
		// set frame objects
		setFrame();
	} // doGui()

	/**
	 * Reapplies the current look and feel to every component in this frame, then pack resizes the
	 * frame to the new preferred sizes.
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	} // updateLookAndFeel()

	
} // PreferencesFrame
