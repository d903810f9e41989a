/*
 * Collects spectra filtering settings for the DAT files held by the parent DatViewer and starts
 * the filtering threads. The constructor builds the controls in doGui, then setConfig loads the
 * parent's stored filter config into them. On OK, setQualityWeights checks the quality filter, and
 * getConfig replaces the parent's filter config. The chosen files are then split into index
 * ranges, with one DatViewerFilterWorker thread started per range. Changing the file combo shows
 * or hides the assignments panel, depending on whether the chosen files have sequences.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.filter.ui.FilterPrecursorPanel;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;
import ixvevo.ui.panels.MScanPanel;

/**
 * <p>
 * The spectra filtering frame.
 * </p>
 */
public final class DatViewerFilterFrame extends MScanExternalDialogFrame implements ActionListener {
	/**
	 * Item 0 is "All files" ("No files" when nothing is loaded), and item k+1 is the k-th DAT
	 * file, so getDatFileIndex subtracts one.
	 */
	private JComboBox mDatFilesCombo = null; // Spectra files combo
	private JCheckBox mEmptySpectraFilterCheck = null; // Empty spectra filter
	// Precursor filtering panels
	private FilterPrecursorPanel mPrecursorPanel = null;
	private MScanPanel mQualityPanel = null; // MS/MS quality filtering panel
	/**
	 * Holds full weight names, which are turned into short names with getShortName before a
	 * quality filter is built.
	 */
	private JComboBox mQualityFilterWeightsCombo = null; // QLT type combo
	private MScanNumberEdit mQualityFilterThresholdEdit = null; // QLT threshold
	/*
	 * Assignments list filtering
	 */
	private MScanPanel mPsmPanel = null; // PSM filtering
	/**
	 * Its selected index is stored as the score method; setConfig replaces any method index above
	 * 5.
	 */
	private JComboBox mPsmFilterThresholdCombo = null; // PSM score combo
	private MScanNumberEdit mPsmFilterThresholdEdit = null; // PSM score
	// The constructor
	public DatViewerFilterFrame(MScanAppFrame parent) {
		super(parent, "Spectra filtering", true, false);
		doGui();
		mHelpString = "filter";
		setIconImage(MScanGuiTools.getImageIcon("filter").getImage());
		// Must come after doGui, because setConfig writes into the combos and edits that doGui
		// creates.
		setConfig(((DatViewer) mParent).mConfig.mFilterConfig);
	}
	// Performs the Filtering
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("OK")) {
			DatViewerFilterWorker worker = null; // The worker thread
			Vector<int[]> indices = null; // Worker indices
			MsMsFileReader[] datFiles = null; // DAT files to filter
			// Filters the selected DAT file
			if (setQualityWeights() == true) {
				// Activates the glass panel
				setVisible(false);
				mParent.mGlassPanel.activate(true);
				// Progress runs from 0 to 100 and is reset to 0 before any worker starts.
				mParent.mStatusBar.setRange(0, 100);
				mParent.mStatusBar.setStatus("Filtering...", 0);
				// Gets filter config
				((DatViewer) mParent).mConfig.mFilterConfig = getConfig();
				// Selects the files to filter
				if (getDatFileIndex() < 0) {
					// Index -1 means "All files", so every loaded reader is copied in list order.
					datFiles = new MsMsFileReader[((DatViewer) mParent).mDatFiles.size()];
					for (int i = 0; i < ((DatViewer) mParent).mDatFiles.size(); i++)
						datFiles[i] = ((DatViewer) mParent).mDatFiles.get(i);
				} else {
					datFiles = new MsMsFileReader[1];
					// One file only: combo item k maps to list index k-1, so item 2 gives
					// mDatFiles.get(1).
					datFiles[0] = ((DatViewer) mParent).mDatFiles.get(getDatFileIndex());
				}
				// Splits the job among threads for parallel processing
				if (((DatViewer) mParent).mConfig.mCpuCount > 1	&& ((DatViewer) mParent).mConfig.mUseMultiThreading)
					indices = DatViewerFilterWorker.splitJob(datFiles, ((DatViewer) mParent).mConfig.mCpuCount);
				else {
					// Without multithreading, one range covers all the work: first file 0, query
					// 0, through the last file and its last query. With 3 files where the last has
					// 50 queries, this gives {0,0,2,49}.
					indices = new Vector<int[]>(1);
					indices.add(new int[] {
						0,
						0,
						datFiles.length - 1,
						datFiles[datFiles.length - 1].getQueries().length - 1
					});
				}
				// Each range gets its own started thread, which is told its position i and the
				// total range count. actionPerformed returns right away with the dialog hidden.
				for (int i = 0; i < indices.size(); i++) {
					worker = new DatViewerFilterWorker(this, datFiles, ((DatViewer) mParent).mConfig.mFilterConfig, indices.get(i), i, indices.size());
					worker.start();
				}
			}
		} else if (evt.getSource() == mDatFilesCombo) {
			// For a single file, the PSM panel is shown only if that file has sequences. For all
			// files, it is shown if at least one file has them.
			if (getDatFileIndex() >= 0)
				mPsmPanel.setVisible(((DatViewer) mParent).mDatFiles.get(getDatFileIndex()).hasSequences());
			else
				mPsmPanel.setVisible(withSequencesCount() > 0);
			// Repacks because the visibility of the PSM panel changes the dialog's height.
			pack();
		} else
			super.actionPerformed(evt);
	}
	// Gets file selected to filter or -1 for all files
	public int getDatFileIndex() {
		return (mDatFilesCombo.getSelectedIndex() - 1);
	}
	/**
	 * Counts the loaded files whose hasSequences is true, and returns 0 when the list is null.
	 */
	private int withSequencesCount() {
		// Counts files with sequences
		int filesCounter = 0; // Number of sequenced files
		if (((DatViewer) mParent).mDatFiles != null) {
			for (int i = 0; i < ((DatViewer) mParent).mDatFiles.size(); i++)
				if (((DatViewer) mParent).mDatFiles.get(i).hasSequences() == true) filesCounter++;
			return (filesCounter);
		}
		return (filesCounter);
	}
	// Sets quality filtering weights
	public boolean setQualityWeights() {
		// Returns true without changes when the quality panel is disabled, so the OK path goes on.
		MsMsSpectrumQuality qlt = null; // New filter
		// Return if no quality filtering is used
		if (mQualityPanel.isEnabled() == false) return (true);
		// Sets new QL filtering weights
		try {
			// Builds the filter from the combo's short name and the threshold, then stores it in
			// the parent's current filter config.
			qlt = new MsMsSpectrumQuality(
				MsMsSpectrumQuality.getShortName((String) mQualityFilterWeightsCombo.getSelectedItem()),
				mQualityFilterThresholdEdit.getValue());
			((DatViewer) mParent).mConfig.mFilterConfig.mQLT = qlt; // Sets the filter
			return (true);
		} catch (MScanException mte) {
			// On failure the error is shown and false is returned, so OK starts no filtering and
			// the dialog stays open.
			MScanGuiTools.showMessageDialog(this, mte.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE);
			return (false);
		}
	}
	// Creates the configuration for spectra filtering.
	private QueriesFilterConfig getConfig() {
		QueriesFilterConfig config = null; // Return value
		config = new QueriesFilterConfig();
		// Combo index 0 sets this to true. With no files loaded, index 0 is "No files", which also
		// gives true; with one file, index 1 is selected, which gives false.
		config.mFilterAllFiles = (mDatFilesCombo.getSelectedIndex() == 0) ? true : false;
		config.mEmptySpectraFilter = mEmptySpectraFilterCheck.isSelected();
		// Quality filtering parameters
		try {
			config.mQualityFilter = mQualityPanel.isEnabled();
			// If building the filter throws, the error is shown, but the rest of the config is
			// still filled and returned.
			config.mQLT = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName((String) mQualityFilterWeightsCombo.getSelectedItem()), mQualityFilterThresholdEdit.getValue());
		} catch (MScanException mte) {
			MScanGuiTools.showMessageDialog(this, mte.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE);
		}
		// Score filtering
		config.mScoreFilter = mPsmPanel.isEnabled();
		config.mScoreFilterScoreMethod = mPsmFilterThresholdCombo.getSelectedIndex();
		config.mScoreFilterScoreThreshold = mPsmFilterThresholdEdit.getValue();
		// The precursor panel writes its own filter fields into the same config object.
		mPrecursorPanel.getFilterConfig(config);
		return (config);
	}
	// Sets the filter configuration
	private void setConfig(QueriesFilterConfig config) {
		mEmptySpectraFilterCheck.setSelected(config.mEmptySpectraFilter);
		mPrecursorPanel.setFilterConfig(config);
		// QL filtering
		mQualityPanel.setEnabled(config.mQualityFilter);
		// The stored filter keeps a short name, which is converted to the full name so it matches
		// the combo entries.
		mQualityFilterWeightsCombo.setSelectedItem(MsMsSpectrumQuality.getFullName(config.mQLT.getName()));
		mQualityFilterThresholdEdit.setValue(config.mQLT.getSeThreshold());
		// Score filtering
		mPsmPanel.setEnabled(config.mScoreFilter);
		// A method index above 5 is replaced by method 3 with that method's default threshold.
		// This changes the passed config object itself.
		if (config.mScoreFilterScoreMethod > 5) {
			config.mScoreFilterScoreMethod = 3;
			config.mScoreFilterScoreThreshold = DbEngineScoring.getDefaultScoreThreshold(config.mScoreFilterScoreMethod);
		}
		mPsmFilterThresholdCombo.setSelectedIndex(config.mScoreFilterScoreMethod);
		mPsmFilterThresholdEdit.setValue(config.mScoreFilterScoreThreshold);
		// Uses the same visibility rule as the file combo handler in actionPerformed.
		if (getDatFileIndex() >= 0)
			mPsmPanel.setVisible(((DatViewer) mParent).mDatFiles.get(getDatFileIndex()).hasSequences());
		else
			mPsmPanel.setVisible(withSequencesCount() > 0);
		pack();
	}
	// Creates the interface
	private void doGui() {
		JPanel subpanel = null; // Subpanel
		JLabel label = null; // Label
		int filesCount = 0; // The number of files found
		int counter = 0; // A counter
		String[] datFilenames = null; // DAT file names
		filesCount = ((DatViewer) mParent).mDatFiles.size();
		// Creates the general settings panel
		MScanPanel settingsPanel = new MScanPanel(295, "General settings:", false);
		// DAT file selection
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295,
			25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Select file:"), 100, 20);
		subpanel.add(label);
		// One extra slot ahead of the file names for "All files" or "No files".
		datFilenames = new String[filesCount + 1];
		if (filesCount != 0) {
			datFilenames[0] = "All files";
			counter = 1;
			for (int i = 0; i < ((DatViewer) mParent).mDatFiles.size(); i++)
				datFilenames[counter++] = ((DatViewer) mParent).mDatFiles.get(i).getNoExtName();
		} else
			datFilenames[0] = "No files";
		mDatFilesCombo = new JComboBox(datFilenames);
		// With several files, preselects "All files" if the stored config filtered all files, and
		// the current file's name otherwise.
		if (filesCount > 1) mDatFilesCombo.setSelectedItem((((DatViewer) mParent).mConfig.mFilterConfig.mFilterAllFiles == true) ? "All files" : ((DatViewer) mParent).mDatFile.getNoExtName());
		else {
			// With one file, that file is selected and the combo is locked. With none, the combo
			// stays on "No files" and is disabled.
			if (filesCount == 1) mDatFilesCombo.setSelectedIndex(1);
			mDatFilesCombo.setEnabled(false);
		}
		mDatFilesCombo.addActionListener(this);
		MScanGuiTools.setSize(mDatFilesCombo, 185, 20);
		subpanel.add(mDatFilesCombo);
		// Empty spectra filtering
		settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295, 25));
		subpanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mEmptySpectraFilterCheck = new JCheckBox("Remove empty spectra");
		MScanGuiTools.setSize(mEmptySpectraFilterCheck, 280, 20);
		subpanel.add(mEmptySpectraFilterCheck);
		// Creates the precursor filtering panel
		mPrecursorPanel = new FilterPrecursorPanel(this, 295, true);
		// Creates the MS/MS quality filtering settings panel
		mQualityPanel = new MScanPanel(295, "MS/MS quality filter ", true);
		mQualityPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("ANN weights:"), 100, 20);
		subpanel.add(label);
		try {
			// Lists every available set of ANN weights; a failure to list them falls back to a
			// single entry.
			mQualityFilterWeightsCombo = new JComboBox(MsMsSpectrumQuality.list());
		} catch (MScanException mte) {
			// The dialog still opens, listing only the current config's weights.
			MScanGuiTools.showMessageDialog(this, mte.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			mQualityFilterWeightsCombo = new JComboBox(new Object[] {MsMsSpectrumQuality.getFullName(
				((DatViewer) mParent).mConfig.mFilterConfig.mQLT.getName())});
		}
		MScanGuiTools.setSize(mQualityFilterWeightsCombo, 185, 20);
		subpanel.add(mQualityFilterWeightsCombo);
		mQualityPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sensitivity threshold:"), 225, 20);
		subpanel.add(label);
		// The sensitivity threshold is limited to 0.0 through 1.0 and starts at 0.0.
		mQualityFilterThresholdEdit = new MScanNumberEdit((byte) 0, 0.0, 0.0, 1.0);
		MScanGuiTools.setSize(mQualityFilterThresholdEdit, 60, 20);
		subpanel.add(mQualityFilterThresholdEdit);
		// Assignments filters for the selected file
		mPsmPanel = new MScanPanel(295, "Assignments filter", true);
		mPsmPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Thresholding method:"), 145,
			20);
		subpanel.add(label);
		mPsmFilterThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
		MScanGuiTools.setSize(mPsmFilterThresholdCombo, 140, 20);
		mPsmFilterThresholdCombo.addActionListener(this);
		subpanel.add(mPsmFilterThresholdCombo);
		mPsmPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(295, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Score threshold value:"), 225, 20);
		subpanel.add(label);
		// No bounds are set, so any score threshold value is accepted.
		mPsmFilterThresholdEdit = new MScanNumberEdit((byte) 0, 0.0, Double.NEGATIVE_INFINITY,
			Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mPsmFilterThresholdEdit, 60, 20);
		subpanel.add(mPsmFilterThresholdEdit);
		// Adds the OK/Close buttons
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(
			mDefaultButton = new JButton("OK"), new JButton("Close"),
			this);
		// Adds all filters panels
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		// Panels stack top to bottom in this order: general settings, precursor, quality,
		// assignments, then the buttons.
		mainPanel.add(settingsPanel);
		mainPanel.add(mPrecursorPanel);
		mainPanel.add(mQualityPanel);
		mainPanel.add(mPsmPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		// Called last, after all panels are in the content pane.
		setFrame();
	}
}
