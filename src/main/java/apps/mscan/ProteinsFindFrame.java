/*
 * Lets the user search the proteins of the selected group or sample by a text string. On Find,
 * getConfig turns the text field, field combo and exact-match box into a ProteinsFindConfig. A
 * ProteinsFindWorker then scans the selection in the background while the dialog is hidden behind
 * the glass panel. When the worker reports back, workerFinished either closes the dialog and opens
 * a proteins table of the matches, or shows a warning and leaves the dialog open.
 */
package apps.mscan;

import apps.mscan.tables.ProteinsTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
    protected Experiment mExperiment;
    protected int mGroup, mSample;
    protected MScanConfig mConfig;
    
    private JTextField mTextEdit;
    private JComboBox mModeCombo;
    private JCheckBox mExactMatchCheck;
    
    
    public ProteinsFindFrame(MScanDesktopPane desktop)
    {
	    super(desktop, "Find proteins", false, true, false, false, false, true);

	    mExperiment = null;
	    mGroup = -1;
	    mSample = -1;
	    mTextEdit = null;
	    mModeCombo = null;
	    mExactMatchCheck = null;
	    mConfig = null;
	
	    // Experiment and configuration come from the parent MScan frame; doGui runs before
	    // updateIndex, which only reads the tree selection and sets the title.
	    mExperiment = ((MScan)mParent).mExperiment;
	    mConfig = ((MScan)mParent).mConfig;

	    doGui();    
        updateIndex();
        
        setFrameIcon(MScanGuiTools.getImageIcon("search"));
        mHelpString = "prot_find";	    
    }
    

    @Override public void actionPerformed(ActionEvent e)
    {
	// The Find button's text doubles as its action command.
	if (e.getActionCommand().equals("Find"))
	    findProteins();
	else super.actionPerformed(e);
    }


    /**
     * Casts to ProteinsFindWorker, the only worker this frame registers with; the matches are
     * keyed by protein ID, so each ID appears once in the results table.
     */
    public void workerFinished(MScanWorker mscanWorker)
    {
        HashMap<String, MsMsProteinHit> proteinsHash;
        
	    proteinsHash = null;

	    if (((proteinsHash = ((ProteinsFindWorker)mscanWorker).getProteinsHash()) != null) && 
	        (proteinsHash.size() > 0))
	    {
	        closeDialog();
	        MScanTableFrameWorker.createTable(
	    	    mParent, 
	    	    new ProteinsTableFrame(	mDesktop,
                                        new int[] {mGroup, mSample},
	    				new Vector<MsMsProteinHit>(proteinsHash.values()), 
	    				"search results"));
	    }
	    else
	        MScanGuiTools.showInternalMessageDialog(mParent, "No proteins matching the criteria found.", "Find peptides", JOptionPane.WARNING_MESSAGE);
    }
    

    public void workerError(MScanWorker mscanWorker, MScanException mse)
    {
    }
    

    private void findProteins()
    {
	ProteinsFindConfig config;
	ProteinsFindWorker worker;
	
	    config = getConfig();
	    
	    // The text is trimmed before this test, so input made only of spaces counts as empty and
	    // no worker starts.
	    if (config.mSequences[0].length() == 0)
	    {
	        setVisible(false);
                mGlassPanel.deactivate();
                MScanGuiTools.showInternalMessageDialog(mParent, "String not selected", mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
                setFrame();
                setVisible(true);
	    }
	    else
	    {
		setVisible(false);
		mGlassPanel.activate(true, true);
		
		// Searches every sample that the experiment returns for the current mGroup and mSample.
		worker = new ProteinsFindWorker(mParent, mExperiment.getSamples(mGroup, mSample), config);
		worker.addWorkerListener(this);
		worker.setDialogFrame(this);

		// Progress is a 0 to 100 percentage that the worker advances once per protein.
		worker.mStatusBar.setRange(0, 100);
	        worker.mStatusBar.setStatus("Searching proteins...", 0);
		
	        worker.start();
	    }
    
    }


    private ProteinsFindConfig getConfig()
    {
	ProteinsFindConfig config;
	
	config = new ProteinsFindConfig();
	
	// The combo index maps directly onto the MODE_* constants because MODE_STR lists the fields in
	// the same order.
	config.mMode = mModeCombo.getSelectedIndex();
	config.mSequences = new String[1];
	// The query is lower-cased here and the worker lower-cases each protein field, so matching
	// ignores case; only this single string is searched.
	config.mSequences[0] = mTextEdit.getText().trim().toLowerCase();
	config.mExactMatches = mExactMatchCheck.isSelected();
	
	return config;
    }

    
    /**
     * Reads the tree selection as {group, sample} and retitles the dialog to match.
     */
    public void updateIndex()
    {
    	    int index[] = null;
    	    
    	index = mDesktop.getExperimentTree().getSelection();
    	
    	mGroup = index[0];
    	mSample = index[1];
    	
    	setTitle(SampleTools.getFrameTitle("Find proteins: ", mExperiment, mGroup, mSample));
    }
    
    
    private void doGui()
    {
    	JPanel settingsPanel;
    	JPanel commandPanel;
        JPanel mainPanel;
	    
    	    JPanel subpanel;
        JLabel label;
	        
	subpanel = null;
	label = null;
	settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");
		subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
		settingsPanel.add(subpanel);
		    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		        MScanGuiTools.setSize(label = new JLabel("Find string:"), 75, 20);
		        subpanel.add(label);
		    mTextEdit = new JTextField();
		    MScanGuiTools.setSize(mTextEdit, 235, 20);
		    subpanel.add(mTextEdit);
		    
		subpanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
		settingsPanel.add(subpanel);
		    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		        MScanGuiTools.setSize(label = new JLabel("Search in:"), 75, 20);
		        subpanel.add(label);
		        
		    // Options come from MODE_STR, so index 0 is MODE_ALL and the default search covers any
		    // field.
		    mModeCombo = new JComboBox(ProteinsFindConfig.MODE_STR);
		    MScanGuiTools.forceHeavyWeight(mModeCombo);
		    MScanGuiTools.setSize(mModeCombo, 100, 20);
		    mModeCombo.addActionListener(this);
		    subpanel.add(mModeCombo);

		    subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		    mExactMatchCheck = new JCheckBox("Only exact matches");
		    MScanGuiTools.setSize(mExactMatchCheck, 130, 20);
		    subpanel.add(mExactMatchCheck);
		    

	commandPanel = MScanGuiTools.createButtonsPanel(
	    mDefaultButton = new JButton("Find"),
	    new JButton("Cancel"),
	    this);
        
        mainPanel = MScanGuiTools.createBoxLayoutYPanel();
	    mainPanel.add(settingsPanel);
            mainPanel.add(Box.createVerticalStrut(5));
            mainPanel.add(commandPanel);
            mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(mainPanel);
    
	setFrame();
    }


    /**
     * Reapplies the look and feel to child components and repacks to their new sizes.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(this);
        pack(); 
    }
}
