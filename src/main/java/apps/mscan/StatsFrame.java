/*
 * Internal dialog that offers peptide and protein statistics for the samples picked in the
 * experiment tree. The constructor takes the experiment and config from the parent application and
 * builds a "Peptides" tab and a "Proteins" tab of combo boxes and buttons. It then reads the
 * current tree selection through updateIndex. A button press reaches actionPerformed, which builds
 * a background worker from the combo beside that button, registers this frame as the worker's
 * listener and starts it. When the worker ends, workerFinished picks an output frame by worker
 * class and fills it, or workerError shows the message; mSamples, mGroup and mSample must be
 * current before a button acts.
 */
package apps.mscan;

import apps.mscan.plots.IpPlotWorker;
import apps.mscan.plots.RtNormalizationPlotFrame;
import apps.mscan.plots.SequenceLogoConfig;
import apps.mscan.plots.SequenceLogoFrame;
import apps.mscan.plots.SequenceLogoWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.EnzymeTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ms.stats.AAStatsConfig;
import ixvevo.ms.stats.AAStatsWorker;
import ixvevo.ms.stats.HistogramConfig;
import ixvevo.ms.stats.HistogramWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Receives both the button presses from its own controls and the finish or error callbacks of the
 * workers it starts.
 */
public final class StatsFrame extends MScanInternalDialogFrame
	implements ActionListener,
					  MScanWorkerListener
{
    //--------------------------------------------------------------------
    // private attributes
    //--------------------------------------------------------------------
    private Experiment mExperiment = null;
    /**
     * Group index from the tree selection; -1 makes getPlotName report "all groups".
     */
    private int mGroup = -1;
    /**
     * Sample index from the tree selection; -1 means no single sample, so titles name the group
     * instead.
     */
    private int mSample = -1;
    private MScanConfig mConfig = null;
    /**
     * Samples resolved from the selection by updateIndex; when null or empty, every statistics
     * button only shows a "No samples selected!" error.
     */
    private Sample[] mSamples = null;
    /**
     * Width given to every row subpanel built in doGui.
     */
    private int mPanelWidth = 220;
    /**
     * Copied into each HistogramConfig as mIncludeNA when the histogram is requested, not when the
     * box is ticked.
     */
    private JCheckBox mPsmIncludeNA = null;
    private JComboBox mPsmMassHistCombo = null;
    private JComboBox mPsmRtHistCombo = null;
    private JComboBox mPsmIefHistCombo = null;
    private JComboBox mPsmScoreHistCombo = null;
    private JButton mPsmMassHistButton = null;
    private JButton mPsmRtHistButton = null;
    private JButton mPsmIefHistButton = null;
    private JButton mPsmScoreHistButton = null;
    /**
     * Holds the histogram entries first and the amino acid statistics entries after them, so a
     * selected index at or beyond PEPTIDE_SEQ_HIST_STR.length means amino acid statistics.
     */
    private JComboBox mPeptideSeqHistCombo = null;
    private JButton mPeptideSeqHistButton = null;
    private JComboBox mProteinDbHistCombo = null;
    private JComboBox mProteinSubsetsGraphCombo = null;
    private JButton mProteinDbHistButton = null;
    private JButton mProteinSubsetsGraphButton = null;

    //--------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------
    public StatsFrame(MScanDesktopPane desktop)
    {
	// Creates the "Statistics" internal dialog on the given desktop with the flag set fixed by the
	// superclass constructor.
	super(desktop,"Statistics",
	      false,true,false,false,false,false);
	// The parent must be the MScan application, or these casts throw ClassCastException; the
	// experiment and config are read once here and kept.
	mExperiment = ((MScan) mParent).mExperiment;
	mConfig = ((MScan) mParent).mConfig;
	// Shares the parent's glass panel with this dialog.
	super.mGlassPanel = mParent.mGlassPanel;
	// gui
	doGui();
	setFrameIcon(MScanGuiTools.getImageIcon("stat"));
	// Loads the selection so that mSamples and the title are set before the first button press.
	updateIndex();
	// help string
	super.mHelpString = "stats";
    }

    //--------------------------------------------------------------------
    // interface ActionListener
    //--------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt)
    {
	// compute stats
	if(evt.getActionCommand().equals("Histogram") ||
	   evt.getActionCommand().equals("Cleavage specificity logo") ||
	   evt.getActionCommand().equals("IEF scatter plot") ||
	   evt.getActionCommand().equals("Plot graph"))
	{
	    // input check
	    if((mSamples!=null) &&
	       (mSamples.length>0))
	    {
		// variables
		MScanWorker worker = null;
		// Stays null unless the sequence combo points past the plain histogram entries.
		AAStatsConfig aaStatsConfig = null;
		// init
		worker = null;
		aaStatsConfig = null;
		// worker creation
		if(evt.getActionCommand().equals("Histogram"))
		{
		    // amino acids stats
		    if((evt.getSource()==mPeptideSeqHistButton) &&
		       (mPeptideSeqHistCombo.getSelectedIndex()>=HistogramConfig.PEPTIDE_SEQ_HIST_STR.length))
		    {			
			// May return a config with no symbols and no names, either after an error dialog or
			// when the samples yield nothing to count.
			aaStatsConfig = 
			    getAAStatsConfig((Component)evt.getSource());
			// A worker is only built when the config carries symbols or names. For example, missed
			// cleavages with an enzyme that is not terminal shows a dialog and returns a config
			// without names, so nothing starts.
			if((aaStatsConfig!=null) &&
			   ((aaStatsConfig.mSymbols!=null && aaStatsConfig.mSymbols.length!=0) ||
			(aaStatsConfig.mNames!=null && aaStatsConfig.mNames.length!=0)))
			    worker = new AAStatsWorker(mParent,
						       mSamples,
						       aaStatsConfig);
		    }
		    // histograms
		    else
			worker = new HistogramWorker
			    (mParent,
			     mSamples,
			     getHistogramConfig((Component) evt.getSource()));
		}
		// cleavage specificity logo
		else if(evt.getActionCommand().equals("Cleavage specificity logo"))
		    worker = new SequenceLogoWorker
			(mParent,
			 mSamples,
			 mExperiment.getProteinsInfo(),
			 new SequenceLogoConfig());
		// rt vs isoelectric point scatter plot
		else if(evt.getActionCommand().equals("IEF scatter plot"))
		    worker = new IpPlotWorker(mParent,
					      mSamples,
					      mConfig.mIpIndex);
		// graph
		else if(evt.getActionCommand().equals("Plot graph"))
		{
		    // The graph worker takes its graph type from the combo index, which is set before the
		    // worker starts.
		    worker = new MsMsGraphWorker(mParent,mSamples);
		    ((MsMsGraphWorker) worker)
			.setGraphType(mProteinSubsetsGraphCombo.getSelectedIndex());
		}
		// run worker
		if(worker!=null)
		{
		    // Activates the glass panel before the worker starts; workerFinished later turns off
		    // its wait cursor and deactivates it.
		    worker.mGlassPanel.activate(true,
						true);
		    // Progress runs from 0 to 100 and starts at 0 with the "Creating plot..." status.
		    worker.mStatusBar.setRange(0,100);
		    // Registered before start, so the finish or error callback always reaches this frame.
		    worker.addWorkerListener(this);
		    worker.mStatusBar.setStatus("Creating plot...",0);
		    // Only reached when a worker was built; otherwise the press has no visible effect.
		    worker.start();
		}
	    }
	    // validation error
	    else
		MScanGuiTools.showInternalMessageDialog
		    (mParent,
		     "No samples selected!",
		     mParent.getAppName()+" error",
		     JOptionPane.ERROR_MESSAGE,
		     null);
	}
	// rt scatter plot
	else if(evt.getActionCommand().equals("RT scatter plot"))
	    new RtNormalizationPlotFrame(mDesktop);
	// default
	else super.actionPerformed(evt);
    }

    //--------------------------------------------------------------------
    // interface WorkerListener
    //--------------------------------------------------------------------
    public void workerFinished(MScanWorker worker)
    {
	// deactivate glasspanel and clear status bar
	worker.mGlassPanel.setWaitCursor(false);
	// Clears the status set when the worker was launched.
	worker.mStatusBar.resetStatus();
	// Deactivates the glass panel activated in actionPerformed.
	worker.mGlassPanel.deactivate(true);
	// generate output
	if(worker instanceof HistogramWorker)
	{
	    // The HistogramWorker branch serves all five histogram buttons; the mass, RT, IEF, score
	    // and sequence histograms share this output path.
	    HistogramWorker histWorker = null;
	    Histogram[] histograms = null;
	    MScanIntHistogramPlotFrame histFrame = null;
	    MScanIntBarPlotFrame barPlotFrame = null;
	    histWorker = (HistogramWorker) worker;
	    // Three histogram slots are read, and each may be null; no frame opens unless at least one
	    // slot holds data.
	    histograms = histWorker.getHistograms();
	    if(histograms[0]!=null ||
	       histograms[1]!=null ||
	       histograms[2]!=null)
	    {
		// bar plots (charge states)
		if(histWorker.getConfig().mHistogramType == 4)
		{
		    // Histogram type 4 is entry 4 of the mass combo, since the other combos all add an
		    // offset of at least 100. It is drawn as a bar plot titled with the histogram name and
		    // getPlotName.
		    barPlotFrame = new MScanIntBarPlotFrame
			(mParent.getDesktop(),
			 histWorker.getHistogramName()+": "+
			 getPlotName());
		    // Slot 0 is added with a true third argument and the later slots with false, each
		    // under its own slot index.
		    if(histograms[0]!=null)
			barPlotFrame.setBarPlot(new BarPlotData
						(histograms[0],
						 "Charge states"),
						0,
						true,
						true);
		    // Adds the second charge-state series only when it exists, so a missing series leaves
		    // its slot empty.
		    if(histograms[1]!=null)
			barPlotFrame.setBarPlot(new BarPlotData
						(histograms[1],
						 "Charge states"),
						1,
						false,
						true);
		    // Adds the third charge-state series under index 2, again only when present.
		    if(histograms[2]!=null)
			barPlotFrame.setBarPlot(new BarPlotData
						(histograms[2],
						 "Charge states"),
						2,
						false,
						true);
		}
		// histograms
		else
		{
		    // All other histogram types open a histogram frame whose title comes from the
		    // histogram name together with the stored group and sample.
		    histFrame = 
			new MScanIntHistogramPlotFrame
			(mParent.getDesktop(),
			 SampleTools.getFrameTitle
			 (histWorker.getHistogramName()+": ",
			  mExperiment,
			  mGroup,
			  mSample));
		    // Slot 0 again takes the true third argument; slots 1 and 2 below take false.
		    if(histograms[0]!=null)
			histFrame.setHistogram(histograms[0],
					       0,
					       true,
					       true);
		    // Adds the second histogram only if the worker produced it.
		    if(histograms[1]!=null)
			histFrame.setHistogram(histograms[1],
					       1,
					       false,
					       true);
		    // Adds the third histogram only if the worker produced it.
		    if(histograms[2]!=null)
			histFrame.setHistogram(histograms[2],
					       2,
					       false,
					       true);
		}
	    }
	}
	else if(worker instanceof AAStatsWorker)
	{
	    // Amino acid statistics give up to two bar plot series.
	    AAStatsWorker aaStatsWorker = null;
	    BarPlotData[] aaStatsData = null;
	    MScanIntBarPlotFrame aaStatsFrame = null;
	    aaStatsWorker = (AAStatsWorker) worker;
	    // A frame opens only when at least one of the two series is non-null.
	    aaStatsData = aaStatsWorker.getData();
	    if(aaStatsData[0]!=null ||
	       aaStatsData[1]!=null)
	    {
		// Titled with the worker's bar plot name followed by the selected sample or group from
		// getPlotName.
		aaStatsFrame = new MScanIntBarPlotFrame
		    (mParent.getDesktop(),
		     aaStatsWorker.getBarplotName()+": "+
		     getPlotName());
		// Series 0 is added with a true third argument.
		if(aaStatsData[0]!=null)
		    aaStatsFrame.setBarPlot(aaStatsData[0],
					    0,
					    true,
					    true);
		// Series 1 is added with false.
		if(aaStatsData[1]!=null)
		    aaStatsFrame.setBarPlot(aaStatsData[1],
					    1,
					    false,
					    true);
	    }
	}
	else if(worker instanceof MsMsGraphWorker)
	{
	    // The MS/MS graph branch opens a graph frame whatever the graph holds.
	    MsMsGraphWorker graphWorker = null;
	    MscanIntGraphPlotFrame graphFrame = null;
	    graphWorker = (MsMsGraphWorker) worker;
	    // The frame title and the style sheet both derive from the worker's graph type; the style
	    // sheet lookup also takes the parent's class.
	    graphFrame = new MscanIntGraphPlotFrame
		(mDesktop,
		 MsMsGraphTools.getGraphTypeName(graphWorker.getGraphType())+
		 " graph",
		 graphWorker.getGraph(),
		 MsMsGraphTools.getGraphTypeCSS(mParent.getClass(),
					    graphWorker.getGraphType()));
	}
	else if(worker instanceof SequenceLogoWorker)
	{
	    // The cleavage specificity logo branch.
	    SequenceLogoWorker logoWorker = null;
	    SequenceLogoFrame logoFrame = null;
	    logoWorker = (SequenceLogoWorker) worker;
	    // The logo frame is created first and only then given the worker's logo data.
	    logoFrame = new SequenceLogoFrame(mDesktop);
	    logoFrame.setLogoData(logoWorker.getLogoData());
	}
    }

    /**
     * Resets the parent's own status bar and glass panel, not the worker's, and then reports the
     * exception message in an error dialog.
     */
    public void workerError(MScanWorker worker, MScanException mse)
    {
	// clear status bar
	mParent.mStatusBar.resetStatus();
	// Deactivates the parent's glass panel.
	mParent.mGlassPanel.deactivate(true);
	// generate output
	MScanGuiTools.showInternalMessageDialog
	    (mParent,
	     mse.getMessage(),
	     mParent.getAppName()+" error",
	     JOptionPane.ERROR_MESSAGE,
	     null);
    }

    //--------------------------------------------------------------------
    // private methods
    //--------------------------------------------------------------------
    private HistogramConfig getHistogramConfig(Component c)
    {
	// Encodes source and entry as one number, offset plus combo index: mass 0, RT 100, score 200,
	// IEF 300, sequence 400, protein DB 500. For example, the third RT entry, index 2, gives type
	// 102, and mass entry 4 gives 4, the bar plot case.
	HistogramConfig config = new HistogramConfig();
	// ms
	if(c==mPsmMassHistButton)
	    config.mHistogramType = mPsmMassHistCombo.getSelectedIndex();
	// lc
	else if(c==mPsmRtHistButton)
	    config.mHistogramType = 100+
		mPsmRtHistCombo.getSelectedIndex();
	// ief
	else if(c==mPsmIefHistButton)
	    config.mHistogramType = 300+
		mPsmIefHistCombo.getSelectedIndex();
	// db
	else if(c==mPsmScoreHistButton)
	    config.mHistogramType = 200+
		mPsmScoreHistCombo.getSelectedIndex();
	// sequence
	else if(c==mPeptideSeqHistButton)
	    config.mHistogramType = 400+
		mPeptideSeqHistCombo.getSelectedIndex();
	// db
	else if(c==mProteinDbHistButton)
	    config.mHistogramType = 500+
		mProteinDbHistCombo.getSelectedIndex();
	// other parameters
	config.mDecoyProteinId = mConfig.mDecoyProteinId;
	// The decoy id and the include flag are set for every source button.
	config.mIncludeNA = mPsmIncludeNA.isSelected();
	return config;
    }

    /**
     * Builds amino acid statistics settings from the sequence combo. An error dialog is shown and
     * the config is returned early, without symbols or names, when the enzyme or protein data a
     * type needs is missing.
     */
    private AAStatsConfig getAAStatsConfig(Component c)
    {
	// variables
	AAStatsConfig config = null;
	// Stays 0 unless the missed cleavage type computes it.
	int maxMissedCleavages = 0;
	int maxPtmsCount = 0;
	char[] symbols = null;
	String[] names = null;
	PTMSymbolsMap ptmsMap = null;
	// histograms
	config = null;
	// Any source other than the sequence button yields null, which actionPerformed treats as no
	// worker.
	if(c == mPeptideSeqHistButton)
	{
	    config = new AAStatsConfig();
	    // Shifts the combo index past the histogram entries; the first amino acid entry, at index
	    // PEPTIDE_SEQ_HIST_STR.length, becomes type 0.
	    config.mStatsType = (mPeptideSeqHistCombo.getSelectedIndex()-
				 HistogramConfig.PEPTIDE_SEQ_HIST_STR.length);
	    // decoy id
	    config.mDecoyProteinId = mConfig.mDecoyProteinId;
	    // proteins info
	    config.mProteinInfo = mExperiment.getProteinsInfo();
	    // enzyme
	    for(int i=0; i<mSamples.length; i++)
	    {
		// Takes the enzyme from the first sample whose header reports one; if none does, mEnzyme
		// stays null.
		if((config.mEnzyme = mSamples[i].getHeader().getEnzyme())!=null)
		    break;
	    }
	    // amino acids
	    if(config.mStatsType==0 ||
	       config.mStatsType==1 ||
	       config.mStatsType==2)
	    {
		// Types 0 to 2 count amino acid symbols, with B, J, X and Z passed to the lookup as an
		// exclusion list.
		symbols = AminoAcid.getSymbols
		    (new char[]{'B','J','X','Z'},true);
		// Sets the symbol list with a true flag, unlike the PTM branch, which passes false.
		config.setSymbols(symbols,true);
	    }
	    // missed cleavages
	    else if(config.mStatsType==6)
	    {
		// Missed cleavage counts need a known enzyme that is terminal.
		if(config.mEnzyme!=null)
		{
		    if(config.mEnzyme.isTermEnzyme())
		    {
			// Names run from "0" up to the largest count; for a maximum of 2 they are "0", "1" and
			// "2". A negative maximum sets no names, so no worker runs.
			maxMissedCleavages =
			    EnzymeTools.getMaxMissedCleavages(mSamples);
			if(maxMissedCleavages>=0)
			{
			    // Sized maxMissedCleavages+1 so that zero is a category of its own.
			    names = new String[maxMissedCleavages+1];
			    for(int i=0; i<names.length; i++)
				names[i] = String.valueOf(i);
			    // Uses names only, with no symbols.
			    config.setNames(names);
			}
		    }
		    else
		    {
			// Shown when the enzyme is not terminal.
			MScanGuiTools.showInternalMessageDialog
			    (mParent,
			     "The selected enzyme has no defined "+
			     "cleavage sites.",
			     mParent.getAppName()+" error",
			     JOptionPane.ERROR_MESSAGE,
			     null);
			// Returning without names makes actionPerformed skip the worker.
			return config;
		    }
		}
		else
		{
		    // Shown when no sample header reported an enzyme.
		    MScanGuiTools.showInternalMessageDialog
			(mParent,
			 "Unknown enzyme!",
			 mParent.getAppName()+" error",
			 JOptionPane.ERROR_MESSAGE,
			 null);
		    // Returned without names, so no worker starts.
		    return config;
		}
	    }
	    // PTMs
	    else if(config.mStatsType==7)
	    {
		// Type 7 uses the PTMs found across the selected samples; an empty map leaves the config
		// empty, so no worker starts.
		ptmsMap = PTMTools
		    .getPtmSymbolsMap(mSamples);
		if(ptmsMap.size()>0)
		{
		    // Symbols and PTM names both come from the same map.
		    symbols = ptmsMap.getSymbols();
		    // Sets the symbols with a false flag.
		    config.setSymbols(symbols,false);
		    // The map's PTM names become the labels.
		    config.setNames(ptmsMap.getPTMNames());
		}
	    }
	    // PTMs count
	    else if(config.mStatsType==8)
	    {
		// Type 8 uses labels "0" up to the largest PTM count per peptide, built the same way as
		// the missed cleavage labels.
		maxPtmsCount =
		    PTMTools.getMaxPTMsCount(mSamples);
		if(maxPtmsCount>=0)
		{
		    // Sized maxPtmsCount+1 so that zero modifications is a category of its own.
		    names = new String[maxPtmsCount+1];
		    for(int i=0; i<names.length; i++)
			names[i] = String.valueOf(i);
		    // A negative maximum leaves the names unset.
		    config.setNames(names);
		}
	    }
	    // proteins stats only
	    else if((config.mStatsType==3) ||
		    (config.mStatsType==4) ||
		    (config.mStatsType==5))
	    {
		// Types 3 to 5 need protein sequences and a terminal enzyme, and split the peptides into
		// two labelled groups.
		if(mExperiment.hasProteinsInfo())
		{
		    // A known enzyme is required.
		    if(config.mEnzyme!=null)
		    {
			// The enzyme must be terminal.
			if(config.mEnzyme.isTermEnzyme())
			{
			    // The two labels are "Specific" and "Non-specific".
			    names = new String[]{"Specific",
						 "Non-specific"};
			    // The labels become the only names.
			    config.setNames(names);
			}
			else
			{
			    // Shown when the enzyme is not terminal.
			    MScanGuiTools.showInternalMessageDialog
				(mParent,
				 "The selected enzyme has no defined "+
				 "cleavage sites.",
				 mParent.getAppName()+" error",
				 JOptionPane.ERROR_MESSAGE,
				 null);
			    // Returned without names.
			    return config;
			}
		    }
		    else
		    {
			// Shown when no enzyme is known.
			MScanGuiTools.showInternalMessageDialog
			    (mParent,
			     "Unknown enzyme.",
			     mParent.getAppName()+" error",
			     JOptionPane.ERROR_MESSAGE,
			     null);
			// Returned without names.
			return config;
		    }
		}
		else
		{
		    // Shown when the experiment holds no protein sequences.
		    MScanGuiTools.showInternalMessageDialog
			(mParent,
			 "Protein sequences are required "+
			 "for enzyme specificity statistics.",
			 mParent.getAppName()+" error",
			 JOptionPane.ERROR_MESSAGE,
			 null);
		    // Returned without names.
		    return config;
		}
	    }
	}
	// For an amino acid type not handled above, the config comes back without symbols or names.
	return config;
    }

    //--------------------------------------------------------------------
    // index updating
    //--------------------------------------------------------------------
    public void updateIndex()
    {
	// Element 0 of the tree selection is the group and element 1 the sample, as stored below.
	int[] index = null;
	// get selected index
	index = mDesktop
	    .getExperimentTree().getSelection();
	// The group is stored first.
	mGroup = index[0];
	// The sample follows.
	mSample = index[1];
	// Resolves the selection into the sample array that every worker receives; calling this again
	// refreshes both it and the title.
	mSamples = mExperiment.getSamples(index);
	// update title
	setTitle(SampleTools.getFrameTitle
		 ("Statistics: ",mExperiment,mGroup,mSample));
    }

    /**
     * Builds a plot title suffix, for example "SampleName (GroupName)" when a sample is selected,
     * the group name for a group, or "all groups".
     */
    private String getPlotName()
    {
	// Starts empty; each case appends to it.
	StringBuffer frameTitle = new StringBuffer();
	// get group and sample
	if(mSample != -1)
	{
	    // Uses the stored indices to look up names.
	    frameTitle.append(mExperiment.getGroup(mGroup)
			      .getSample(mSample).getName());
	    // The group name is wrapped in parentheses after the sample name.
	    frameTitle.append(" (");
	    // The group name.
	    frameTitle.append(mExperiment.getGroup(mGroup).getName());
	    // Closes the parenthesis.
	    frameTitle.append(")");
	}
	else
	{
	    // The -1 group check applies only when no single sample is selected.
	    if(mGroup==-1)
		frameTitle.append("all groups");
	    else frameTitle.append(mExperiment.getGroup(mGroup).getName());
	}
	// Returns the finished title.
	return frameTitle.toString();
    }

    //--------------------------------------------------------------------
    // gui
    //--------------------------------------------------------------------
    private void doGui()
    {
	// panels
	JPanel subpanel = null;
	// One button variable is reused for the plain-text buttons, whose action command defaults to
	// their label, matching the strings tested in actionPerformed.
	JButton button = null;
	// peptides statistics panel
	JPanel psmPanel = MScanGuiTools.createBoxLayoutYPanel();
	// include na
	JPanel settingsPanel = MScanGuiTools.createBoxLayoutYPanel("General settings:");
	// The general settings panel comes first on the peptides tab.
	psmPanel.add(settingsPanel);
	// Every row is a horizontal subpanel mPanelWidth by 25, padded with rigid areas and glue.
	settingsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding for the row.
	subpanel.add(Box.createRigidArea(new Dimension(3,20)));
	// The checkbox label.
	mPsmIncludeNA = new JCheckBox("Include not assigned queries");
	// Added to the row.
	subpanel.add(mPsmIncludeNA);
	// ms
	JPanel psmMsPanel = MScanGuiTools.createBoxLayoutYPanel("MS mesurement:");
	// Added to the peptides tab.
	psmPanel.add(psmMsPanel);
	// histograms
	psmMsPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding for the row.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Entries from PEPTIDE_MS_HIST_STR; their indices become histogram types 0 and up.
	mPsmMassHistCombo = new JComboBox(HistogramConfig.PEPTIDE_MS_HIST_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mPsmMassHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mPsmMassHistCombo,180,20);
	// Only this combo has a listener, and its default Swing command "comboBoxChanged" falls
	// through to super.actionPerformed.
	mPsmMassHistCombo.addActionListener(this);
	// Added to the row.
	subpanel.add(mPsmMassHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue pushes the button to the right.
	subpanel.add(Box.createHorizontalGlue());
	// Five chart buttons share the command "Histogram", so actionPerformed and getHistogramConfig
	// tell them apart by source object.
	mPsmMassHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mPsmMassHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// lc separation
	JPanel psmLcPanel = MScanGuiTools.createBoxLayoutYPanel("LC separation:");
	// Added to the peptides tab.
	psmPanel.add(psmLcPanel);
	// histogram
	subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	// Added to the LC panel.
	psmLcPanel.add(subpanel);
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Indices become types 100 and up.
	mPsmRtHistCombo = new JComboBox(HistogramConfig.PEPTIDE_LC_HIST_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mPsmRtHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mPsmRtHistCombo,180,20);
	// Added to the row.
	subpanel.add(mPsmRtHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// Another "Histogram" button.
	mPsmRtHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mPsmRtHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// scatter plot
	subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	// Added to the LC panel.
	psmLcPanel.add(subpanel);
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Opens an RtNormalizationPlotFrame whatever samples are selected.
	button = new JButton("RT scatter plot");
	// This frame handles it.
	button.addActionListener(this);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(button,180,20);
	// Added to the row.
	subpanel.add(button);
	// electro focusing 
	JPanel psmIefPanel = MScanGuiTools.createBoxLayoutYPanel("IsoElectroFocusing:");
	// Added to the peptides tab.
	psmPanel.add(psmIefPanel);
	// histogram
	subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	// Added to the IEF panel.
	psmIefPanel.add(subpanel);
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Indices become types 300 and up.
	mPsmIefHistCombo = new JComboBox(HistogramConfig.PEPTIDE_IEF_HIST_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mPsmIefHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mPsmIefHistCombo,180,20);
	// Added to the row.
	subpanel.add(mPsmIefHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// Another "Histogram" button.
	mPsmIefHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mPsmIefHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// scatter plot
	subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
	// Added to the IEF panel.
	psmIefPanel.add(subpanel);
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Builds an IpPlotWorker using the config's mIpIndex.
	button = new JButton("IEF scatter plot");
	// This frame handles it.
	button.addActionListener(this);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(button,180,20);
	// Added to the row.
	subpanel.add(button);
	// db
	JPanel psmDbPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
	// Added to the peptides tab.
	psmPanel.add(psmDbPanel);
	// histogram
	psmDbPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Indices become types 200 and up.
	mPsmScoreHistCombo = new JComboBox(HistogramConfig.PEPTIDE_DB_HIST_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mPsmScoreHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mPsmScoreHistCombo,180,20);
	// Added to the row.
	subpanel.add(mPsmScoreHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// Another "Histogram" button.
	mPsmScoreHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mPsmScoreHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// sequence
	JPanel psmSeqPanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
	// Added to the peptides tab.
	psmPanel.add(psmSeqPanel);
	// histogram
	psmSeqPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Joins the histogram entries and the amino acid entries in that order; the split point is
	// what actionPerformed and getAAStatsConfig rely on.
	String[] names = new String[HistogramConfig.PEPTIDE_SEQ_HIST_STR.length+
				    AAStatsConfig.STATS_STR.length];
	// Copies the histogram entries first.
	for(int i=0; i<HistogramConfig.PEPTIDE_SEQ_HIST_STR.length; i++)
	    names[i] = HistogramConfig.PEPTIDE_SEQ_HIST_STR[i];
	// Then the amino acid entries.
	for(int i=0; i<AAStatsConfig.STATS_STR.length; i++)
	    names[i+HistogramConfig.PEPTIDE_SEQ_HIST_STR.length]=
		AAStatsConfig.STATS_STR[i];
	// Built from the joined list.
	mPeptideSeqHistCombo = new JComboBox(names);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mPeptideSeqHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mPeptideSeqHistCombo,180,20);
	// Added to the row.
	subpanel.add(mPeptideSeqHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// Another "Histogram" button.
	mPeptideSeqHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mPeptideSeqHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// cleavage site logo
	psmSeqPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Another plain button.
	button = new JButton("Cleavage specificity logo");
	// Disabled without protein info, since the logo worker is given the experiment's protein info.
	button.setEnabled(mExperiment.hasProteinsInfo());
	// This frame handles it.
	button.addActionListener(this);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(button,180,20);
	// Added to the row.
	subpanel.add(button);
	// proteins statistics panel
	JPanel proteinPanel = MScanGuiTools.createBoxLayoutYPanel();
	// db search results
	JPanel proteinDbPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
	// The protein DB panel.
	proteinPanel.add(proteinDbPanel);
	// score histogram
	proteinDbPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// Indices become types 500 and up.
	mProteinDbHistCombo = new JComboBox
	    (HistogramConfig.PROTEIN_DB_HIST_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mProteinDbHistCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mProteinDbHistCombo,180,20);
	// Added to the row.
	subpanel.add(mProteinDbHistCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// Another "Histogram" button.
	mProteinDbHistButton = MScanGuiTools.createButton
	    ("chart","Histogram","Histogram",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mProteinDbHistButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// peptides dependecies panel
	JPanel proteinDepPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide subsets:");
	// Added to the proteins tab.
	proteinPanel.add(proteinDepPanel);
	// graphs
	proteinDepPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
	// Left padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// The index passes straight into setGraphType.
	mProteinSubsetsGraphCombo = new JComboBox
	    (MsMsGraphTools.GRAPH_STR);
	// Forced heavyweight.
	MScanGuiTools.forceHeavyWeight(mProteinSubsetsGraphCombo);
	// Fixed size, 180 by 20.
	MScanGuiTools.setSize(mProteinSubsetsGraphCombo,180,20);
	// Added to the row.
	subpanel.add(mProteinSubsetsGraphCombo);
	// Spacing before the glue.
	subpanel.add(Box.createRigidArea(new Dimension(10,20)));
	// Glue.
	subpanel.add(Box.createHorizontalGlue());
	// The only button with the "Plot graph" command.
	mProteinSubsetsGraphButton = MScanGuiTools.createButton
	    ("chart","Plot graph","Plot graph",null,null,false,false,this);
	// Added to the row.
	subpanel.add(mProteinSubsetsGraphButton);
	// Right padding.
	subpanel.add(Box.createRigidArea(new Dimension(5,20)));
	// main panel
	JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
	// The peptides tab comes before the proteins tab.
	JTabbedPane tabPanel = new JTabbedPane();
	// The peptides tab.
	tabPanel.add(psmPanel,"Peptides");
	// The proteins tab.
	tabPanel.add(proteinPanel,"Proteins");
	// Added to the main panel.
	mainPanel.add(tabPanel);
	// Added to the content pane.
	getContentPane().add(mainPanel);
	// Called after all content is added.
	setFrame();
	// Placed at the top left of the desktop.
	setLocation(0,0);
    }

    // look and feel
    public void updateLookAndFeel()
    {
	// Reapplies the current look and feel to every child component, then packs because the new UI
	// may change preferred sizes.
	SwingUtilities.updateComponentTreeUI(this);
	// Resizes to the new preferred sizes.
	pack();
    }
}
