/*
 * Drives an internal window that plots the retention times of peptides shared by two samples of
 * the experiment against each other, fits a curve to them, and shows count and similarity
 * statistics beside a linked peptide table. Every user action from the menus, sample combos, score
 * threshold and peptide RT selector ends in changeSamples, which copies the widget state into the
 * shared RtNormalizationConfig and starts an RtNormalizationPlotWorker with this frame as its
 * source. When the worker ends, workerFinished hands its common peptides, fit results and counts
 * to setPlot, which refreshes the table frame, the plot panel and the statistics fields. The
 * constructor must run updateIndex before doGui, since the combos take their initial selection
 * from the config, and doGui before the first changeSamples, since getConfig reads those combos.
 */
package apps.mscan.plots;

import apps.mscan.MScan;
import apps.mscan.tables.PeptidesCommonTableFrame;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Window class to draw RT scatter plot
 */

@SuppressWarnings("serial")
public final class RtNormalizationPlotFrame extends MScanIntPlotFrame implements MScanWorkerListener {

	/** Experiment reference */
	protected Experiment mExperiment = null;
	/** RT values calibration configuration */
	protected RtNormalizationConfig mRtNormConfig = null;
	/** Common peptides */
	protected LinkedHashMap<String,MsMsPeptideHit[]> mCommonPeptidesHash = null;
	/** Indicates whether list frame is visible or not */
	private boolean mListVisible = true;
	/** Properties combo box */
	private JComboBox mScoreThresholdCombo = null, mRefSampleCombo = null, mSampleCombo = null,
			mPeptideRtCombo = null;
	/** Properties text fields */
	private MScanNumberEdit mScoreThresholdEdit = null;
	/**
	 * Read-only statistics fields filled by setPlot, which moves each caret to 0 so the start of
	 * the number shows within the 40-pixel width.
	 */
	private JTextField	mSamplePeptidesCountEdit = null,
			mRefPeptidesCountEdit = null, mCommonPeptidesCountEdit = null,
			mSimilarityEdit = null;
	/** RT scatter plot panel */
	private RtNormalizationPlotPanel mPlotPanel = null;
	/** Peptides list/table frame */
	private PeptidesCommonTableFrame mListFrame = null;

	/**
	 * Class constructor
	 *
	 * @param desktop reference to desktop pane
	 */
	public RtNormalizationPlotFrame(MScanDesktopPane desktop) {

		super(desktop, ""); //$NON-NLS-1$

		// The parent is cast to MScan to reach the experiment and configuration; mConfig must be
		// set here, before doGui reads its image directory.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;

		mHelpString = "rtplot"; //$NON-NLS-1$

		// Starting state: fit statistics are computed, no normalization is applied, and the RT vs
		// RT domain (0) is used; setMenu later reads these to preselect the Normalize checkbox and
		// the plot radio item.
		mRtNormConfig = new RtNormalizationConfig();
		mRtNormConfig.mCalibParams.mComputeR = true;
		mRtNormConfig.mCalibParams.mCalibration = false;
		mRtNormConfig.mCalibDomain = 0;

		// Picks the starting sample and reference sample, which doGui then uses for the initial
		// combo selections.
		updateIndex();

		//GUI
		doGui();

		// First computation, with the common peptides gathered; it runs only after every widget
		// that getConfig reads has been created.
		changeSamples(true);

	}

	/**
	 * Action on menu actionPerformed
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {

		// Menu items carry their label as action command, so these string tests must match the
		// texts set in setMenu. Plot domain and fit method changes pass false to changeSamples,
		// while the selections that decide which peptides are compared pass true.
		if (evt.getActionCommand().equals("Image")) { //$NON-NLS-1$
			saveImage();
		} else if (evt.getActionCommand().equals("Peptides List")) { //$NON-NLS-1$
			showList(((JCheckBoxMenuItem) evt.getSource()).getState());
		} else if (evt.getActionCommand().equals("RT vs RT")) { //$NON-NLS-1$
			// Domain 0 plots RT against RT and 1 plots RT against RT error; the calibration method
			// codes 2, 3 and 4 below belong to the LS, RLS and LOESS items.
			mRtNormConfig.mCalibDomain = 0;
			changeSamples(false);
		} else if (evt.getActionCommand().equals("RT vs RT error")) { //$NON-NLS-1$
			mRtNormConfig.mCalibDomain = 1;
			changeSamples(false);
		} else if (evt.getActionCommand().equals("LS")) { //$NON-NLS-1$
			mRtNormConfig.mCalibParams.mCalibrationMethod = 2;
			changeSamples(false);
		} else if (evt.getActionCommand().equals("RLS")) { //$NON-NLS-1$
			mRtNormConfig.mCalibParams.mCalibrationMethod = 3;
			changeSamples(false);
		} else if (evt.getActionCommand().equals("LOESS")) { //$NON-NLS-1$
			mRtNormConfig.mCalibParams.mCalibrationMethod = 4;
			changeSamples(false);
		}

		// Second dispatch chain, tested independently of the first; the Normalize checkbox state
		// becomes the calibration flag.
		if (evt.getActionCommand().equals("Normalize")) { //$NON-NLS-1$
			mRtNormConfig.mCalibParams.mCalibration = ((JCheckBoxMenuItem) evt.getSource()).getState();
			changeSamples(false);
		} else if ((evt.getSource() == mSampleCombo) || (evt.getSource() == mRefSampleCombo)) {
			// Combo entry 0 is Prediction, so subtracting 1 maps it to -1 and real samples to
			// their index. A new run starts only if the two selections differ and at least one
			// changed; otherwise both combos are set back to the stored config. For example, with
			// stored sample 1 and reference 0, choosing sample 1 as reference gives 1 == 1, and
			// the reference combo returns to entry 1.
			int sampleIndex = -1, refSampleIndex = -1;
			//Current sample
			sampleIndex = mSampleCombo.getSelectedIndex() - 1;
			//Reference sample
			refSampleIndex = mRefSampleCombo.getSelectedIndex() - 1;
			//Same sample selected or same selection...
			if ((refSampleIndex != sampleIndex) && ((sampleIndex != mRtNormConfig.mSample)
					|| (refSampleIndex != mRtNormConfig.mRefSample)))
				changeSamples(true);
			else {
				mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1);
				mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1);
			}
		} else if (evt.getActionCommand().equals("vs")) { //$NON-NLS-1$
			int sampleIndex = -1, refSampleIndex = -1;
			//Current sample
			refSampleIndex = mSampleCombo.getSelectedIndex() - 1;
			//Reference sample
			sampleIndex = mRefSampleCombo.getSelectedIndex() - 1;
			// Listeners are removed during the swap because, after the first setSelectedIndex,
			// both combos briefly hold the same entry, which the combo branch above would treat as
			// invalid and revert.
			mRefSampleCombo.removeActionListener(this);
			mSampleCombo.removeActionListener(this);
			mSampleCombo.setSelectedIndex(sampleIndex + 1);
			mRefSampleCombo.setSelectedIndex(refSampleIndex + 1);
			// Runs while the listeners are off; getConfig reads the combos synchronously, so the
			// swapped pair is captured before the listeners are added back.
			changeSamples(true);
			mRefSampleCombo.addActionListener(this);
			mSampleCombo.addActionListener(this);
		} else if (((evt.getSource() == mScoreThresholdEdit) ||
				(evt.getSource() == mScoreThresholdCombo))
				&& (mScoreThresholdEdit != null) && (mScoreThresholdCombo != null)) {
			// The null checks above matter because doGui selects the initial score method after
			// registering this listener and before the threshold edit exists. A new score method
			// resets the threshold to that method's default value and limits before getConfig
			// reads it.
			if (evt.getSource() == mScoreThresholdCombo) {
				mScoreThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(
						mScoreThresholdCombo.getSelectedIndex()));
				mScoreThresholdEdit.setLimits(DbEngineScoring.getScoreLimits(
						mScoreThresholdCombo.getSelectedIndex()));
			}
			changeSamples(true);
		} else if (evt.getSource() == mPeptideRtCombo) {
			changeSamples(true);
		} else {
			super.actionPerformed(evt);
		}
	}

	/**
	 * Action on worker finished
	 */
	public void workerFinished(MScanWorker worker) {

		RtNormalizationPlotWorker rtWorker = null;

		// changeSamples registers this listener only on RtNormalizationPlotWorker instances, so
		// the cast holds for the workers it starts.
		rtWorker = (RtNormalizationPlotWorker) worker;

		// A null common-peptide map from the worker makes setPlot keep the previous map, so the
		// emptiness check below sees the last known common set.
		setPlot(rtWorker.getCommonPeptides(), rtWorker.getCalResults(),
				rtWorker.getRefSamplePeptidesCount(), rtWorker.getSamplePeptidesCount());

		// Releases the input block and the status bar that changeSamples set up; after that, an
		// empty common set raises an error naming the score method and threshold, with a
		// less-or-equal sign for statistical scores and greater-or-equal otherwise.
		rtWorker.mGlassPanel.deactivate(true);
		rtWorker.mStatusBar.resetStatus();

		//No common peptides
		if (mCommonPeptidesHash.size() == 0)
			MScanGuiTools.showInternalMessageDialog(mParent,
					new StringBuilder(
							"There are no peptides with ").append( //$NON-NLS-1$
							DbEngineScoring.getScoreName(mRtNormConfig.mScoreMethod)).append(
							DbEngineScoring.isStatScore(mRtNormConfig.mScoreMethod) ? "\u2264" //$NON-NLS-1$
									: "\u2265").append( //$NON-NLS-1$
							String.valueOf(mRtNormConfig.mScoreThreshold)).append(
							"\ncommon for selected samples").toString(), //$NON-NLS-1$
							new StringBuilder(String.valueOf(mParent.getAppName())).append(" error").toString(), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Action on worker error
	 */
	public void workerError(MScanWorker worker, MScanException mse) {
		// Shows the worker's exception text in an error dialog titled with the application name.
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(),
				new StringBuilder(String.valueOf(mParent.getAppName())).append(" error").toString(), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Action on plot zoomed
	 */
	public void plotZoomed(MScanPlotArea plotArea) {

	}

	/**
	 * Action on plot clicked
	 */
	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot,
			MScanPlottable plottable) {

		// Redraws the plot and selects in the peptide table the single entry whose index the
		// clicked plottable reports.
		mPlotPanel.updatePlot();
		mListFrame.setSelectedPeptides(new int[] {plottable.getIndex()});
	}

	/**
	 * Action on plot resized
	 */
	public void plotResized(MScanPlotArea plotArea) {
		// Re-packs the frame so it fits the plot's new preferred size.
		pack();
	}

	/**
	 * Action on plot popup menu action
	 */
	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt) {

	}

	/**
	 * Action on plot error
	 */
	public void plotError(MScanPlotArea plotArea, MScanPlotException mpe) {
		// Plot errors are reported the same way as worker errors, using the exception message.
		MScanGuiTools.showInternalMessageDialog(mParent, mpe.getMessage(),
				new StringBuilder(String.valueOf(mParent.getAppName())).append(" error").toString(), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Return plot area
	 *
	 * @return plot area
	 */
	public MScanPlotArea getPlot() {
		// Exposes the scatter panel as this frame's plot area.
		return mPlotPanel;
	}

	/**
	 * Save values (nothing to save)
	 */
	protected void saveValues() {

	}

	/**
	 * Change samples/sample and reference sample
	 */
	private void changeSamples(boolean getCommonPeptides) {

		// Each call starts a new worker, and getConfig runs first so the worker sees the current
		// widget state. The flag tells the worker whether to rebuild the common peptide set. The
		// listener is added before start so that workerFinished or workerError is reached, and the
		// glass panel blocks input while the worker runs.
		RtNormalizationPlotWorker worker = null;

		getConfig();

		worker = new RtNormalizationPlotWorker(this, getCommonPeptides);
		worker.addWorkerListener(this);
		worker.mGlassPanel.activate(true, true);
		worker.mStatusBar.setRange(0, 100);
		worker.mStatusBar.setStatus("Plotting...", 0); //$NON-NLS-1$
		worker.start();
	}

	/**
	 * Get configuration
	 */
	private void getConfig() {

		// Copies the widget state into the config; the sample combos are shifted down by one for
		// the Prediction entry, so -1 means Prediction.
		mRtNormConfig.mScoreMethod = mScoreThresholdCombo.getSelectedIndex();
		mRtNormConfig.mPeptideRtMethod = mPeptideRtCombo.getSelectedIndex();
		mRtNormConfig.mScoreThreshold = mScoreThresholdEdit.getValue();
		//Sample
		mRtNormConfig.mSample = mSampleCombo.getSelectedIndex() - 1;
		//Reference sample
		mRtNormConfig.mRefSample = mRefSampleCombo.getSelectedIndex() - 1;
	}

	/**
	 * Close plot and table frame
	 */
	@Override
	public void dispose() {
		// The peptide table is its own internal frame on the desktop, so it is closed here before
		// this frame goes away.
		mListFrame.close();
		super.dispose();
	}

	/**
	 * Update plot area with common peptides and calibration results
	 *
	 * @param commonPeptidesHash common peptides
	 * @param calResults calibration result
	 * @param refSamplePeptidesCount reference sample peptides count
	 * @param samplePeptidesCount sample peptides count
	 */
	protected void setPlot(LinkedHashMap<String,MsMsPeptideHit[]> commonPeptidesHash,
			CalibrationResults calResults, int refSamplePeptidesCount,
			int samplePeptidesCount) {

		//Data changed (new common peptides table)
		if (commonPeptidesHash != null) {
			//Keep common peptides
			mCommonPeptidesHash = commonPeptidesHash;
			//Set table data
			mListFrame.setList(new Vector<MsMsPeptideHit[]>(mCommonPeptidesHash.values()),
					mRtNormConfig.mPeptideRtMethod);
			// Reached only when the worker returned a new common set; the table receives the map's
			// values in insertion order, together with the peptide RT method, and the common count
			// field is updated from the map size.
			mCommonPeptidesCountEdit.setText(String.valueOf(mCommonPeptidesHash.size()));
			mCommonPeptidesCountEdit.setCaretPosition(0);
		}

		//Update plot
		if (calResults != null)
			mPlotPanel.setPoints(calResults.mPoints, calResults.mPointsDelta,
					calResults.mA, calResults.mB, calResults.mR,
					calResults.mS != null ? calResults.mS.m_pdSmoothData : null,
					calResults.mOutliers);
		else
			mPlotPanel.resetPlot();

		// A null fit result has just cleared the plot instead of drawing points. A count of -1 on
		// either side skips the statistics and leaves the previous values shown. When nothing is
		// common, similarity is written as 0 without a MathFun call; otherwise MathFun.soerensen
		// receives the sample, reference and common counts, and its result goes through
		// MathFun.toPrecision with 3.
		if ((refSamplePeptidesCount != -1) && (samplePeptidesCount != -1)) {
			//Reference sample
			mRefPeptidesCountEdit.setText(String.valueOf(refSamplePeptidesCount));
			mRefPeptidesCountEdit.setCaretPosition(0);
			//Sample
			mSamplePeptidesCountEdit.setText(String.valueOf(samplePeptidesCount));
			mSamplePeptidesCountEdit.setCaretPosition(0);
			//Similarity
			if (mCommonPeptidesHash.size() > 0)
				mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision(MathFun.soerensen(
						samplePeptidesCount, refSamplePeptidesCount, mCommonPeptidesHash.size()), 3)));
			else
				mSimilarityEdit.setText("0"); //$NON-NLS-1$
			mSimilarityEdit.setCaretPosition(0);
		}
	}

	/**
	 * Select points
	 *
	 * @param selectedPoints indices of points to select
	 */
	public void setSelectedPoints(int[] selectedPoints) {

		// Marks the given point indices in the scatter plot and redraws so the selection becomes
		// visible.
		mPlotPanel.getScatterPlot().setSelected(selectedPoints);
		mPlotPanel.updatePlot();
	}

	/**
	 * Update index of current and reference samples
	 */
	public void updateIndex() {

		int samplesCount = -1;
		int[] index = null;

		// With no samples the config is left as it was, and with exactly one sample that sample is
		// compared against Prediction (-1). Otherwise the experiment tree selection decides:
		// index[0] is the group and index[1] the sample within it, or -1 when an experiment or
		// group node is selected, which gives sample 1 against reference 0.
		if ((samplesCount = mExperiment.getSamplesCount()) > 0) {
			if (samplesCount == 1) {
				mRtNormConfig.mRefSample = -1;
				mRtNormConfig.mSample = 0;
			} else {
				index = mDesktop.getExperimentTree().getSelection();

				//Select experiment or group
				if (index[1] == -1) {
					mRtNormConfig.mRefSample = 0;
					mRtNormConfig.mSample = 1;
				} else {
					//Select the sample
					//Select the first sample of the group
					for (int i = 0; i < index[0]; i++)
						mRtNormConfig.mSample += mExperiment.getGroup(i).getSamplesCount();
					//Select the sample within the group
					mRtNormConfig.mSample += index[1];

					// mSample has now received the sample counts of every group before index[0]
					// plus index[1]; starting from 0, groups of 3 and 4 samples with group 1,
					// sample 2 selected give 3 + 2 = 5. The reference becomes the first other
					// sample: 0, or 1 when the sample is 0.
					for (int i = 0; i < samplesCount; i++) {
						//Not equal, set it as possible reference sample
						if (i != mRtNormConfig.mSample) {
							mRtNormConfig.mRefSample = i;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * GUI
	 */
	private void doGui() {

		String[] sampleNames = null, comboSampleNames = null;
		JPanel plotPanel = null, statsPanel = null, mainPanel = null, subpanel = null;
		JLabel label = null;
		JButton button = null;
		BoxLayout box = null;

		// Builds a vertical plot panel holding the scatter plot and two control rows, then a
		// statistics panel with two rows, both inside a vertical main panel. Each widget gets
		// equal minimum, preferred and maximum sizes so the box layouts keep it fixed, and each
		// row takes the plot panel's preferred width.
		plotPanel = new JPanel();
		box = new BoxLayout(plotPanel, BoxLayout.Y_AXIS);
		plotPanel.setLayout(box);
		plotPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "")); //$NON-NLS-1$

		//Scatter plot
		mPlotPanel = new RtNormalizationPlotPanel(475, 410);
		// Needs mConfig, which the constructor sets before calling this method.
		mPlotPanel.setImageDir(mConfig.mImageDir);
		mPlotPanel.addPlotListener(this);
		plotPanel.add(mPlotPanel);

		//Current sample and reference sample list
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);

		//Current sample
		sampleNames = mExperiment.getSamplesNames(true);
		// Entry 0 of both sample combos is Prediction, so every combo index built here equals the
		// sample index plus 1.
		comboSampleNames = new String[sampleNames.length + 1];
		comboSampleNames[0] = "Prediction"; //$NON-NLS-1$
		for (int i = 0; i < sampleNames.length; i++)
			comboSampleNames[i + 1] = sampleNames[i];

		mSampleCombo = new JComboBox(comboSampleNames);
		// The initial selection is made before the listener is added, so it does not start a
		// computation; the reference combo below follows the same order.
		mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1);
		mSampleCombo.addActionListener(this);
		mSampleCombo.setMinimumSize(new Dimension(220, 20));
		mSampleCombo.setPreferredSize(new Dimension(220, 20));
		mSampleCombo.setMaximumSize(new Dimension(220, 20));
		subpanel.add(mSampleCombo);

		//vs button (swaps samples)
		button = new JButton("vs"); //$NON-NLS-1$
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFont(new Font(button.getFont().getName(), button.getFont().getStyle(), 10));
		button.setMaximumSize(new Dimension(35, 20));
		button.setPreferredSize(new Dimension(35, 20));
		button.setMinimumSize(new Dimension(35, 20));
		button.addActionListener(this);
		subpanel.add(button);

		//Reference sample
		mRefSampleCombo = new JComboBox(comboSampleNames);
		mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1);
		mRefSampleCombo.addActionListener(this);
		mRefSampleCombo.setMinimumSize(new Dimension(220, 20));
		mRefSampleCombo.setPreferredSize(new Dimension(220, 20));
		mRefSampleCombo.setMaximumSize(new Dimension(220, 20));
		subpanel.add(mRefSampleCombo);

		subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		plotPanel.add(subpanel);

		//Score threshold
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);

		label = new JLabel("Score th.:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(65, 20));
		label.setPreferredSize(new Dimension(65, 20));
		label.setMinimumSize(new Dimension(65, 20));
		subpanel.add(label);

		mScoreThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames());
		mScoreThresholdCombo.addActionListener(this);
		mScoreThresholdCombo.setMinimumSize(new Dimension(100, 20));
		mScoreThresholdCombo.setPreferredSize(new Dimension(100, 20));
		mScoreThresholdCombo.setMaximumSize(new Dimension(100, 20));
		// Here the listener is already attached, so this selection can reach actionPerformed while
		// mScoreThresholdEdit is still null; the null guard there passes the event on to the base
		// class.
		mScoreThresholdCombo.setSelectedIndex(mRtNormConfig.mScoreMethod);
		subpanel.add(mScoreThresholdCombo);

		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// Starts at 0 with unbounded limits; a change of score method later sets that method's
		// default value and limits.
		mScoreThresholdEdit = new MScanNumberEdit((byte) 0, 0.0,
				Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		mScoreThresholdEdit.addActionListener(this);
		mScoreThresholdEdit.setMaximumSize(new Dimension(50, 20));
		mScoreThresholdEdit.setPreferredSize(new Dimension(50, 20));
		mScoreThresholdEdit.setMinimumSize(new Dimension(50, 20));
		subpanel.add(mScoreThresholdEdit);

		//Peptide RT method
		subpanel.add(Box.createRigidArea(new Dimension(35, 20)));
		label = new JLabel("Peptide RT calc.:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(110, 20));
		label.setPreferredSize(new Dimension(110, 20));
		label.setMinimumSize(new Dimension(110, 20));
		subpanel.add(label);

		mPeptideRtCombo = new JComboBox(RtNormalizationConfig.PEPTIDE_RT_STR);
		mPeptideRtCombo.addActionListener(this);
		mPeptideRtCombo.setMinimumSize(new Dimension(110, 20));
		mPeptideRtCombo.setPreferredSize(new Dimension(110, 20));
		mPeptideRtCombo.setMaximumSize(new Dimension(110, 20));
		// The listener is attached before this selection, so the peptide RT branch of
		// actionPerformed may call changeSamples(true) while the GUI is still being built.
		mPeptideRtCombo.setSelectedIndex(mRtNormConfig.mPeptideRtMethod);
		subpanel.add(mPeptideRtCombo);

		subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		plotPanel.add(subpanel);

		//Statistics panel
		statsPanel = new JPanel();
		box = new BoxLayout(statsPanel, BoxLayout.Y_AXIS);
		statsPanel.setLayout(box);
		statsPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Statistics:")); //$NON-NLS-1$

		//Peptides count
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);

		label = new JLabel("Peptides in current sample:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(185, 20));
		label.setPreferredSize(new Dimension(185, 20));
		label.setMinimumSize(new Dimension(185, 20));
		subpanel.add(label);
		mSamplePeptidesCountEdit = new JTextField();
		mSamplePeptidesCountEdit.setEditable(false);
		mSamplePeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
		mSamplePeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
		mSamplePeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
		mSamplePeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mSamplePeptidesCountEdit);
		subpanel.add(Box.createRigidArea(new Dimension(25, 20)));

		label = new JLabel("Peptides in reference sample:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(185, 20));
		label.setPreferredSize(new Dimension(185, 20));
		label.setMinimumSize(new Dimension(185, 20));
		subpanel.add(label);
		mRefPeptidesCountEdit = new JTextField();
		mRefPeptidesCountEdit.setEditable(false);
		mRefPeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
		mRefPeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
		mRefPeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
		mRefPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mRefPeptidesCountEdit);

		subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		statsPanel.add(subpanel);

		//Similarity labels
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);

		label = new JLabel("Common peptides:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(185, 20));
		label.setPreferredSize(new Dimension(185, 20));
		label.setMinimumSize(new Dimension(185, 20));
		subpanel.add(label);
		mCommonPeptidesCountEdit = new JTextField();
		mCommonPeptidesCountEdit.setEditable(false);
		mCommonPeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
		mCommonPeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
		mCommonPeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
		mCommonPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mCommonPeptidesCountEdit);
		subpanel.add(Box.createRigidArea(new Dimension(25, 20)));

		//Similarity
		label = new JLabel("Samples similarity:"); //$NON-NLS-1$
		label.setMaximumSize(new Dimension(185, 20));
		label.setPreferredSize(new Dimension(185, 20));
		label.setMinimumSize(new Dimension(185, 20));
		subpanel.add(label);
		mSimilarityEdit = new JTextField();
		mSimilarityEdit.setEditable(false);
		mSimilarityEdit.setMaximumSize(new Dimension(40, 20));
		mSimilarityEdit.setPreferredSize(new Dimension(40, 20));
		mSimilarityEdit.setMinimumSize(new Dimension(40, 20));
		mSimilarityEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		subpanel.add(mSimilarityEdit);

		subpanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		subpanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
		statsPanel.add(subpanel);

		//Overall panel
		mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(plotPanel);
		plotPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(statsPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		//Content
		super.getContentPane().add(mainPanel);

		// The menu bar is set before pack, so its height counts in the frame size.
		setMenu();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("RT scatter plot"); //$NON-NLS-1$
		
		pack();
		setLocation(0, 0);
		setVisible(true);

		// The frame joins the desktop before the table frame is created, and setSelected
		// afterwards moves focus back from the new table frame to this one.
		mDesktop.add(this); // add frame to desktop
		toFront(); // bring frame to front

		//Peptides list/table frame
		mListFrame = new PeptidesCommonTableFrame(mDesktop, this);
		//Keep the focus on the peptides plot frame
		setSelected(true);
	}

	/**
	 * Set menu
	 */
	private void setMenu() {

		JMenuBar menuBar = null;
		JMenu menu = null, submenu = null;
		ButtonGroup group = null;
		JMenuItem menuItem = null;
		JCheckBoxMenuItem checkMenuItem = null;
		JRadioButtonMenuItem radioMenuItem = null;

		// Item labels double as the action commands matched in actionPerformed, and updateMenu
		// finds the Peptides List checkbox as item 0 of menu 1 (View), so renaming or reordering
		// items breaks both.
		menuBar = new JMenuBar();

		//File
		menu = new JMenu("File"); //$NON-NLS-1$
		menu.setMnemonic(KeyEvent.VK_F);

		// Save is shown but disabled.
		menuItem = new JMenuItem("Save"); //$NON-NLS-1$
		//Disable
		menuItem.setEnabled(false);
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		//Export submenu
		submenu = new JMenu("Export"); //$NON-NLS-1$
		submenu.setMnemonic(KeyEvent.VK_E);
		//Export image menu item
		menuItem = new JMenuItem("Image"); //$NON-NLS-1$
		menuItem.setMnemonic(KeyEvent.VK_I);
		menuItem.addActionListener(this);
		submenu.add(menuItem);
		//Add submenu
		menu.add(submenu);
		//Separator
		menu.addSeparator();

		menuItem = new JMenuItem("Close"); //$NON-NLS-1$
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		//View
		menu = new JMenu("View"); //$NON-NLS-1$
		menu.setMnemonic(KeyEvent.VK_V);

		//Peptides list
		checkMenuItem = new JCheckBoxMenuItem("Peptides List"); //$NON-NLS-1$
		checkMenuItem.setMnemonic(KeyEvent.VK_L);
		checkMenuItem.addActionListener(this);
		checkMenuItem.setSelected(true);
		menu.add(checkMenuItem);

		//Plot types
		submenu = new JMenu("Plot"); //$NON-NLS-1$
		// Radio items in one ButtonGroup are mutually exclusive; the preselected one mirrors
		// mCalibDomain.
		group = new ButtonGroup();
		//RT vs RT
		radioMenuItem = new JRadioButtonMenuItem("RT vs RT"); //$NON-NLS-1$
		radioMenuItem.setSelected(mRtNormConfig.mCalibDomain == 0);
		radioMenuItem.addActionListener(this);
		submenu.add(radioMenuItem);
		group.add(radioMenuItem);
		//RT vs RT error
		radioMenuItem = new JRadioButtonMenuItem("RT vs RT error"); //$NON-NLS-1$
		radioMenuItem.setSelected(mRtNormConfig.mCalibDomain == 1);
		radioMenuItem.addActionListener(this);
		submenu.add(radioMenuItem);
		group.add(radioMenuItem);
		//Add submenu
		menu.add(submenu);

		//Fit method
		submenu = new JMenu("Fit"); //$NON-NLS-1$
		// Preselection mirrors the calibration method code (2 LS, 3 RLS, 4 LOESS); with any other
		// code, no item is selected.
		group = new ButtonGroup();
		//LS
		radioMenuItem = new JRadioButtonMenuItem("LS"); //$NON-NLS-1$
		radioMenuItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 2);
		radioMenuItem.addActionListener(this);
		submenu.add(radioMenuItem);
		group.add(radioMenuItem);
		//RLS
		radioMenuItem = new JRadioButtonMenuItem("RLS"); //$NON-NLS-1$
		radioMenuItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 3);
		radioMenuItem.addActionListener(this);
		submenu.add(radioMenuItem);
		group.add(radioMenuItem);
		//LOESS
		radioMenuItem = new JRadioButtonMenuItem("LOESS"); //$NON-NLS-1$
		radioMenuItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 4);
		radioMenuItem.addActionListener(this);
		submenu.add(radioMenuItem);
		group.add(radioMenuItem);
		//Add submenu
		menu.add(submenu);

		menuBar.add(menu);

		//Data
		menu = new JMenu("Data"); //$NON-NLS-1$
		menu.setMnemonic(KeyEvent.VK_D);

		//Perform normalization
		checkMenuItem = new JCheckBoxMenuItem("Normalize"); //$NON-NLS-1$
		checkMenuItem.setMnemonic(KeyEvent.VK_N);
		checkMenuItem.addActionListener(this);
		// Mirrors the calibration flag, which the constructor sets to false.
		checkMenuItem.setSelected(mRtNormConfig.mCalibParams.mCalibration);
		menu.add(checkMenuItem);

		menuBar.add(menu);
		//Menu
		menuBar.setVisible(true);
		setJMenuBar(menuBar);
	}

	/**
	 * Update menu state
	 */
	private void updateMenu() {

		JMenu menu = null;

		// Menu 1 is View and its item 0 is the Peptides List checkbox, following the order in
		// setMenu.
		menu = getJMenuBar().getMenu(1);
		((JCheckBoxMenuItem) menu.getItem(0)).setState(mListVisible);
	}

	/**
	 * Show/hide table
	 *
	 * @param show true in order to show table, false otherwise
	 */
	public void showList(boolean show) {

		// Stores the state, shows or hides the table frame, and sets the checkbox so it agrees
		// even when showList is called from outside the menu.
		mListVisible = show;
		mListFrame.setVisible(show);
		updateMenu();
	}

	/**
	 * Update look and feel
	 */
	public void updateLookAndFeel() {
		// Reapplies the UI delegates to every component in the frame, then packs, since sizes can
		// change under the new look and feel.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
