/*
 * Collects protein-filter settings from several sub-panels spread over three tabs and runs the
 * filter on the group or sample selected in the experiment tree. On OK, getProteinsFilterConfig
 * builds a ProteinsFilterConfig from the panels and stores it in the shared MScanConfig. An
 * UndoWorker is then started. When it reports back, workerFinished starts a ProteinsFilterWorker
 * with that stored configuration. When the filter worker reports back, workerFinished refreshes
 * the tables, marks the experiment modified and closes the dialog. Opening the dialog loads the
 * stored configuration back into the panels.
 */
package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.filter.ProteinsFilterWorker;
import ixvevo.ms.filter.ui.AdvancedProteinPanel;
import ixvevo.ms.filter.ui.AdvancedPtmPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterProteinIdentificationPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsFilterFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
    protected Experiment mExperiment;
    /**
     * Selected group and sample from the experiment tree; both start at -1 and are set by
     * updateIndex.
     */
    protected int mGroup, mSample;
    protected MScanConfig mConfig;

    /**
     * Only the samples, list and identification panels are added here, so selectAll and
     * checkEnabled ignore the range and advanced panels.
     */
    private List<MScanPanel> mPanelsList;
    private JTabbedPane	mTabPanel;
    private FilterSamplesPanel mSamplesPanel;
    private FilterProteinIdentificationPanel mIdentificationPanel;
    private FilterListPanel mListPanel;
    private FilterRangePanel mRangePanel;
    private MScanListTablePanel mProteinsListPanel;
    private AdvancedPtmPanel mAdvancedPtmPanel;
    private AdvancedProteinPanel mAdvancedProteinPanel;
    private JCheckBox mDeleteCheck;
    private JToggleButton mUndoButton;


    public ProteinsFilterFrame(MScanDesktopPane inDesktop)
    {
	    super(inDesktop, "Filter proteins", false, true, false, false, false, true);


	    mExperiment = null;
	    mGroup = -1;
	    mSample = -1;
	    mPanelsList = new ArrayList<MScanPanel>();
	    mTabPanel = null;
	    mSamplesPanel = null;
	    mIdentificationPanel = null;
	    mListPanel = null;
	    mRangePanel = null;
	    mProteinsListPanel = null;
	    mAdvancedPtmPanel = null;
	    mAdvancedProteinPanel = null;
	    mDeleteCheck = null;
	    mUndoButton = null;
	    mConfig = null;

	    // The experiment and shared configuration come from the parent MScan frame; the filter
	    // settings are written back into mConfig on OK.
	    mExperiment = ((MScan)mParent).mExperiment;
	    mConfig = ((MScan)mParent).mConfig;

    	    // updateIndex must run before setProteinsFilterConfig, which sizes the samples and
    	    // range panels from mGroup and mSample, and doGui must run before it so those panels
    	    // exist.
    	    updateIndex();
        
        doGui();	    
    
        setFrameIcon(MScanGuiTools.getImageIcon("filter"));
        setProteinsFilterConfig(mConfig.mProteinsFilterConfig);

        mHelpString = "prot_filter";	    
    }


    @Override public void actionPerformed(ActionEvent e)
    {
	UndoWorker undoWorker;
	
	// The OK button has no explicit action command, so its text "OK" is used; the dialog is hidden
	// and the glass panel raised before validation, and both failure branches undo that and show
	// the dialog again.
	if (e.getActionCommand().equals("OK"))
	{
	    setVisible(false);
	    mGlassPanel.activate(true, true);	

	    if (!checkEnabled())
	    {
		mGlassPanel.deactivate();
		MScanGuiTools.showInternalMessageDialog(
		    mParent,
		    "No filters selected.",
		    mParent.getAppName(),
		    JOptionPane.WARNING_MESSAGE);
		setFrame();
		setVisible(true);
	    }
	    else
	    {
		try 
		{
		    // A failed list check in getProteinsFilterConfig throws inside this call, before any
		    // worker starts, so the stored configuration keeps its previous value.
		    mConfig.mProteinsFilterConfig = getProteinsFilterConfig();
		    
		    // Filtering is not started here: the undo worker runs first and workerFinished starts
		    // the filter when it reports back. The second argument is 0 when an undo was requested
		    // and 1 otherwise.
		    undoWorker = new UndoWorker(
			(MScan)mParent, 
			(mConfig.mProteinsFilterConfig.mCreateUndo) ? 0 : 1);
		    undoWorker.addWorkerListener(this);
		    undoWorker.start();
		}
		catch(MScanException mse)
		{
    		    setVisible(false);
		    mGlassPanel.deactivate();
		    MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName()+ " error", JOptionPane.ERROR_MESSAGE);
		    setFrame();
		    setVisible(true);
		}
	    }
	}    
	else if (e.getActionCommand().equals("select_all"))
	    selectAll(true);
	else if (e.getActionCommand().equals("deselect_all"))
	    selectAll(false);

	else super.actionPerformed(e);
    }
    

    /**
     * Chains the two workers by type: an UndoWorker finishing starts the ProteinsFilterWorker with
     * the stored configuration, and that worker finishing refreshes the views and closes the
     * dialog.
     */
    public void workerFinished(MScanWorker mscanWorker)
    {
        ProteinsFilterWorker filterWorker;

	if (mscanWorker instanceof UndoWorker)
	{
            // Filter output goes to the desktop log frame, headed by the selection title and the
            // configuration's text form.
            mDesktop.setLogFrameVisible(true);
            mDesktop.prepareLogFrame(
		SampleTools.getFrameTitle("FILTERING PROTEINS: ", mExperiment, mGroup, mSample)+"\n"+
		mConfig.mProteinsFilterConfig.toString());

            filterWorker = new ProteinsFilterWorker(mParent, mExperiment, mGroup, mSample, mConfig.mProteinsFilterConfig);

	    filterWorker.addWorkerListener(this);
            // Progress is tracked as a 0 to 100 percentage and echoed to the log area.
            filterWorker.mStatusBar.setRange(0, 100);
            filterWorker.mStatusBar.setStatus("Filtering proteins...", 0);
            filterWorker.setProgressArea(mDesktop.getLogArea());

	    filterWorker.start();
	}
	else if (mscanWorker instanceof ProteinsFilterWorker)
	{
	    // Hashes held by the stored configuration are cleared after filtering; its other settings
	    // stay in mConfig for the next time the dialog opens.
	    mConfig.mProteinsFilterConfig.clearHashes();
	    mParent.getDesktop().updateTables();

 	    // The experiment is flagged as modified and selected again so the parent frame shows the
 	    // filtered data.
 	    mExperiment.setModified(true);
	    ((MScan)mParent).selectExperiment();

	    mParent.mStatusBar.resetStatus();
	    mParent.mGlassPanel.deactivate(true);
	    closeDialog();
	}
    }



    public void workerError(MScanWorker mscanWorker, MScanException mse)
    {
    }



    /**
     * Hides the glass panel while the error dialog is shown, then shows it again.
     */
    public void panelError(JPanel panel, MScanException mse)
    {
	    mGlassPanel.setVisible(false);
	    MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
	    mGlassPanel.setVisible(true);
    }

    public void panelDisabled(JPanel panel)
    {
	// Only list panel changes act here: the Proteins list tab is enabled exactly when the list
	// panel is.
	if (panel == mListPanel)
	    mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Proteins list"), panel.isEnabled());
    }

	    
    /**
     * Builds a fresh configuration by letting each panel write its settings into it;
     * multithreading, undo and the decoy string are set here. Example: a selection holding one
     * sample turns multithreading off even with 8 CPUs and the option on.
     */
    private ProteinsFilterConfig getProteinsFilterConfig() throws MScanException
    {
	ProteinsFilterConfig filterConfig;
	
	filterConfig = new ProteinsFilterConfig();
    
	filterConfig.mMultiThreading = (mExperiment.getSamplesCount(mGroup, mSample) > 1) && 
				       (mConfig.mCpuCount > 1) && 
				       (mConfig.mUseMultiThreading);
    
	filterConfig.mCreateUndo = mUndoButton.isSelected();
						       
	mSamplesPanel.getFilterConfig(filterConfig);				       
        mIdentificationPanel.getFilterConfig(filterConfig);
    	filterConfig.mDecoyFilterStr = mConfig.mDecoyProteinId;

        mRangePanel.getFilterConfig(filterConfig);	
	
        // The list filter flag copies the list panel's enabled state; when it is on, the entries
        // of the list table become the filter set, and a missing or empty list throws
        // MScanException, which actionPerformed shows as an error.
        if ((filterConfig.mListFilter = mListPanel.isEnabled()) == true)
        {
	    filterConfig.mListFilterSet = mProteinsListPanel.getListTable().getDataSet(false);
	
	    if ((filterConfig.mListFilterSet == null) || (filterConfig.mListFilterSet.size() == 0))
	                throw new MScanException("The list of selected proteins is empty!");

	    mListPanel.getFilterConfig(filterConfig);
        }

        mAdvancedPtmPanel.getFilterConfig(filterConfig);
        mAdvancedProteinPanel.getFilterConfig(filterConfig);

        return filterConfig;
    }



    private void setProteinsFilterConfig(ProteinsFilterConfig filterConfig)
    {
	int protCount, sampCount;

	protCount = sampCount = -1;
	sampCount = mExperiment.getSamplesCount(mGroup, mSample);
	// protCount is the number of groups when mGroup is -1 and 1 otherwise; the initial -1 values
	// are always overwritten.
	protCount = (mGroup == -1) ? mExperiment.getGroupsCount() : 1;

	mUndoButton.setSelected(filterConfig.mCreateUndo);
	
	mSamplesPanel.setFilterConfig(filterConfig, sampCount, protCount);	    
	mIdentificationPanel.setFilterConfig(filterConfig);

	mListPanel.setFilterConfig(filterConfig);
	mRangePanel.setFilterConfig(filterConfig, sampCount, mGroup);
        
        mAdvancedPtmPanel.setFilterConfig(filterConfig);
        mAdvancedProteinPanel.setFilterConfig(filterConfig);
    }
    
    
    /**
     * Reads the tree selection as {group, sample} and retitles the dialog; the panels are not
     * reconfigured here.
     */
    public void updateIndex()
    {
    	int index[] = null;
        int sampCount = -1, protCount = -1;
    	
        index = mDesktop.getExperimentTree().getSelection();
        
    	mGroup = index[0];
    	mSample = index[1];
    	
    	setTitle(SampleTools.getFrameTitle("Filter proteins: ", mExperiment, mGroup, mSample));	    
    }
        


    /**
     * Enables or disables each panel in mPanelsList, as the Select all and Deselect all buttons
     * request.
     */
    private void selectAll(boolean state)
    {
	for (int i=0; i < mPanelsList.size(); i++)
	    mPanelsList.get(i).setEnabled(state);
    }


    /**
     * Returns true as soon as one listed panel is enabled; with none enabled, OK reports that no
     * filters are selected.
     */
    private boolean checkEnabled()
    {        
        boolean ena = false;
                
        for (int i=0; i < mPanelsList.size(); i++)
            if (mPanelsList.get(i).isEnabled())
            {
                ena = true;
                break;
            }
        
        return ena;
    }


    /**
     * Builds three tabs (settings, proteins list, advanced) above a command row; each column is
     * 295 pixels wide and the list table panel is 590, the width of two columns.
     */
    private void doGui()
    {
	JPanel settingsPanel;
    	JPanel settingsLeftPanel;
    	JPanel settingsRightPanel;
    	JPanel advancedPanel;
    	JPanel advancedLeftPanel;
    	JPanel advancedRightPanel;
    	JPanel commandPanel;
        JPanel mainPanel;
	    
    	JPanel subpanel;
        JButton button;
        JLabel label;
        
	subpanel = null;
	label = null;
	settingsPanel = MScanGuiTools.createBoxLayoutXPanel();
	    settingsLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
	    settingsPanel.add(settingsLeftPanel);
	    settingsRightPanel = MScanGuiTools.createBoxLayoutYPanel();
	    settingsPanel.add(settingsRightPanel);

		mSamplesPanel = new FilterSamplesPanel(295, false);
		settingsLeftPanel.add(mSamplesPanel);
		mPanelsList.add(mSamplesPanel);

		// The frame listens to the list panel so panelDisabled can keep the Proteins list tab in
		// step with it.
		mListPanel = new FilterListPanel(295, false, true);
		mListPanel.addPanelListener(this);
		settingsLeftPanel.add(mListPanel);
		mPanelsList.add(mListPanel);

		mIdentificationPanel = new FilterProteinIdentificationPanel(295, false);
		settingsRightPanel.add(mIdentificationPanel);
		mPanelsList.add(mIdentificationPanel);
		
		mRangePanel = new FilterRangePanel(295);
		settingsRightPanel.add(mRangePanel);
		
		settingsRightPanel.add(Box.createVerticalGlue());
		settingsLeftPanel.add(Box.createVerticalGlue());
		
	advancedPanel = MScanGuiTools.createBoxLayoutXPanel();
	    advancedLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
	    advancedPanel.add(advancedLeftPanel);
	    advancedRightPanel = MScanGuiTools.createBoxLayoutYPanel();
	    advancedPanel.add(advancedRightPanel);

	    mAdvancedPtmPanel = new AdvancedPtmPanel(295);
	    advancedLeftPanel.add(mAdvancedPtmPanel);
	    
	    mAdvancedProteinPanel = new AdvancedProteinPanel(295);
            advancedRightPanel.add(mAdvancedProteinPanel);
        
            advancedRightPanel.add(Box.createVerticalGlue());
            advancedLeftPanel.add(Box.createVerticalGlue());
    
        mProteinsListPanel = new MScanListTablePanel(
    	    mParent, 
    	    590, 
    	    new MScanListTable("Protein ID", 8),
    	    null);
    	    
        mProteinsListPanel.addPanelListener(this);
	    
	    mTabPanel = new JTabbedPane();
	    mTabPanel.addTab("Filter settings", settingsPanel);
	    mTabPanel.addTab("Proteins list", mProteinsListPanel);
	    mTabPanel.addTab("Advanced", advancedPanel);

	    commandPanel = MScanGuiTools.createBoxLayoutXPanel();
                commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		    button = MScanGuiTools.createButton("ok16", "select_all", "Select all", null, null, false, false, this);
		    commandPanel.add(button);
		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		    button = MScanGuiTools.createButton("cancel16", "deselect_all", "Deselect all", null, null, false, false, this);
		    commandPanel.add(button);
		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		    // The undo toggle has no action listener; its state is read only in
		    // getProteinsFilterConfig, and setProteinsFilterConfig replaces this default with the
		    // stored value.
		    mUndoButton = MScanGuiTools.createToggleButton(
			"undo_no16", 
			"undo16", 
			"Create undo", 
			null,
			null, 
			false, 
			false, 
			null);
		    mUndoButton.setSelected(true);    
		    commandPanel.add(mUndoButton);
                commandPanel.add(Box.createHorizontalGlue());
    		    button = new JButton("OK");
		    commandPanel.add(button);
		    button.addActionListener(this);

		    // set OK as default button for this window
		    mDefaultButton = button;
                commandPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		    // Cancel and any other unhandled command fall through to the superclass
		    // actionPerformed.
		    button = new JButton("Cancel");
		    commandPanel.add(button);
		    button.addActionListener(this);
            commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
	    mainPanel.add(mTabPanel);
            mainPanel.add(Box.createVerticalStrut(5));
            mainPanel.add(commandPanel);
            mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);	
    
	setFrame();
    }


    /**
     * Reapplies the current look and feel to all child components and repacks, since new UI
     * delegates can change preferred sizes.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
