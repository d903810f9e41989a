package apps.datviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreConfigPanel;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreResultsPanel;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsQueryPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumMatchPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumPlotPanel;
import apps.mscan.MsMsSpectrumProcessingPanel2;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ms.quantitation.itraq.ui.IsobaricTablePanel;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;

/** This class is a panel which allows to display and study individual MS/MS
 * queries. It displays information such as spectrum query, peptide assignment,
 * spectrum plot, and possible PTMs linked to the spectrum.
 */
final class DatViewerQueryPanel extends JPanel implements ActionListener,
														  MScanPlotListener, MScanPanelListener {

	// Parent application
	private DatViewer mParent = null;

	private MsMsQuery mQuery = null;

	private JTabbedPane mTabPanel = null;

	private MsMsSpectrumPlotPanel mPlotPanel = null;
	private MScanNumberEdit mMzMinEdit = null;
	private MScanNumberEdit mMzMaxEdit = null;
	private JCheckBox mFixRangeCheck = null;
	private JButton mQualityButton = null;

	private MsMsQueryPanel mQueryInfoPanel = null;

	private JComboBox mAssignmentCombo = null;
	private JTextPane mAssignemntSequenceEdit = null;
	private MsMsSpectrumMatchPanel mMatchedPeksPanel = null;
	private MsMsSpectrumProcessingPanel2 mProcessingPanel = null;
	private MsMsFragmentationPanel mFragmentationPanel = null;

	private PTMScoreResultsPanel mPtmResultsPanel = null;
	private PTMScoreConfigPanel mPtmConfigPanel = null;

	private IsobaricTablePanel mItraqTable = null;


	/** Creates a DatViewerPanel with its corresponding queries. The
	 * MsMsFragmentationConfig and MsMsSpectrumProcessingconfig are defined
	 * accordingly to the sample header.
	 *
	 * @param parent Main application panel (DatViewer object)
	 */
	DatViewerQueryPanel(DatViewer parent) {

		super();
		mParent = parent;

		// doGui must run first: it creates the fragmentation, processing and PTM panels that the
		// next three calls configure.
		doGui();

		// The fragmentation, processing and PTM settings all start from the header of the parent's
		// current sample.
		mFragmentationPanel.setConfig(SampleTools.initFragmentationConfig(
			mParent.mDatFile));
		mProcessingPanel.setConfig(SampleTools.initProcessingConfig(
			mParent.mDatFile));
		mPtmConfigPanel.setConfig(initPtmConfig(mParent.mDatFile));

	}	// End constructor DatViewerQueryPanel


	/** Performs the required actions for the m/z range edits, the "Fixed"
	 * range check box and the assignment combo box.
	 *
	 * @param evt Event performed
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {

		if(((evt.getSource() == mMzMinEdit) || (evt.getSource() == mMzMaxEdit))
			&& (mQuery != null)) {

			// The second row is empty, so the zoom only changes the m/z axis and leaves the
			// intensity axis alone.
			double[][] plotRange = {{mMzMinEdit.getValue(),
				mMzMaxEdit.getValue()}, new double[0]};

			// An empty or reversed range such as 900-400 is rejected with a beep, and the plot
			// stays as it was.
			if(plotRange[0][0] >= plotRange[0][1]) {
				Toolkit.getDefaultToolkit().beep();
			} else {

				setRange(plotRange[0]);
				mPlotPanel.zoomIn(plotRange);
			}

		} else if((evt.getSource() == mFixRangeCheck) && (mQuery != null) &&
				  (mQuery.getSpectrum() != null)) {

			// Only unchecking "Fixed" acts: it goes back to the full spectrum range. Checking it
			// keeps the current view.
			if(!mFixRangeCheck.isSelected()) {

				setRange(getPlotRange(mQuery.getSpectrum().getMzRange()));
				mPlotPanel.resetZoomLevel();
				mPlotPanel.updatePlot();
			}
		} else if((evt.getSource() == mAssignmentCombo) && (mQuery != null) &&
				  (mQuery.getSpectrum() != null)) {

			// Switching assignments also refreshes the PTMs tab, which clears any earlier PTM
			// score.
			setQuery(mQuery, mAssignmentCombo.getSelectedIndex(), true);
		}

	}	// End method actionPerformed


	/** Refreshes the spectrum results accordingly the
	 * MsMsSpectrumProcessingConfig parameters, or computes the PTM scores.
	 *
	 * @param panel Origin of the panel action
	 *
	 * @param evt Event performed
	 */
	@Override
	public void panelAction(JPanel panel, ActionEvent evt) {

		if((panel == mProcessingPanel) || (panel == mFragmentationPanel)) {

			// Changing processing or fragmentation settings redraws the current assignment but
			// keeps the PTMs tab and its results.
			setQuery(mQuery, mAssignmentCombo.getSelectedIndex(), false);

		} else if((panel == mPtmResultsPanel) &&
				  (evt.getActionCommand().equals("Get score"))) {

			PTMScore scoreCalc = null;
			AminoAcidSequence aaSequence = null;
			MsMsAssignment assignment = null;
			PTMScoreConfig ptmConfig = null;
			double mmd = 0.0d, mz = 0.0d;
			int mmdUnit = 0;

			if((mQuery != null) && (mQuery.getSpectrum() != null)) {
				if(((assignment =
					 mQuery.getAssignment(mAssignmentCombo.getSelectedIndex())) != null) &&
				   assignment.isModified()) {

					ptmConfig = mPtmConfigPanel.getConfig();

					if(!ptmConfig.getFragmentationConfig().hasIonTypes() ||
					   !ptmConfig.getFragmentationConfig().hasCharges()) {

						MScanGuiTools.showMessageDialog(mParent,
							"No ion series selected!", mParent.getAppName()+"error",
							JOptionPane.ERROR_MESSAGE);

					} else {

						// With a nonzero scoring mode, the tolerance is converted at the middle of
						// the spectrum. For example, a spectrum from 100 to 1500 gives m/z 800.
						if(ptmConfig.getScoring() != 0) {

							// Convert the MMD to an absolute value, so the user does
							// not need to bother about it.
							mmd = ptmConfig.getProcessingConfig().getFragmentMMD();
							mmdUnit = ptmConfig.getProcessingConfig().getFragmentMMDUnit();
							mz = mQuery.getSpectrum().getMzMin() + (mQuery.getSpectrum().getMzMax() - mQuery.getSpectrum().getMzMin())/2;

							// This writes into the config returned by mPtmConfigPanel.getConfig(),
							// and the unit is then set to 1.
							ptmConfig.getProcessingConfig().setFragmentMMD(
								MassTools.getAbsoluteMMD(mmd, mmdUnit, mz));
							ptmConfig.getProcessingConfig().setFragmentMMDUnit(1);
						}

						aaSequence = assignment.getSequenceAA(
							mQuery.getSample().getHeader().getVariablePTMsMap(),
							mQuery.getSample().getHeader().getFixedPTMs());
						scoreCalc = PTMScore.getScore(aaSequence, mQuery, ptmConfig);
						scoreCalc.computeScores();
					}
				}

				// scoreCalc stays null when the assignment is missing or unmodified, or when no
				// ion series is selected, so the results panel is cleared.
				mPtmResultsPanel.setResults(scoreCalc,
					mQuery.getSample().getHeader().getVariablePTMsMap());
			}
		}

	}	// End method panelAction


	/** Does nothing on panelResized actions.
	 *
	 * @param panel Origin of the panel action
	 */
	@Override
	public void panelResized(JPanel panel) {}


	/** Does nothing on panelDisabled actions.
	 *
	 * @param panel Origin of the panel action
	 */
	@Override
	public void panelDisabled(JPanel panel) {}


	/** Does nothing in this undesirable event.
	 *
	 * @param panel Origin of the panel action
	 * @param mse MScanException to handle
	 */
	@Override
	public void panelError(JPanel panel, MScanException mse) {}


	/** Updates the m/z range edit fields to the zoomed range.
	 *
	 * @param plotArea Origin of the plot action
	 */
	@Override
	public void plotZoomed(MScanPlotArea plotArea) {

		setRange(plotArea.getRangeX());

	}	// End method plotZoomed


	/** Does nothing in this undesirable event.
	 *
	 * @param plot MScanPlot clicked
	 */
	@Override
	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot,
			MScanPlottable plottable) {}


	/** Does nothing on resizing the plot.
	 */
	@Override
	public void plotResized(MScanPlotArea plotArea) {}


	/** Does nothing in this undesirable event
	 *
	 * @param evt Event performed
	 */
	@Override
	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt) {}


	/** Does nothing in this undesirable event.
	 *
	 * @param mpe MScanPlotException to handle
	 */
	@Override
	public void plotError(MScanPlotArea plotArea, MScanPlotException mpe) {}


	/** Returns the plot panel of this panel.
	 *
	 * @return Plot panel of this panel
	 */
	public MScanPlotArea getPlotPanel() {

		return mPlotPanel;
	}


	/** Returns the plot range according to the "Fixed range" option.
	 *
	 * @param mzRange Spectrum M/z range
	 *
	 * @return Plot range according to the "Fixed range" option
	 */
	public double[] getPlotRange(double[] mzRange) {

		// Without "Fixed", the range widens to whole hundreds. For example, 234.5-1612.3 becomes
		// 200-1700.
		double[] plotRange = new double[2];

		if(mFixRangeCheck.isSelected()) {
			plotRange = new double[] {mMzMinEdit.getValue(), mMzMaxEdit.getValue()};
		} else {
			// m/z round to the nearest lower and upper 100.
			plotRange = new double[]{100 * Math.floor(mzRange[0]/100),
				100 * Math.ceil(mzRange[1]/100)};
		}

		return plotRange;

	}	// End method getPlotRange


	/** Marks if a relative intensity plot shall be shown.
	 *
	 * @param relativePlot true if a relative intensity plot shall be shown,
	 * false if an absolute intensity plot shall be shown instead.
	 */
	public void setRelativePlot(boolean relativePlot) {

		mPlotPanel.setRelativePlot(relativePlot);

	}	// End method setRelativePlot


	/** Sets the range, spectrum, assignments, and matched peaks according to the
	 * current MsMsQuery query and sets the assignment combo box to show the first
	 * assignment, if any. The MsMsSpectrumProcessingConfig object must be set
	 * prior to this method call. If query is not null, its corresponding
	 * MsMsSample is set as the shown query sample.
	 *
	 * @param query MsMsQuery object
	 */
	public void setQuery(MsMsQuery query) {

		setQuery(query, 0, true);

	}	// End method setQuery


	/** Sets the range, spectrum, assignments, and matched peaks according to the
	 * current MsMsQuery query and sets the assignment combo box to show the
	 * assignment specified by the parameter assignmentNr. The
	 * MsMsSpectrumProcessingConfig object must be set prior to this method
	 * call. If query is not null, its corresponding MsMsSample is set as the
	 * shown query sample.
	 *
	 * @param query MsMsQuery object
	 * @param assignmentNr Assignment to be shown
	 * @param updatePTMs true if the PTMs tab shall be updated as well
	 */
	public void setQuery(MsMsQuery query, int assignmentNr, boolean updatePTMs) {

		MsMsAssignment assignment = null;

		mQuery = query;

		if(mQuery != null) {

			mQuery.setSample(mParent.mDatFile);

			// Get the new assignment, checking that the new query has not less
			// assignments than the previous shown assignment
			assignmentNr = Math.min(assignmentNr, mQuery.getAssignmentsCount() - 1);
			assignment = mQuery.getAssignment(assignmentNr);
		}

		// Swing treats index -1 as no selection.
		prepareAssignmentNrCombo(mQuery, assignmentNr);

		// This order matters: setMatched and setPTMs use the assignment picked above, and each
		// step overwrites the plot layer it owns.
		setAssignment(assignment);
		setSpectrum();
		setQuality();
		setITraq();
		setMatched(assignment);
		if(updatePTMs) {
			setPTMs(assignment);
		}


		mPlotPanel.updatePlot();
		mPlotPanel.updatePlot();
		mPlotPanel.updatePlot();

	}	// End method setQuery


	/** Sets the assignment from a MsMsAssignment object.
	 *
	 * @param assignment MsMsAssignment object
	 */
	private void setAssignment(MsMsAssignment assignment) {

		if(assignment != null) {

			MScanGuiTools.setHtmlText(mAssignemntSequenceEdit,
				assignment.getSequenceHTML(null, true, false,
				assignment.isErrorTolerant(), null, null,
				mParent.mDatFile.getHeader().getVariablePTMsMap()));

			// The query info tab is only updated when there is an assignment, so otherwise it
			// keeps showing the previous one.
			mQueryInfoPanel.setQuery(mQuery);
			mQueryInfoPanel.setAssignment(mQuery, assignment);
		} else {
			mAssignemntSequenceEdit.setText("");
		}

	}	// End method setAssignment


	/** Sets the current range and MsMsSpectrum spectrum. Uses the default range
	 * 100-1500 if the MsMsQuery spectrum is null.
	 */
	private void setSpectrum() {

		double[] plotRange = null;

		if((mQuery != null) && (mQuery.getSpectrum() != null)) {

			plotRange = getPlotRange(mQuery.getSpectrum().getMzRange());
			setRange(plotRange);
			mPlotPanel.setSpectrum(mQuery.getSpectrum(), plotRange, false);

		} else {

			// setRange only changes the edits when a spectrum exists, so here only the plot gets
			// the default 100-1500 range.
			setRange(new double[] {100,1500});
			mPlotPanel.setSpectrum(null, new double[] {100,1500}, true);
		}

	}	// End method setSpectrum


	/** Sets the matched and processed peaks according to MsMsAssignments
	 * assignment
	 *
	 * @param assignment MsMsAssignment object
	 */
	private void setMatched(MsMsAssignment assignment) {

		AminoAcidSequence aaSequence = null;
		List<MsMsIonPeak> ions = null, matchedIons = null;
		List<MsPeak> highestPeaks = null;
		MsMsFragmentationConfig fragConfig = null;
		MsMsSpectrumProcessingConfig processingConfig = null;
		MsMsSpectrum highestSpectrum = null;

		// NA assignments and sequences flagged by isBXZ give no fragment ions. The setters below
		// then get null lists and clear the earlier match.
		if((mQuery != null) && (mQuery.getSpectrum() != null) && (assignment != null) &&
			!assignment.isNA() &&
		   !AminoAcidSequenceTools.isBXZ(assignment.getSequence(true))) {

			aaSequence = new AminoAcidSequence(assignment.getSequence(true),
				assignment.getPTMsString(),
				mParent.mDatFile.getHeader().getVariablePTMsMap(),
				mParent.mDatFile.getHeader().getFixedPTMs());

			// Create enhanced spectrum peaks differencing between matched,
			// unmatched and background peaks.
			fragConfig = mFragmentationPanel.getConfig();
			// This changes the config object returned by the fragmentation panel.
			fragConfig.setFullPeaksInfo(true);

			ions = MsMsFragmentationTools.getIonsList(aaSequence, mQuery.getCharge(),
				fragConfig);

			if((ions != null) && (ions.size() > 0)) {

				// Sort all ions by mass
				Collections.sort(ions);

				// Highest peaks accordingly to processing configuration
				processingConfig = mProcessingPanel.getConfig();
				// The query's own spectrum is re-sorted by m/z in place before the highest peaks
				// are picked.
				MsMsSpectrumProcessing.sortSpectrumMz(mQuery.getSpectrum());
				highestPeaks = MsMsSpectrumProcessing.getHighestPeaksList(
					mQuery.getSpectrum(), processingConfig.getPeakDepth(),
					processingConfig.getWindow());

				// Match these peaks with the expected fragment ions
				highestSpectrum = new MsMsSpectrum(highestPeaks);
				// Both inputs to matchPeaks are now ascending: ions by their natural order and
				// peaks by m/z.
				MsMsSpectrumProcessing.sortSpectrumMz(highestSpectrum);

				matchedIons = MsMsSpectrumProcessing.matchPeaks(highestSpectrum,
					ions, processingConfig.getFragmentMMD(),
					processingConfig.getFragmentMMDUnit(), true);
			}
		}

		mMatchedPeksPanel.setPeaks(ions, matchedIons);
		mPlotPanel.setMatched(matchedIons, false);
		mPlotPanel.setProcessed(highestPeaks, false);

	}	//	End method setMatched


	/** Sets the ITRAQ reporters from a MsMsQuery query
	 */
	private void setITraq() {

		// The reporter tolerance comes from the sample header, not from the processing panel.
		double tol = mParent.mDatFile.getHeader().getFragmentMMD();
		int tolUnit = MassTools.getMMDUnit(
			mParent.mDatFile.getHeader().getFragmentMMDUnitName());
		List<MsMsIonPeak> itraqPeaks = null;

		if((mQuery != null) && (mQuery.getSpectrum() != null)) {

			// For non-iTRAQ samples itraqPeaks stays null, which clears the table and the plot
			// layer. Without a spectrum, both keep their old content.
			if(mParent.mDatFile.getHeader().isITraq()) {
				itraqPeaks = iTraqTools.getITraqFromSpectrum(
					mQuery.getSpectrum(), mParent.mDatFile.getHeader().getITraqType(),
					tol, tolUnit);
			}

			mItraqTable.setPeaks(itraqPeaks,
				mParent.mDatFile.getHeader().getITraqType());

			mPlotPanel.setITraq(itraqPeaks, false);
		}

	}	// End method setITraq


	/** Sets the PTMs according to a MsMsAssignment.
	 *
	 * @param assignment MsMsAssignment object
	 */
	private void setPTMs(MsMsAssignment assignment) {

		// Enables the Ptms panel only if there are modifications
		mTabPanel.setEnabledAt(mTabPanel.indexOfTab("PTMs"),
			(mQuery != null) && (mQuery.getSpectrum() != null) &&
			(assignment != null) && assignment.isModified() &&
			!AminoAcidSequenceTools.isBXZ(assignment.getSequence(true)));

		// Any earlier score is always dropped, so results never stay from a previous assignment.
		mPtmResultsPanel.setResults(null, null);

	}	// End method setPTMs


	/** Sets the Quality button.
	 */
	private void setQuality() {

		double quality = Double.NaN;

		if((mQuery != null) && (mQuery.getSpectrum() != null) &&
			(mParent.mConfig.mFilterConfig.mQLT != null)) {

			quality = mParent.mConfig.mFilterConfig.mQLT.getQuality(mQuery.getSpectrum().getIntensityValues(),
																	mQuery.getSpectrum().getMzValues(),
																	mQuery.getMass());
		}

		// A grey icon is shown when there is no quality tool, no threshold or no spectrum.
		// Otherwise quality >= threshold counts as "ok".
		if((mParent.mConfig.mFilterConfig.mQLT != null) &&
			!Double.isNaN(mParent.mConfig.mFilterConfig.mQLT.getThreshold()) &&
			!Double.isNaN(quality)) {
			MScanGuiTools.setButtonIcons(mQualityButton,
				quality >= mParent.mConfig.mFilterConfig.mQLT.getThreshold() ?
				"ok" : "not_ok");
			mQualityButton.setToolTipText("<html><table>"
				  + "<tr><td><b>Spectrum quality:</b></td> <td>"
				  + MathFun.toPrecision(quality, 4) + "</td></tr>"
				  + " <tr><td><b>Threshold:</b></td><td>"
				  + MathFun.toPrecision(
				  mParent.mConfig.mFilterConfig.mQLT.getThreshold(), 4)
				  + "</td></tr></table></html>");
		} else {	// Set quality to NaN, grey icon
			MScanGuiTools.setButtonIcons(mQualityButton, "not_ok_g");
			mQualityButton.setToolTipText("NaN");
		}

	}	// End method setQuality


	/** Sets the current range and paint the edit fields red if they are not in the
	 * interval of the spectrum
	 *
	 * @param plotRange Plot range
	 */
	private void setRange(double[] plotRange) {

		if((mQuery != null) && (mQuery.getSpectrum() != null)) {

			// Show edit field red if part of the spectrum below the minimum is hidden
			mMzMinEdit.setValue(plotRange[0]);
			// For example, with a spectrum from 123.4 to 1456.7, a range of 200-1500 turns only
			// the minimum edit red.
			if(plotRange[0] > mQuery.getSpectrum().getMzMin())
				mMzMinEdit.setForeground(Color.red);
			else
				mMzMinEdit.setForeground(Color.black);

			// Show edit field red if part of the spectrum above the maximum is hidden
			mMzMaxEdit.setValue(plotRange[1]);
			if(plotRange[1] < mQuery.getSpectrum().getMzMax())
				mMzMaxEdit.setForeground(Color.red);
			else
				mMzMaxEdit.setForeground(Color.black);
		}

	}	// End method setRange


	/** Initializes the PTM configuration from a MsMsSample sample
	 *
	 * @param sample MsMsSample object
	 *
	 * @return PTM configuration obtained from a MsMsSample sample
	 */
	private PTMScoreConfig initPtmConfig(MsMsSample sample) {

		PTMScoreConfig ptmConfig = new PTMScoreConfig();
		ptmConfig.setPeakDepthOptimization(1);
		// The PTM config gets its own processing and fragmentation settings, built from the sample
		// again, separate from the ones shown in the match tab.
		ptmConfig.setProcessingConfig(SampleTools.initProcessingConfig(sample));
		ptmConfig.setFragmentationConfig(SampleTools.initFragmentationConfig(sample));

		return ptmConfig;

	}	// End method initPtmConfig


	/** Generates the DatViewerPanel GUI
	 */
	private void doGui() {

		BoxLayout box = null;
		JPanel subpanel = null, spectrumPanel = null, matchPanel = null,
			   assignmentPanel = null, iTraqPanel = null, ptmPanel = null;
		JLabel label = null;

		// Spectrum panel
		subpanel = null;
		spectrumPanel = MScanGuiTools.createBoxLayoutYPanel("Spectrum:");

		mPlotPanel = new MsMsSpectrumPlotPanel();
		mPlotPanel.addPlotListener(this);
		spectrumPanel.add(mPlotPanel);

		subpanel = MScanGuiTools.createBoxLayoutXPanel(
			mPlotPanel.getPreferredSize().width, 25);
		spectrumPanel.add(subpanel);
		subpanel.add(Box.createRigidArea(new Dimension(2, 20)));
		label = new JLabel("m/z range:");
		MScanGuiTools.setSize(label, 80, 20);
		subpanel.add(label);
		mMzMinEdit = new MScanNumberEdit((byte) 0,
			0, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMzMinEdit, 60, 20);
		mMzMinEdit.addActionListener(this);
		subpanel.add(mMzMinEdit);
		label = new JLabel("-");
		MScanGuiTools.setSize(label, 10, 20);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		subpanel.add(label);
		mMzMaxEdit = new MScanNumberEdit((byte) 0,
			1500, 0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mMzMaxEdit, 60, 20);
		mMzMaxEdit.addActionListener(this);
		subpanel.add(mMzMaxEdit);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mFixRangeCheck = new JCheckBox("Fixed");
		MScanGuiTools.setSize(mFixRangeCheck, 80, 20);
		mFixRangeCheck.addActionListener(this);
		subpanel.add(mFixRangeCheck);
		subpanel.add(Box.createHorizontalGlue()); //add elastic area
		// ----- Quality button -----
		mQualityButton = MScanGuiTools.createButton("ok_g", "Quality",
			"MS/MS spectrum quality", "", null, true, false, null);
		subpanel.add(mQualityButton);
		subpanel.add(Box.createRigidArea(new Dimension(2, 20)));


		// Query info panel
		mQueryInfoPanel = new MsMsQueryPanel(
			mPlotPanel.getPreferredSize().width, false);

		// iTRAQ table panel
		iTraqPanel = MScanGuiTools.createBoxLayoutYPanel();
		mItraqTable = new IsobaricTablePanel(mPlotPanel.getPreferredSize().width);
		iTraqPanel.add(mItraqTable);


		// Assignment panel
		assignmentPanel = MScanGuiTools.createBoxLayoutYPanel();
		// The subpanel variable is reused here, and from now on it refers to the assignment row.
		assignmentPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(
			mPlotPanel.getPreferredSize().width, 25));
		mAssignmentCombo = new JComboBox();
		MScanGuiTools.setSize(mAssignmentCombo, 120, 20);
		mAssignmentCombo.addActionListener(this);
		subpanel.add(mAssignmentCombo);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mAssignemntSequenceEdit = new JTextPane();
		mAssignemntSequenceEdit.setEditorKit(new HTMLEditorKit());
		MScanGuiTools.setSize(mAssignemntSequenceEdit, 490, 20);
		subpanel.add(mAssignemntSequenceEdit);

		// Matched peaks panel
		matchPanel = new JPanel();
		matchPanel.setLayout(new BoxLayout(matchPanel, BoxLayout.Y_AXIS));

		mMatchedPeksPanel = new MsMsSpectrumMatchPanel(
			mPlotPanel.getPreferredSize().width, true);
		mMatchedPeksPanel.addPanelListener(this);
		matchPanel.add(mMatchedPeksPanel);

		mProcessingPanel = new MsMsSpectrumProcessingPanel2(
			mPlotPanel.getPreferredSize().width);
		mProcessingPanel.addPanelListener(this);
		matchPanel.add(mProcessingPanel);

		mFragmentationPanel = new MsMsFragmentationPanel(
			mPlotPanel.getPreferredSize().width);
		mFragmentationPanel.addPanelListener(this);
		matchPanel.add(mFragmentationPanel);

		// PTMs panel
		ptmPanel = MScanGuiTools.createBoxLayoutYPanel();
		mPtmResultsPanel = new PTMScoreResultsPanel(
			mPlotPanel.getPreferredSize().width);
		mPtmResultsPanel.addPanelListener(this);
		ptmPanel.add(mPtmResultsPanel);
		mPtmConfigPanel = new PTMScoreConfigPanel(
			mPlotPanel.getPreferredSize().width);
		ptmPanel.add(mPtmConfigPanel);


		// DatViewerPanel compilation
		box = new BoxLayout(this, BoxLayout.Y_AXIS);	// Inserts components verticaly
		setLayout(box);

		// Peptide assignments
		add(assignmentPanel);

		// Tab panels
		mTabPanel =
			new JTabbedPane(SwingConstants.TOP);	// Alignment of tabs on top
		mTabPanel.add("Query info", mQueryInfoPanel);
		mTabPanel.add("Spectrum plot", spectrumPanel);
		mTabPanel.add("Spectrum match", matchPanel);
		mTabPanel.add("PTMs", ptmPanel);
		// The iTRAQ tab is added last and only for iTRAQ samples, so the other tabs keep their
		// indexes.
		if((mParent.mDatFile != null) &&
			mParent.mDatFile.getHeader().isITraq()) {
			mTabPanel.add("iTRAQ", iTraqPanel);
		}

		// Shows the spectrum tab
		mTabPanel.setSelectedIndex(1);
		add(mTabPanel);

	}	// End method doGui


	/** Refills the peptide assignments combo box without firing its
	 * ActionListeners.
	 * @param query MsMsQuery whose assignments are listed
	 * @param assignmentNr Selected index in the combo box.
	 */
		private void prepareAssignmentNrCombo(MsMsQuery query, int assignmentNr) {

		// Without this, removeAllItems, addItem and setSelectedIndex would fire actionPerformed,
		// which calls setQuery again. All listeners are removed, and only this panel is added
		// back.
		MScanGuiTools.removeActionListeners(mAssignmentCombo);

		mAssignmentCombo.removeAllItems();
		if(query != null) {
			for(int i = 0; i < query.getAssignmentsCount(); i++) {
				mAssignmentCombo.addItem("Sequence "+(i+1));
			}
			mAssignmentCombo.setSelectedIndex(assignmentNr);
		}

		mAssignmentCombo.addActionListener(this);

	}	// End method prepareAssignmentNrCombo


}	// End class DatViewerQueryPanel
