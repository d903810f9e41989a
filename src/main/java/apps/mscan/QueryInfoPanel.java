/*
 * Displays one MS/MS query: precursor and assignment panels on top, and below them the spectrum
 * plot beside a tab pane holding the matched-peaks, processing and fragmentation panels plus an
 * iTRAQ table. setQuery stores the query and its sample, resets the assignment to the first one
 * and shows the spectrum. It then recomputes the matched ions and the iTRAQ peaks and pushes them
 * into the tables and the plot. panelAction reruns that matching when the processing,
 * fragmentation or assignment panel fires. doGui runs in the constructor and creates every child
 * panel that the setters dereference.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ui.MsMsAssignmentPanel;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsPrecursorPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumMatchPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumPanel;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ms.quantitation.itraq.ui.IsobaricTablePanel;
import ixvevo.ms.spectrum.MsPeak;
import ixvevo.ui.panels.MScanPanel;

@SuppressWarnings("serial")
final class QueryInfoPanel
			extends MScanPanel
			implements ComponentListener
{
	//Query data
	private MsMsQuery							mQuery = null;
	/**
	 * Kept in step with the query by setQuery; setMatched and setITraq read its header whenever a
	 * query with a spectrum is present.
	 */
	private MsMsSample							mSample = null;
	
	//GUI
	private MsMsSpectrumPanel					mSpectrumPanel = null;
	private MsMsPrecursorPanel					mPrecursorPanel = null;
	private MsMsAssignmentPanel					mAssignmentPanel = null;
	private MsMsSpectrumMatchPanel				mMatchedPeksPanel = null;
	private MsMsSpectrumProcessingPanel2		mProcessingPanel = null;
	private MsMsFragmentationPanel				mFragmentationPanel = null;
	private IsobaricTablePanel					mIsobaricTablePanel = null;
	/**
	 * Holds the "Matched" and "iTRAQ" tabs; setSample finds the iTRAQ tab by its title.
	 */
	private JTabbedPane							mTabPanel = null;
	
	QueryInfoPanel()
	{
		doGui();
	}
	
	public void panelAction(JPanel panel, ActionEvent act)
	{
		// Only these three children trigger recalculation; events from the precursor, spectrum and
		// matched-peaks panels fall through with no effect.
		if (panel == mProcessingPanel || panel == mFragmentationPanel || panel == mAssignmentPanel)
		{
			//Processing or fragmentation options changed or new assignment
			setMatched(mAssignmentPanel.getAssignment());
			if (panel == mProcessingPanel)
			{
				//Processing options changed
				setITraq();
			}
		}
	}
	
	@Override
	public void componentResized(ComponentEvent event)
	{
		// Caps the tab pane at its preferred size on every resize, so the Y-axis BoxLayout does
		// not stretch it and the glue below it takes the spare height.
		mTabPanel.setMaximumSize(mTabPanel.getPreferredSize());
	}
	
	@Override
	public void componentMoved(ComponentEvent event){}
	
	@Override
	public void componentShown(ComponentEvent event){}
	
	@Override
	public void componentHidden(ComponentEvent event){}
	
	public MsMsQuery getQuery()
	{
		return mQuery;
	}
	
	/** Sets query data and updates all tabs using query information or assignment list */
	public void setQuery(MsMsQuery query)
	{
		mQuery = query;
		// A null query passes a null sample, which still resets both configs through SampleTools.
		setSample(query != null ? mQuery.getSample() : null);
		mPrecursorPanel.setQuery(mQuery);
		// Index 0 selects the first assignment; setMatched then reads the selection back from the
		// assignment panel.
		mAssignmentPanel.setAssignment(mQuery, 0);
		mSpectrumPanel.setSpectrum(mQuery != null ? mQuery.getSpectrum() : null);
		// Runs after the spectrum and assignment are set, because matching reads both.
		setMatched(mAssignmentPanel.getAssignment());
		setITraq();
	}
	
	public void setSample(MsMsSample sample)
	{
		mSample = sample;
		// With a null sample the iTRAQ tab keeps its previous enabled state.
		if (mSample != null)
			mTabPanel.setEnabledAt(mTabPanel.indexOfTab("iTRAQ"), mSample.getHeader().isITraq());
			//Enable iTRAQ tab only if this sample has iTRAQ data
		mFragmentationPanel.setConfig(SampleTools.initFragmentationConfig(mSample));
		mProcessingPanel.setConfig(SampleTools.initProcessingConfig(mSample));
	}
	
	private void setMatched(MsMsAssignment assignment)
	{
		//Fill the matched peaks panel
		AminoAcidSequence aaSequence = null;
		List<MsMsIonPeak> ions = null, matchedIons = null;
		List<MsPeak> highestPeaks = null;
		MsMsFragmentationConfig fragConfig = null;
		MsMsSpectrumProcessingConfig processingConfig = null;
		MsMsSpectrum highestSpectrum = null;
		
		// If the query has no spectrum, the assignment is missing or NA, or the sequence has B, X
		// or Z residues, every list stays null and the panels below are cleared.
		if (mQuery != null && mQuery.getSpectrum() != null && assignment != null && !assignment.isNA())
			//There are peaks and a selected assignment
			if (!AminoAcidSequenceTools.isBXZ(assignment.getSequence(true)))
				//We do not process BXZ residues
			{
				//1.- Create peptide and ions
				aaSequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(), mSample.getHeader().getVariablePTMsMap(), mSample.getHeader().getFixedPTMs());
				processingConfig = mProcessingPanel.getConfig();
				// Sorts the query spectrum by m/z in place before the highest peaks are taken by
				// depth and window; the reduced spectrum is sorted again for matching.
				MsMsSpectrumProcessing.sortSpectrumMz(mQuery.getSpectrum());
				highestPeaks = MsMsSpectrumProcessing.getHighestPeaksList(mQuery.getSpectrum(), processingConfig.getPeakDepth(), processingConfig.getWindow());
				highestSpectrum = new MsMsSpectrum(highestPeaks);
				MsMsSpectrumProcessing.sortSpectrumMz(highestSpectrum);
				
				//2.- Match ions to highest peaks
				fragConfig = mFragmentationPanel.getConfig();
				// Sets full peak info on the config object the fragmentation panel returns, before
				// the ions for the query charge are generated.
				fragConfig.setFullPeaksInfo(true);	//Get more information per peak
				ions = MsMsFragmentationTools.getIonsList(aaSequence, mQuery.getCharge(), fragConfig);
				if (ions != null && ions.size() > 0)
				{
					// Ions are sorted, then matched against the reduced spectrum using the
					// fragment tolerance and unit from the processing config.
					Collections.sort(ions);
					matchedIons = MsMsSpectrumProcessing.matchPeaks(highestSpectrum, ions, processingConfig.getFragmentMMD(), processingConfig.getFragmentMMDUnit(), true);
				}
			}
		
		//3.- Set peaks in matched peaks panel
		mMatchedPeksPanel.setPeaks(ions, matchedIons);
		// The plot receives the matched ions and the reduced peak list, both null when matching
		// was skipped.
		mSpectrumPanel.getPlotPanel().setMatched(matchedIons, false);
		mSpectrumPanel.getPlotPanel().setProcessed(highestPeaks, true);
	}
	
	private void setITraq()
	{
		//Recalculate iTRAQ peaks and set them to iTRAQ panel
		List<MsMsIonPeak> itraqPeaks = null;
		
		//Create iTRAQ peaks and set them to panels
		if (mQuery != null && mQuery.getSpectrum() != null)
		{
			// Peaks are computed only for iTRAQ samples, using the tolerance from the sample
			// header, not from the processing panel; otherwise the table receives null.
			if (mSample.getHeader().isITraq())
				itraqPeaks = iTraqTools.getITraqFromSpectrum(mQuery.getSpectrum(), mSample.getHeader().getITraqType(), mSample.getHeader().getFragmentMMD(), MassTools.getMMDUnit(mSample.getHeader().getFragmentMMDUnitName()));
			mIsobaricTablePanel.setPeaks(itraqPeaks, mSample.getHeader().getITraqType());
		}
		// Without a query or spectrum the plot's iTRAQ peaks are cleared with null, while the
		// table keeps its last contents.
		mSpectrumPanel.getPlotPanel().setITraq(itraqPeaks, true);
	}
	
	private void doGui()
	{
		JPanel topPanel, bottomPanel, matchPanel, peaksPanel;
		
		// Listens to its own resizes so componentResized can cap the tab pane.
		addComponentListener(this);
		BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(box);
		
		//Row 1
		//Precursor and assignment
		add(topPanel = new JPanel());
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		topPanel.add(mPrecursorPanel = new MsMsPrecursorPanel());
		mPrecursorPanel.addPanelListener(this);
		topPanel.add(mAssignmentPanel = new MsMsAssignmentPanel(true));
		mAssignmentPanel.addPanelListener(this);
		topPanel.add(Box.createHorizontalGlue());
		
		//Row 2
		//Spectrum
		add(bottomPanel = new JPanel());
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(mSpectrumPanel = new MsMsSpectrumPanel(false));
		mSpectrumPanel.addPanelListener(this);
		
		//Matched and iTRAQ data
		peaksPanel = new JPanel();
		peaksPanel.setLayout(new BoxLayout(peaksPanel, BoxLayout.Y_AXIS));
		bottomPanel.add(peaksPanel);
		// A 10x5 spacer above the tab pane.
		peaksPanel.add(Box.createRigidArea(new Dimension(10, 5)));

		//Matched peaks
		matchPanel = new JPanel();
		matchPanel.setLayout(new BoxLayout(matchPanel, BoxLayout.Y_AXIS));
		matchPanel.add(mMatchedPeksPanel = new MsMsSpectrumMatchPanel(350, false));
		mMatchedPeksPanel.addPanelListener(this);
		matchPanel.add(mProcessingPanel = new MsMsSpectrumProcessingPanel2(350));
		mProcessingPanel.addPanelListener(this);
		matchPanel.add(mFragmentationPanel = new MsMsFragmentationPanel(350));
		mFragmentationPanel.addPanelListener(this);
		
		//iTRAQ
		mIsobaricTablePanel = new IsobaricTablePanel(350);
		
		//Tab Panel
		peaksPanel.add(mTabPanel = new JTabbedPane(JTabbedPane.TOP));
		mTabPanel.add("Matched", matchPanel);
		mTabPanel.add("iTRAQ", mIsobaricTablePanel);
		
		//Lower glue
		peaksPanel.add(Box.createVerticalGlue());
		// Vertical glue above keeps the tab pane at the top, with a 10x3 spacer at the bottom.
		peaksPanel.add(Box.createRigidArea(new Dimension(10, 3)));
	}
}
