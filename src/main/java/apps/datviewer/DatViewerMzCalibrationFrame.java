/*
 * Collects the settings for m/z recalibration of parent and fragment ions in a modal dialog, runs
 * MzCalibrationWorker threads over the DatViewer's dat files that have sequences, and then shows
 * scatterplots and the worker log. The constructor builds the widgets with doGui and then loads
 * the DatViewer's stored calibration config into them with setConfig. The Calibrate and Show plots
 * buttons read the widgets back through getConfig, store the result in the DatViewer config, lock
 * the GUI and start the workers. workerFinished plots the results, fills the log and unlocks the
 * GUI. The minimal MMD arrays are indexed by the selected unit index, and updateGui keeps the
 * enable states and the displayed minimum in step with that state.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import ixvevo.common.MScanException;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.MzCalibrationConfig;
import ixvevo.ms.calib.MzCalibrationParams;
import ixvevo.ms.calib.MzCalibrationResults;
import ixvevo.ms.calib.MzCalibrationWorker;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.ui.MsMsFileSelectionPanel;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;
import ixvevo.ui.plots.MScanPlotPanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * IxveVo frame DatViewerMzCalibrationFrame class.<br>
 * This class is inherited from the <code>MScanExternalDialogFrame</code> class.<br>
 * It implements the frame (dialog) that implements execution of m/z recalibration
 * of parents and fragments.<br>
 *
 */
public final class DatViewerMzCalibrationFrame
	extends MScanExternalDialogFrame
		implements MScanWorkerListener, FocusListener {

	/**
	 * Passed to the MzCalibrationConfig constructor as the starting point in getConfig, so config
	 * fields this dialog does not edit come from it; replaced with the freshly built config on
	 * each launch.
	 */
	private MzCalibrationConfig mCalConfig = null;

	/**
	 * Index of the selected MMD unit in the unit combo box, also used as the index into the
	 * matching minimal MMD array; it stays -1 until setConfig assigns it.
	 */
	private int mParentMinMMDUnit = -1;
	private int mFragmentMinMMDUnit = -1;

	/**
	 * One minimal MMD value per unit index; the edit field shows the element at the current unit
	 * index, and getMinMMD writes the typed value back into that element.
	 */
	private double[] mParentMinMMD = null;
	private double[] mFragmentMinMMD = null;

	private MsMsFileSelectionPanel mFileSelectPanel = null;

	private JTabbedPane mTabPanel = null;

	private MScanNumberEdit mParentMEdit = null;
	private MScanNumberEdit mFragmentMEdit = null;
	private MScanNumberEdit mParentMinMMDEdit = null;
	private MScanNumberEdit mFragmentMinMMDEdit = null;

	private JLabel mParentMLabel = null;
	private JLabel mFragmentMLabel = null;
	private JLabel mParentMinMMDLabel = null;
	private JLabel mFragmentMinMMDLabel = null;

	private JCheckBox mParentMMDCheck = null;
	private JCheckBox mFragmentMMDCheck = null;
	private JCheckBox mParentSplitMergedCheck = null;
	private JCheckBox mFragmentSplitMergedCheck = null;
	private JCheckBox mParentPlotCheck = null;
	private JCheckBox mFragmentPlotCheck = null;

	/**
	 * Selected index is the calibration method code; getConfig treats index 0 as no coefficient
	 * calibration.
	 */
	private JComboBox mParentCalibrationCombo = null;
	private JComboBox mFragmentCalibrationCombo = null;
	private JComboBox mParentMinMMDUnitCombo = null;
	private JComboBox mFragmentMinMMDUnitCombo = null;
	/**
	 * Selected index is stored as the score method in the config.
	 */
	private JComboBox mQueryThresholdCombo = null;

	private JButton mPlotsButton = null;
	private JButton mCalibrationButton = null;

	private MScanNumberEdit mQueryThresholdEdit = null;

	private JTextArea mLogArea = null;

	/**
	 * Set by actionPerformed before getConfig runs, so the config sent to the workers records
	 * which button was pressed.
	 */
	private boolean mOnlyPlots = false;

	/**
	 * The class constructor.<br>
	 * It creates an instance of the <code>DatViewerMzCalibrationFrame</code> class.<br>
	 * 
	 * @param parent the parent frame.
	 */
	public DatViewerMzCalibrationFrame(MScanAppFrame parent) {
		// Must run before setConfig, because setConfig and the updateGui call it ends with write
		// into the widgets created here.
		super(parent, "Calibration", true, false);

		doGui();
		
		mHelpString = "mzcalib";

		setIconImage(MScanGuiTools.getImageIcon("regress").getImage());
		
		// The cast requires the parent to be a DatViewer; any other MScanAppFrame would raise
		// ClassCastException here and at every similar cast below.
		mCalConfig = ((DatViewer)mParent).mConfig.mCalibrationConfig;
		
		// Loading is done on the same object just stored in mCalConfig, so reads from either the
		// argument or the field in setConfig see identical values.
		setConfig(mCalConfig);
	}

	// overriddes superclass method
	public void actionPerformed(ActionEvent evt) {

		// Both buttons share one launch path; the only difference is the mOnlyPlots flag set just
		// below, which reaches the workers through the config.
		if (evt.getActionCommand().equals("Calibrate") ||
			evt.getActionCommand().equals("Show plots")){

			MzCalibrationWorker worker = null;

			MsMsFileReader[] files = null;
			MsMsFileReader file = null;

			int counter = 0;

			Vector<int[]> indices = null;

			if (evt.getActionCommand().equals("Show plots"))
				mOnlyPlots = true;
			else
				mOnlyPlots = false;

			// getConfig runs twice, giving two separate config objects built from the same widget
			// state; the second one is the one handed to the workers, because they read the
			// DatViewer config field.
			mCalConfig = getConfig();			

			((DatViewer)mParent).mConfig.mCalibrationConfig = getConfig();

			mLogArea.setText("");

			// The GUI stays locked until workerFinished calls unlockGui.
			lockGui();

			// Index 1 is the "Plots & log" tab, the second tab added in doGui, so the user sees
			// the log while the job runs.
			mTabPanel.setSelectedIndex(1);

			// Single file: searches the DatViewer files with sequences for the one whose name
			// without extension matches the panel selection; if none matches, files[0] stays null.
			if (getDatFile() >= 0) {
				files = new MsMsFileReader[1];
				for (int i = 0; i < ((DatViewer)mParent).mDatFiles.size(); i++) {
					file = ((DatViewer)mParent).mDatFiles.get(i);
					if (file.hasSequences())
						if (file.getNoExtName().equals(mFileSelectPanel.getSelectedFile())) {
							files[0] = file;
							break;
						}
				}
			}
			else {
				// All files: the array is sized by the panel's file count and filled, in order,
				// with every dat file that has sequences, counter pointing at the next free slot.
				files = new MsMsFileReader[mFileSelectPanel.getFileCount()];
				for (int i = 0; i < ((DatViewer)mParent).mDatFiles.size(); i++) {
					file = ((DatViewer)mParent).mDatFiles.get(i);
					if (file.hasSequences())
						files[counter++] = file;
				}
			}

			// Activated here and deactivated in workerFinished, so it spans the whole run.
			mParent.mGlassPanel.activate(true);

			mParent.mStatusBar.setRange(0, 100);
			mParent.mStatusBar.setStatus("Calibration...", 0);

			// Work is split only when there is more than one file, more than one CPU is
			// configured, and multithreading is on; otherwise one range covers all files, e.g. 3
			// files give the single entry {0, 2}.
			if (files.length > 1 &&
				((DatViewer)mParent).mConfig.mCpuCount > 1 &&
				((DatViewer)mParent).mConfig.mUseMultiThreading)
				indices = MzCalibrationWorker.splitJob(files.length, ((DatViewer)mParent).mConfig.mCpuCount);
			else {
				indices = new Vector<int[]>(1);
				indices.add(new int[]{0, files.length - 1});
			}

			for (int i = 0; i < indices.size(); i++) {

				// Every worker gets the whole files array plus its own index range, its position i
				// and the total worker count.
				worker =
					new MzCalibrationWorker(
						mParent,
						files,
						((DatViewer)mParent).mConfig.mCalibrationConfig,
						indices.get(i),
						i,
						indices.size());

				// The listener is registered before start so that a worker that finishes quickly
				// still reaches workerFinished.
				worker.addWorkerListener(this);

				worker.start();
			}
		}
		else if (evt.getSource() == mFileSelectPanel ||
			evt.getSource() == mParentCalibrationCombo ||
			evt.getSource() == mFragmentCalibrationCombo ||
			evt.getSource() == mParentMMDCheck ||
			evt.getSource() == mFragmentMMDCheck) {
			
			// These controls change which other controls are enabled, so updateGui derives the
			// enable states again from the current selections.
			updateGui();
		}
		else if (evt.getSource() == mParentMinMMDUnitCombo ||
                 evt.getSource() == mFragmentMinMMDUnitCombo) {
			
			// Both unit indices are reread whatever combo fired; updateGui then shows the stored
			// minimum for the newly selected unit.
			mParentMinMMDUnit = mParentMinMMDUnitCombo.getSelectedIndex();
			mFragmentMinMMDUnit = mFragmentMinMMDUnitCombo.getSelectedIndex();

			updateGui();
		}
		else if (evt.getSource() == mParentMinMMDEdit ||
                 evt.getSource() == mFragmentMinMMDEdit)
			getMinMMD();
		else
			super.actionPerformed(evt);			
	}

	/**
	 * Implementation of the <code>focusGained()</code> method.<br>
	 * It does nothing.<br>
	 * 
	 * @param e the focus event.
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Implementation of the <code>focusLost()</code> method.<br>
	 * It stores the minimal MMD values entered in the edit fields.<br>
	 * 
	 * @param e the focus event.
	 */
	public void focusLost(FocusEvent e) {

		// Stores both fields, so a value typed without pressing Enter is kept when the user moves
		// to another control.
		getMinMMD();
	}

	// implements interface method
	public void workerFinished(MScanWorker worker) {
	
		// Called once per worker, with the config that worker ran with.
		MzCalibrationConfig config = null;
	
		config = ((MzCalibrationWorker)worker).getCalConfig();
	
		// Parent results are plotted only when parent calibration was active and either its plot
		// check box was ticked or the run came from Show plots.
		if (config.mParentCalib &&
			(config.mParentCalibParams.mShowPlot || config.mOnlyPlots))
			plotResults(((MzCalibrationWorker)worker).getParentCalResults(), true);

		if (config.mFragmentCalib &&
			(config.mFragmentCalibParams.mShowPlot || config.mOnlyPlots))
			plotResults(((MzCalibrationWorker)worker).getFragmentCalResults(), false);

		// Replaces the log text with this worker's log.
		mLogArea.setText(((MzCalibrationWorker)worker).getLog());
	
		mParent.mGlassPanel.deactivate(true);
		mParent.mStatusBar.resetStatus();
	
		unlockGui();

		// Runs after unlockGui so the per-setting enable states computed there are the ones left
		// in place.
		updateGui();
	}
	
	// implements interface method
	public void workerError(MScanWorker worker, MScanException mse) {
	}
	
	/**
	 * Builds a new config starting from mCalConfig and overwrites every field this dialog
	 * controls.
	 */
	private MzCalibrationConfig getConfig() {
	
		MzCalibrationConfig config = null;
		
		config = new MzCalibrationConfig(mCalConfig);

		// getDatFile returns -1 when the all-files entry is selected.
		config.mCalibrateAllFiles = (getDatFile() == -1);

		// scoring
		config.mScoreThreshold = getThreshold();
		config.mScoreMethod = getThresholdMethod();

		// calibrations
		config.mParentCalibParams.mCalibrationMethod = getParentCalibrationMethod();
		// Method index 0 means no coefficient calibration, so mCalibration is false exactly when
		// the combo shows its first entry.
		config.mParentCalibParams.mCalibration = (config.mParentCalibParams.mCalibrationMethod != 0);

		// The assignment inside the condition both stores the check box state and decides whether
		// the multiplier and minimal MMD are copied; when unchecked, mM and mMinMMD keep the
		// values of the base config.
		if (config.mParentCalibParams.mMMD = getParentMMD()) {
			config.mParentCalibParams.mM = getParentM();
			// Assigns the dialog's own array reference, so later writes by getMinMMD change the
			// same array this config holds.
			config.mParentCalibParams.mMinMMD = mParentMinMMD;
		}

		// Parent calibration runs when either coefficient calibration or MMD estimation is on;
		// e.g. method 0 with MMD checked gives mCalibration false and mParentCalib true.
		config.mParentCalib =
			(config.mParentCalibParams.mCalibration ||
			 config.mParentCalibParams.mMMD);
		config.mParentCalibParams.mShowPlot = getParentPlot();
		// getParentSplitMerged returns false while the check box is disabled, even if it is
		// ticked.
		config.mParentCalibParams.mSplitMerged = getParentSplitMerged();
	
		config.mFragmentCalibParams.mCalibrationMethod = getFragmentCalibrationMethod();
		config.mFragmentCalibParams.mCalibration = (config.mFragmentCalibParams.mCalibrationMethod != 0);

		if (config.mFragmentCalibParams.mMMD = getFragmentMMD()) {
			config.mFragmentCalibParams.mM = getFragmentM();
			config.mFragmentCalibParams.mMinMMD = mFragmentMinMMD;
		}

		config.mFragmentCalib =
			(config.mFragmentCalibParams.mCalibration ||
			 config.mFragmentCalibParams.mMMD);
		config.mFragmentCalibParams.mShowPlot = getFragmentPlot();
		config.mFragmentCalibParams.mSplitMerged = getFragmentSplitMerged();
	
		config.mShowLog = true;

		// actionPerformed sets mOnlyPlots before calling this method, so the flag matches the
		// pressed button.
		config.mOnlyPlots = getOnlyPlots();

		return config;
	}

	private void setConfig(MzCalibrationConfig config) {

		boolean singleFile = false;

		int fileIndex = -1;

		// The assignment inside the expression keeps the index for the header lookups below; -1
		// means all files.
		singleFile = (fileIndex = getDatFile()) >= 0;
		
		if (singleFile) {
			// For a single file the unit indices come from the unit names in that file's header,
			// converted by MassTools.getMMDUnit.
			mParentMinMMDUnit =
			    MassTools.getMMDUnit(((DatViewer)mParent).mDatFiles.get(fileIndex).getHeader().getParentMMDUnitName());
			mFragmentMinMMDUnit =
		    	MassTools.getMMDUnit(((DatViewer)mParent).mDatFiles.get(fileIndex).getHeader().getFragmentMMDUnitName());
		}
		else {
			// With all files selected the defaults are unit index 0 for parents and 1 for
			// fragments.
			mParentMinMMDUnit = 0;
			mFragmentMinMMDUnit = 1;
		}

		mParentMinMMD = config.mParentCalibParams.getMinMMD();
		mFragmentMinMMD = config.mFragmentCalibParams.getMinMMD();

		// set selected file
		mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles, ((DatViewer)mParent).mDatFile.getNoExtName(), true, true);
		// set thresholding method
		mQueryThresholdCombo.setSelectedIndex(mCalConfig.mScoreMethod);
		// set score threshold
		mQueryThresholdEdit.setValue(config.mScoreThreshold);

		// calibration
		mParentCalibrationCombo.setSelectedIndex(config.mParentCalibParams.mCalibrationMethod);
		mParentSplitMergedCheck.setSelected(config.mParentCalibParams.mSplitMerged);
		mParentMMDCheck.setSelected(config.mParentCalibParams.mMMD);
		mParentMEdit.setValue(config.mParentCalibParams.mM);
		mFragmentCalibrationCombo.setSelectedIndex(config.mFragmentCalibParams.mCalibrationMethod);
		mFragmentSplitMergedCheck.setSelected(config.mFragmentCalibParams.mSplitMerged);
		mFragmentMMDCheck.setSelected(config.mFragmentCalibParams.mMMD);
		mFragmentMEdit.setValue(config.mFragmentCalibParams.mM);

		// plots
		mParentPlotCheck.setSelected(config.mParentCalibParams.mShowPlot);
		mFragmentPlotCheck.setSelected(config.mFragmentCalibParams.mShowPlot);

		// Must come last, because updateGui indexes the minimal MMD arrays with the unit indices
		// set above and shows the value found there.
		updateGui();
	}

	/**
	 * Writes each edit field into the array slot of its current unit, e.g. parent unit 2 and a
	 * typed 0.005 give mParentMinMMD[2] = 0.005; both arrays must already be set by setConfig.
	 */
	private void getMinMMD() {
		
		mParentMinMMD[mParentMinMMDUnit] = mParentMinMMDEdit.getValue();
		mFragmentMinMMD[mFragmentMinMMDUnit] = mFragmentMinMMDEdit.getValue();
	}
	
	/**
	 * Gets the selected dat file.<br>
	 * If -1 is returned, none of the dat files is selected and the program must
	 * calibrate all of them.<br>
	 * 
	 * @return the selected dat file.
	 */
	public int getDatFile() {
		// The panel index minus one; setConfig and updateGui use a non-negative result directly as
		// an index into the DatViewer's mDatFiles, and -1 stands for all files.
		return mFileSelectPanel.getSelectedFileIndex() - 1;
	}

	/**
	 * Gets the setting of the <code>mParentCalibrationCombo</code>.<br>
	 * It extracts this information from the combo box and the <code>mParentMMDCheck</code>.<br>
	 * 
	 * @return <code>true</code> if parents must be recalibrated, <code>false</code> otherwise.
	 */
	public boolean getParentCalib() {

		// Matches the mParentCalib rule in getConfig: false only when no calibration method is
		// chosen and MMD estimation is off; updateGui uses it to enable the launch buttons.
		if (mParentCalibrationCombo.getSelectedIndex() == 0 && !mParentMMDCheck.isSelected())
			return false;
		else
			return true;
	}

	/**
	 * Gets the setting of the <code>mFragmentCalibrationCombo</code>.<br>
	 * It extracts this information from the combo box and the <code>mFragmentMMDCheck</code>.<br>
	 * 
	 * @return <code>true</code> if fragments must be recalibrated, <code>false</code> otherwise.
	 */
	public boolean getFragmentCalib() {

		// Same rule as getParentCalib, applied to the fragment widgets.
		if (mFragmentCalibrationCombo.getSelectedIndex() == 0 && !mFragmentMMDCheck.isSelected())
			return false;
		else
			return true;
	}

	/**
	 * Gets the mass calibration method for parent ions.<br>
	 * It extracts this information from the combo box.<br>
	 * 
	 * @return the calibration method.
	 */
	public int getParentCalibrationMethod() {
		return mParentCalibrationCombo.getSelectedIndex();
	}

	/**
	 * Gets the mass calibration method for fragment ions.<br>
	 * It extracts this information from the combo box.<br>
	 * 
	 * @return the calibration method.
	 */
	public int getFragmentCalibrationMethod() {
		return mFragmentCalibrationCombo.getSelectedIndex();
	}

	/**
	 * Gets the setting of the <code>mParentMMDCheck</code>.<br>
	 * 
	 * @return <code>true</code> if parent precursor MMD must be estimated, <code>false</code> otherwise.
	 */
	public boolean getParentMMD() {
		return mParentMMDCheck.isSelected();
	}

	/**
	 * Gets the setting of the <code>mFragmentMMDCheck</code>.<br>
	 * 
	 * @return <code>true</code> if fragment precursor MMD must be estimated, <code>false</code> otherwise.
	 */
	public boolean getFragmentMMD() {
		return mFragmentMMDCheck.isSelected();
	}

	/**
	 * Gets the parent MMD multiplier.<br>
	 *  
	 * @return the parent MMD multiplier.
	 */
	public double getParentM() {
		return mParentMEdit.getValue();
	}

	/**
	 * Gets the fragment MMD multiplier.<br>
	 *  
	 * @return the fragment MMD multiplier.
	 */
	public double getFragmentM() {
		return mFragmentMEdit.getValue();
	}

	/**
	 * Gets the setting of the <code>mParentMinMMDEdit</code>.<br>
	 * 
	 * @return minimal value for parent ions MMD.
	 */
	public double getParentMinMMD() {
		return mParentMinMMDEdit.getValue();
	}

	/**
	 * Gets the setting of the <code>mFragmentMinMMDEdit</code>.<br>
	 * 
	 * @return minimal value for fragment ions MMD.
	 */
	public double getFragmentMinMMD() {
		return mFragmentMinMMDEdit.getValue();
	}

	/**
	 * Gets the setting of the <code>mParentSplitMergedCheck</code>.<br>
	 * It extracts this information from the check box.<br>
	 * 
	 * @return <code>true</code> if merged datasets must use separate coefficients, <code>false</code> otherwise.
	 */
	public boolean getParentSplitMerged() {

		// A disabled check box counts as unticked; updateGui disables it when no calibration
		// method is chosen or a single non-merged file is selected.
		if (mParentSplitMergedCheck.isEnabled() &&
			mParentSplitMergedCheck.isSelected())
			return true;
		else
			return false;
	}

	/**
	 * Gets the setting of the <code>mFragmentSplitMergedCheck</code>.<br>
	 * It extracts this information from the check box.<br>
	 * 
	 * @return <code>true</code> if merged datasets must use separate coefficients, <code>false</code> otherwise.
	 */
	public boolean getFragmentSplitMerged() {

		// Same rule as getParentSplitMerged, applied to the fragment check box.
		if (mFragmentSplitMergedCheck.isEnabled() &&
			mFragmentSplitMergedCheck.isSelected())
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the setting of the <code>mParentPlotCheck</code>.<br>
	 * It extracts this information from the check box.<br>
	 * 
	 * @return <code>true</code> if scatterplot must be shown, <code>false</code> otherwise.
	 */
	public boolean getParentPlot() {
		return mParentPlotCheck.isSelected();
	}

	/**
	 * Gets the setting of the <code>mFragmentPlotCheck</code>.<br>
	 * It extracts this information from the check box.<br>
	 * 
	 * @return <code>true</code> if scatterplot must be shown, <code>false</code> otherwise.
	 */
	public boolean getFragmentPlot() {
		return mFragmentPlotCheck.isSelected();
	}

	/**
	 * Gets the setting of the <code>mOnlyPlots</code>.<br>
	 * 
	 * @return <code>true</code> if only plots must be shown, <code>false</code> otherwise.
	 */
	public boolean getOnlyPlots() {
		return mOnlyPlots;
	}	

	/**
	 * Gets the score threshold.<br>
	 * 
	 * @return the score threshold.
	 */
	public float getThreshold() {
		// The edit value is a double and is narrowed to float for the config's score threshold.
		return (float)mQueryThresholdEdit.getValue();
	}

	/**
	 * Gets the threshold method.<br>
	 * It extracts this information from the combo box.<br>
	 * 
	 * @return the thresholding method type.
	 */
	public int getThresholdMethod() {
		return mQueryThresholdCombo.getSelectedIndex();
	}

	/**
	 * Puts every calibrated, non-null results entry into one plot frame; the first such entry
	 * creates the frame and names its first panel, and each later one adds a panel named by
	 * CalibrationTools.getId.
	 */
	private void plotResults(Vector<MzCalibrationResults[]> resultsList, boolean parent){

		MzCalibrationResults[] results = null;

		MScanExtGenericPlotFrame plotFrame = null;
					
		// Entries that are null or not calibrated are skipped without adding a panel.
		for (int i = 0; i < resultsList.size(); i++) {

			if ((results = resultsList.get(i)) != null)
				if (CalibrationTools.isCalibrated(results)) {
					if (plotFrame == null) {
						plotFrame =
							new MScanExtGenericPlotFrame(
								mParent,
								(parent ? "Parent" : "Fragment") + " ions m/z error vs. m/z",
								true,
								true,
								-1,
								-1);
						plotFrame.setPlotPanelName(0, CalibrationTools.getId(results));
					}
					else
						plotFrame.addPlotPanel(CalibrationTools.getId(results));

					results = resultsList.get(i); 

					// A single result uses the single scatterplot and also gets the MMD bound
					// lines; several results share one multiple scatterplot whose unit label comes
					// from CalibrationTools.getMMDUnit over the whole array.
					if (results.length == 1) {

						CalibrationTools.createSingleScatterplot(
							plotFrame.getPlot(0),
							results[0],
							false,
							"m/z",
							"m/z error [" + MassTools.getMMDUnitName(results[0].mMMDUnit) + "]");
	
						// The two plots differ only in the third argument: false for plot 0, and
						// for plot 1 true exactly when a calibration method other than 0 was used.
						CalibrationTools.createSingleScatterplot(
							plotFrame.getPlot(1),
							results[0],
							(results[0].mCalibrationMethod != 0),
							"m/z",
							"m/z error [" + MassTools.getMMDUnitName(results[0].mMMDUnit) + "]");
	
						plotMMD(plotFrame.getPlot(1), results[0].mOutputMMD);
					}
					else {
						CalibrationTools.createMultipleScatterplot(
							plotFrame.getPlot(0),
							results,
							false,
							"m/z",
							"m/z error [" + MassTools.getMMDUnitName(CalibrationTools.getMMDUnit(results)) + "]");
	
						CalibrationTools.createMultipleScatterplot(
							plotFrame.getPlot(1),
							results,
							(results[0].mCalibrationMethod != 0),
							"m/z",
							"m/z error [" + MassTools.getMMDUnitName(CalibrationTools.getMMDUnit(results)) + "]");
					}						

					// Realigns the plots after each panel is filled.
					plotFrame.alignPlots();
				}
		}

		// The frame is finished only if at least one calibrated result was plotted; otherwise no
		// window appears.
		if (plotFrame != null) {
			plotFrame.setPlotPanelActive();
			plotFrame.setFrame();
			plotFrame.setImageDir(mParent.getConfig().mImageDir);
		}
	}

	/**
	 * Draws two gray horizontal lines at +mmd and -mmd across the plot's current x range, e.g. mmd
	 * 0.01 gives lines at y = 0.01 and y = -0.01 from minX to maxX.
	 */
	private void plotMMD(MScanPlotPanel plotPanel, double mmd){
		
		double x[] = null;
		double y[] = null;

		double minX = -1;
		double maxX = -1;
		
		double minY = -1;
		double maxY = -1;

		double tolInDa = -1;		

		// The x range is read from data already on the panel, so this must be called after the
		// scatterplot has been created, as plotResults does.
		minX = plotPanel.getMinX();
		maxX = plotPanel.getMaxX();

		minY = plotPanel.getMinY();
		maxY = plotPanel.getMaxY();

		plotPanel.addLinePlot(new double[]{minX, maxX}, new double[]{mmd, mmd}, "Max. MMD", Color.gray, false, false);
		plotPanel.addLinePlot(new double[]{minX, maxX}, new double[]{-1*mmd, -1*mmd}, "Min. MMD", Color.gray, false, false);

		// Redraws the panel so the two added lines appear.
		plotPanel.updatePlot();
	}

	/**
	 * Builds two tabs, Settings with the file selection, queries, parent and fragment groups and
	 * Plots & log with the plot check boxes and the log, and a command row under them; each row is
	 * a fixed 320 by 25 subpanel.
	 */
	private void doGui() {

		BoxLayout box;

		JPanel mainPanel;

		JPanel settingsPanel;
		JPanel plotsAndLogPanel;

		JPanel queriesPanel;
		JPanel parentPanel;
		JPanel fragmentPanel;
		JPanel plotsPanel;
		JPanel logPanel;
		
		JPanel subpanel;
		JPanel commandPanel;
		JLabel label;

		// The file list is filled here so the panel is sized, and filled again in setConfig.
		mFileSelectPanel = new MsMsFileSelectionPanel(320, 25);
		mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles, ((DatViewer)mParent).mDatFile.getNoExtName(), true, true);
		mFileSelectPanel.addActionListener(this);

		queriesPanel = new JPanel();
		box = new BoxLayout(queriesPanel, BoxLayout.Y_AXIS);
		queriesPanel.setLayout(box);
		queriesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Queries:"));

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Queries thresholding method:");
		MScanGuiTools.setSize(label, 200, 20);
		subpanel.add(label);
		// The position of a score name in this combo is the score method index stored in the
		// config.
		mQueryThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
    	MScanGuiTools.setSize(mQueryThresholdCombo, 110, 20);
    	mQueryThresholdCombo.addActionListener(this);
		subpanel.add(mQueryThresholdCombo);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		queriesPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Queries threshold value:");
		MScanGuiTools.setSize(label, 200, 20);
		subpanel.add(label);
		mQueryThresholdEdit =
			new MScanNumberEdit((byte) 0, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    	MScanGuiTools.setSize(mQueryThresholdEdit, 50, 20);
		subpanel.add(mQueryThresholdEdit);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		queriesPanel.add(subpanel);

		parentPanel = new JPanel();
		box = new BoxLayout(parentPanel, BoxLayout.Y_AXIS);
		parentPanel.setLayout(box);
		parentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Parent ions:"));

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Parent ions calibration method:");
		MScanGuiTools.setSize(label, 200, 20);
		subpanel.add(label);
		// The combo position is the calibration method code stored in the parameters, with
		// position 0 meaning none.
		mParentCalibrationCombo = new JComboBox(MzCalibrationParams.CALIB_METHOD);
    	MScanGuiTools.setSize(mParentCalibrationCombo, 110, 20);
    	mParentCalibrationCombo.addActionListener(this);
		subpanel.add(mParentCalibrationCombo);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		parentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mParentSplitMergedCheck = new JCheckBox("Use separate ceoffs. for merged datasets");
		mParentSplitMergedCheck.addActionListener(this);
		subpanel.add(mParentSplitMergedCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		parentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mParentMMDCheck = new JCheckBox("Estimate parent ions MMD");
		mParentMMDCheck.addActionListener(this);
		subpanel.add(mParentMMDCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		parentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(25, 20)));
		mParentMLabel = new JLabel("Parent MMD multiplier:");
		MScanGuiTools.setSize(mParentMLabel, 180, 20);
		subpanel.add(mParentMLabel);
		mParentMEdit =
			new MScanNumberEdit((byte) 0, 1, 1, 100);
    	MScanGuiTools.setSize(mParentMEdit, 50, 20);
		subpanel.add(mParentMEdit);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		parentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(25, 20)));
		mParentMinMMDLabel = new JLabel("Minimal parent MMD:");
		MScanGuiTools.setSize(mParentMinMMDLabel, 180, 20);
		subpanel.add(mParentMinMMDLabel);
		mParentMinMMDEdit =
			new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
    	MScanGuiTools.setSize(mParentMinMMDEdit, 50, 20);
    	mParentMinMMDEdit.addActionListener(this);
    	// Besides Enter, losing focus also stores the typed minimum through focusLost.
    	mParentMinMMDEdit.addFocusListener(this);
		subpanel.add(mParentMinMMDEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// The selected position is the unit index used both for the minimal MMD array and for the
		// edit precision in updateGui.
		mParentMinMMDUnitCombo = new JComboBox(MassTools.getMMDUnitNames());
    	MScanGuiTools.setSize(mParentMinMMDUnitCombo, 55, 20);
    	mParentMinMMDUnitCombo.addActionListener(this);
		subpanel.add(mParentMinMMDUnitCombo);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		parentPanel.add(subpanel);

		fragmentPanel = new JPanel();
		box = new BoxLayout(fragmentPanel, BoxLayout.Y_AXIS);
		fragmentPanel.setLayout(box);
		fragmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fragment ions:"));

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Fragment ions calibration method:");
		MScanGuiTools.setSize(label, 200, 20);
		subpanel.add(label);
		mFragmentCalibrationCombo = new JComboBox(MzCalibrationParams.CALIB_METHOD);
    	MScanGuiTools.setSize(mFragmentCalibrationCombo, 110, 20);
    	mFragmentCalibrationCombo.addActionListener(this);
		subpanel.add(mFragmentCalibrationCombo);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		fragmentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mFragmentSplitMergedCheck = new JCheckBox("Use separate ceoffs. for merged datasets");
		mFragmentSplitMergedCheck.addActionListener(this);
		subpanel.add(mFragmentSplitMergedCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		fragmentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mFragmentMMDCheck = new JCheckBox("Estimate fragment ions MMD");
		mFragmentMMDCheck.addActionListener(this);
		subpanel.add(mFragmentMMDCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		fragmentPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(25, 20)));
		mFragmentMLabel = new JLabel("Fragment MMD multiplier:");
		MScanGuiTools.setSize(mFragmentMLabel, 180, 20);
		subpanel.add(mFragmentMLabel);
		mFragmentMEdit =
			new MScanNumberEdit((byte) 0, 1, 1, 100);
    	MScanGuiTools.setSize(mFragmentMEdit, 50, 20);
		subpanel.add(mFragmentMEdit);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		fragmentPanel.add(subpanel);

        subpanel = new JPanel();
        box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
        subpanel.setLayout(box);
        subpanel.add(Box.createRigidArea(new Dimension(25, 20)));
        mFragmentMinMMDLabel = new JLabel("Minimal fragment MMD:");
        MScanGuiTools.setSize(mFragmentMinMMDLabel, 180, 20);
        subpanel.add(mFragmentMinMMDLabel);
        mFragmentMinMMDEdit =
            new MScanNumberEdit((byte) 0, 0.0, 0.0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mFragmentMinMMDEdit, 50, 20);
        // Same focus and Enter handling as the parent minimal MMD field.
        mFragmentMinMMDEdit.addFocusListener(this);
        mFragmentMinMMDEdit.addActionListener(this);
        subpanel.add(mFragmentMinMMDEdit);
        subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mFragmentMinMMDUnitCombo = new JComboBox(MassTools.getMMDUnitNames());
        MScanGuiTools.setSize(mFragmentMinMMDUnitCombo, 55, 20);
        mFragmentMinMMDUnitCombo.addActionListener(this);
        subpanel.add(mFragmentMinMMDUnitCombo);
        subpanel.setMinimumSize(new Dimension(320, 25));
        subpanel.setPreferredSize(new Dimension(320, 25));
        subpanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(subpanel);

		plotsPanel = new JPanel();
		box = new BoxLayout(plotsPanel, BoxLayout.Y_AXIS);
		plotsPanel.setLayout(box);
		plotsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Plots:"));

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		// Plot check boxes have no listener; they are read only when a run is launched.
		mParentPlotCheck = new JCheckBox("Show parent ions scatterplot");
		subpanel.add(mParentPlotCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		plotsPanel.add(subpanel);

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mFragmentPlotCheck = new JCheckBox("Show fragment ions scatterplot");
		subpanel.add(mFragmentPlotCheck);
		subpanel.setMinimumSize(new Dimension(320, 25));
		subpanel.setPreferredSize(new Dimension(320, 25));
		subpanel.setMaximumSize(new Dimension(320, 25));
		plotsPanel.add(subpanel);

		logPanel = new JPanel();
		box = new BoxLayout(logPanel, BoxLayout.Y_AXIS);
		logPanel.setLayout(box);
		logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Log:"));

		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		mLogArea = new JTextArea();

		logPanel.add(new JScrollPane(mLogArea));
		
		commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createHorizontalStrut(2));
		mPlotsButton = new JButton("Show plots");
		mPlotsButton.addActionListener(this);
		commandPanel.add(mPlotsButton);
		commandPanel.add(Box.createHorizontalGlue());
		mCalibrationButton = new JButton("Calibrate");
    	mCalibrationButton.addActionListener(this);
		commandPanel.add(mCalibrationButton);
    	commandPanel.add(Box.createHorizontalStrut(10));
		
    	// Calibrate is the default button.
    	mDefaultButton = mCalibrationButton;

		// The Close command is not matched in actionPerformed and reaches the superclass.
		JButton button = new JButton("Close");
    	button.addActionListener(this);
		commandPanel.add(button);
    	commandPanel.add(Box.createHorizontalStrut(2));

    	settingsPanel = new JPanel();
    	box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
		settingsPanel.setLayout(box);

		settingsPanel.add(mFileSelectPanel);
		settingsPanel.add(queriesPanel);
		settingsPanel.add(parentPanel);
		settingsPanel.add(fragmentPanel);

		plotsAndLogPanel = new JPanel();
		box = new BoxLayout(plotsAndLogPanel, BoxLayout.Y_AXIS);
		plotsAndLogPanel.setLayout(box);
		plotsAndLogPanel.add(plotsPanel);
		plotsAndLogPanel.add(logPanel);

		mTabPanel = new JTabbedPane();
		// Tab order matters: actionPerformed selects index 1 to show this log tab when a run
		// starts.
		mTabPanel.add(settingsPanel, "Settings");
		mTabPanel.add(plotsAndLogPanel, "Plots & log");

    	mainPanel = new JPanel();
    	box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
    	mainPanel.add(mTabPanel);
    	mainPanel.add(Box.createVerticalStrut(5));
    	mainPanel.add(commandPanel);
    	mainPanel.add(Box.createVerticalStrut(5));

		getContentPane().add(mainPanel);

		// Called after all widgets are in the content pane.
		setFrame();
	}	

	/**
	 * Derives the enabled states and the minimal MMD display from the current selections and the
	 * stored unit indices and arrays.
	 */
	private void updateGui() {

		boolean singleFile = false;

		int fileIndex = -1;

		singleFile = (fileIndex = getDatFile()) >= 0;

		// Split coefficients apply only with a calibration method chosen and either all files
		// selected or a selected file whose header reports merged data; e.g. a single non-merged
		// file disables the box.
		mParentSplitMergedCheck.setEnabled(
			getParentCalibrationMethod() != 0 &&
			((singleFile && ((DatViewer)mParent).mDatFiles.get(fileIndex).getHeader().isMerged()) || !singleFile));
		mFragmentSplitMergedCheck.setEnabled(
			getFragmentCalibrationMethod() != 0 &&
			((singleFile && ((DatViewer)mParent).mDatFiles.get(fileIndex).getHeader().isMerged()) || !singleFile));

		mParentMLabel.setEnabled(mParentMMDCheck.isSelected());
		mParentMEdit.setEnabled(mParentMMDCheck.isSelected());
		mParentMinMMDEdit.setEnabled(mParentMMDCheck.isSelected());
		mParentMinMMDLabel.setEnabled(mParentMMDCheck.isSelected());
		// The listener is removed while the selection is set in code, because setSelectedIndex
		// fires an action event that would otherwise re-enter actionPerformed and call updateGui
		// again.
		mParentMinMMDUnitCombo.removeActionListener(this);
		mParentMinMMDUnitCombo.setSelectedIndex(mParentMinMMDUnit);
		mParentMinMMDUnitCombo.setEnabled(mParentMMDCheck.isSelected());
		mParentMinMMDUnitCombo.addActionListener(this);
		// Unit index 2 shows five decimals, any other unit three.
		mParentMinMMDEdit.setPrecision((mParentMinMMDUnit == 2 ? 5 : 3));
		// Shows the stored minimum for the current unit, so switching units swaps in that unit's
		// own value.
		mParentMinMMDEdit.setValue(mParentMinMMD[mParentMinMMDUnit]);

		mFragmentMLabel.setEnabled(mFragmentMMDCheck.isSelected());
		mFragmentMEdit.setEnabled(mFragmentMMDCheck.isSelected());
		mFragmentMinMMDEdit.setEnabled(mFragmentMMDCheck.isSelected());
		mFragmentMinMMDLabel.setEnabled(mFragmentMMDCheck.isSelected());
		mFragmentMinMMDUnitCombo.removeActionListener(this);
		mFragmentMinMMDUnitCombo.setEnabled(mFragmentMMDCheck.isSelected());
		mFragmentMinMMDUnitCombo.setSelectedIndex(mFragmentMinMMDUnit);
		mFragmentMinMMDUnitCombo.addActionListener(this);
		mFragmentMinMMDEdit.setPrecision((mFragmentMinMMDUnit == 2 ? 5 : 3));
		mFragmentMinMMDEdit.setValue(mFragmentMinMMD[mFragmentMinMMDUnit]);

		// Both launch buttons are usable only when at least one of parent or fragment calibration
		// is active.
		mCalibrationButton.setEnabled(getParentCalib() || getFragmentCalib());
		mPlotsButton.setEnabled(getParentCalib() || getFragmentCalib());
	}
}
