/*
 * Collects peptide filter settings from a set of filter sub-panels, checks them, and then runs two
 * background workers one after the other. On OK, getPeptidesFilterConfig builds a fresh
 * PeptidesFilterConfig from the panels and stores it in the shared MScanConfig. An UndoWorker runs
 * first; when it finishes, workerFinished starts a PeptidesFilterWorker, and when that finishes
 * the dialog refreshes the tables, marks the experiment modified and closes. mPanelsList holds the
 * panels whose enabled state drives Select all, Deselect all and the "no filters" check.
 */
package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.PeptidesFilterWorker;
import ixvevo.ms.filter.ui.FilterAssignmentPanel;
import ixvevo.ms.filter.ui.FilterIefPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterPrecursorPanel;
import ixvevo.ms.filter.ui.FilterPtmPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ms.filter.ui.FilterSequencePanel;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanButtonMouseListener;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.threads.MScanWorker;

public final class PeptidesFilterFrame extends MScanInternalDialogFrame 
								 		implements MScanWorkerListener{

	protected Experiment mExperiment = null;
	/**
	 * Stays -1 until updateIndex reads the tree selection; setPeptidesFilterConfig treats a group
	 * of -1 as covering every group of the experiment.
	 */
	protected int mGroup = -1;
	protected int mSample = -1;
	protected MScanConfig mConfig = null;
	
	/**
	 * The range panel is never added here, so it is not toggled by Select all or Deselect all and
	 * does not count as a chosen filter in checkEnabled.
	 */
	private List<MScanPanel> mPanelsList = new ArrayList<MScanPanel>();
	
	private JTabbedPane mTabPanel = null;
	
	private FilterPrecursorPanel mPrecursorPanel = null;
	private FilterSamplesPanel mSamplesPanel = null;
	private FilterSequencePanel mSequencePanel = null;
	private FilterAssignmentPanel mAssignmentPanel = null;
	private FilterPtmPanel mPtmPanel = null;
	private FilterIefPanel mIefPanel = null;
	private FilterListPanel mListPanel = null;
	private FilterRangePanel mRangePanel = null;
		
	private SequencesListPanel mPeptidesListPanel = null;
	
	/**
	 * Its selected state becomes mCreateUndo, which decides the mode passed to UndoWorker.
	 */
	private JToggleButton mUndoButton = null;
	
	public PeptidesFilterFrame(MScanDesktopPane desktop) {
		
		super(desktop,"Filter peptides",
				false,true,false,false,false,true);

		mExperiment = ((MScan) mParent).mExperiment;
		
		mConfig = ((MScan) mParent).mConfig;
		
		// updateIndex must run before doGui and setPeptidesFilterConfig, because both look up
		// samples through mGroup and mSample. doGui must create the panels before
		// setPeptidesFilterConfig fills them.
		updateIndex();
		
		doGui();
		
		setFrameIcon(MScanGuiTools.getImageIcon("filter"));
	
		setPeptidesFilterConfig(mConfig.mPeptidesFilterConfig);

		mHelpString = "pep_filter";
		
	}
		
	public void actionPerformed(ActionEvent evt) {
		
		if (evt.getActionCommand().equals("OK")) {
			
			setVisible(false);
			
			// Input is blocked while validating. Every rejection path deactivates the glass panel,
			// calls setFrame and shows the dialog again so the user can edit.
			mGlassPanel.activate(true,true);
			
			if (checkEnabled()) {
			
				try {				
					
					// The new config is stored before the checks below, so it stays in the shared
					// config even when OK is rejected.
					mConfig.mPeptidesFilterConfig = getPeptidesFilterConfig();
					
					// Enzyme specificity needs protein sequences. Without them the dialog reopens
					// instead of starting any worker.
					if (mConfig.mPeptidesFilterConfig.mEnzymeSpecFilter && !mExperiment.hasProteinsInfo()) {
						
						mGlassPanel.deactivate();
						
						MScanGuiTools.showInternalMessageDialog(mParent,
								"Protein sequences are required for enzyme specificity filtering.",
								mParent.getAppName()+" error",
								JOptionPane.ERROR_MESSAGE,null);
						
						setFrame();
						setVisible(true);
						
						return;
					}
														
					// With score filtering on method 6 and q-values that fail
					// FdrTools.checkQValues for the selected samples, the user is asked. No
					// reopens the dialog; Yes re-blocks input and carries on.
					if (mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilter 
							&& mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilterScoreMethod == 6 
							&& !FdrTools.checkQValues(mExperiment.getSamples(mGroup, mSample))) {
	
						mGlassPanel.deactivate();
						
						if (MScanGuiTools.showInternalOptionDialog(mParent,
									"q-values may not be correctly estimated.\nDo you want to continue?",
									mParent.getAppName(),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE,null,null,null) == JOptionPane.NO_OPTION) {
							
							setFrame();
							setVisible(true);
							
							return;
						}
						
						mGlassPanel.activate(true);
					}
					
				    // Mode 0 is used when undo is requested and 1 otherwise. Registering this
				    // frame as listener lets workerFinished chain the filter worker after it.
				    UndoWorker _undoWorker = new UndoWorker((MScan) mParent,
				    		(mConfig.mPeptidesFilterConfig.mCreateUndo ? 0 : 1));  
					
					_undoWorker.addWorkerListener(this);
									
					_undoWorker.start();
				}
				catch (MScanException mse) {

					setVisible(false);
					
					mGlassPanel.deactivate();
					
					MScanGuiTools.showInternalMessageDialog(mParent,
							mse.toString(),
							mParent.getAppName()+" error",
							JOptionPane.ERROR_MESSAGE);
					
					
					setFrame();
					setVisible(true);
				}
			}
			else {
				
				mGlassPanel.deactivate();

				MScanGuiTools.showInternalMessageDialog(mParent,
						"No filters selected.",
						mParent.getAppName(),
						JOptionPane.WARNING_MESSAGE);
				
				setFrame();
				setVisible(true);				
			}
		}
		else if (evt.getActionCommand().equals("select_all")) { 
			
			selectAll(true); 
		
		}
		else if (evt.getActionCommand().equals("deselect_all")) { 
			
			selectAll(false); 
		}
		
		else super.actionPerformed(evt);
	}
	
	public void workerFinished(MScanWorker worker) {
				
		// The undo step always runs first. Its completion prepares the log frame and launches the
		// filtering worker with the config stored on OK.
		if (worker instanceof UndoWorker) {
			
			mDesktop.setLogFrameVisible(true);
			
			mDesktop.prepareLogFrame(SampleTools.getFrameTitle("FILTERING PEPTIDES: ",
					mExperiment,mGroup,mSample)+"\n"+
					mConfig.mPeptidesFilterConfig.toString());
			
			PeptidesFilterWorker _filterWorker = new PeptidesFilterWorker(mParent,
					mExperiment,
					mGroup,mSample,
					mConfig.mPeptidesFilterConfig);
			
			_filterWorker.addWorkerListener(this);
					
			// Progress is reported on a 0 to 100 scale, starting at 0.
			_filterWorker.mStatusBar.setRange(0, 100);
			_filterWorker.mStatusBar.setStatus("Filtering peptides...",
					0);
			
			_filterWorker.setProgressArea(mDesktop.getLogArea());
			
			_filterWorker.start();
		}
		else if (worker instanceof PeptidesFilterWorker) {
			
			// Runs after filtering. It clears the hashes the config held, such as the peptide list
			// hash, before the UI refresh and dialog close.
			mConfig.mPeptidesFilterConfig.clearHashes();
			
			mParent.getDesktop().updateTables();
			
			mExperiment.setModified(true);

			((MScan) mParent).selectExperiment();
			
			mParent.mStatusBar.resetStatus();
			
			mParent.mGlassPanel.deactivate(true);
		
			closeDialog();
		}
	}

	public void workerError(MScanWorker worker,MScanException mse) {}

	public void panelError(JPanel panel,MScanException mse) {
		
		// The glass panel is hidden so the error dialog can be used, then shown again afterwards.
		mGlassPanel.setVisible(false);
		
		MScanGuiTools.showInternalMessageDialog(mParent,
				mse.toString(),
				mParent.getAppName()+" error",
				JOptionPane.ERROR_MESSAGE);
		
		mGlassPanel.setVisible(true);
	}
	
	public void panelDisabled(JPanel panel) {
		
		// Only the list panel's enable state controls the "Peptides list" tab. Disabling that
		// filter greys out the tab holding its sequences.
		if (panel == mListPanel) 
			
			mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Peptides list"),panel.isEnabled());
	}
	
	private PeptidesFilterConfig getPeptidesFilterConfig() throws MScanException {
		
		PeptidesFilterConfig config = new PeptidesFilterConfig();
		
		// Multithreading needs more than one selected sample, more than one CPU and the user
		// option. For example, one sample gives false whatever the CPU count.
		config.mMultiThreading = mExperiment.getSamplesCount(mGroup,mSample) > 1 && 
								mConfig.mCpuCount > 1 && mConfig.mUseMultiThreading;
		
		config.mCreateUndo = mUndoButton.isSelected();
		
		/* general panels */
		
		mSamplesPanel.getFilterConfig(config);
		
		mSequencePanel.getFilterConfig(config);
		
		// mEnzymeSpecFilter is set by the sequence panel just above, so this check must follow
		// that call.
		if (config.mEnzymeSpecFilter) { 
			
			config.mProteinInfo = mExperiment.getProteinsInfo();
		}
		
		config.mPtmSymbolsMap = PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup,mSample));
		
		mPtmPanel.getFilterConfig(config);
		
		/* main panel */
		
		mPrecursorPanel.getFilterConfig(config.mQueriesFilterConfig);
		
		mAssignmentPanel.getFilterConfig(config);
					
		// Forced off here whatever the precursor panel wrote into the queries config.
		config.mQueriesFilterConfig.mEmptySpectraFilter = false;
						
		config.mDecoyFilterStr = mConfig.mDecoyProteinId;
			
		/* other filters */
		
		mIefPanel.getFilterConfig(config);
		
		config.mIefFilterPkTable = mConfig.mIpIndex;
		
		mRangePanel.getFilterConfig(config);
		
		/* peptides list filter */
		
		if (config.mListFilter = mListPanel.isEnabled()) {
			
			if ((config.mListFilterHash = mPeptidesListPanel.getPeptidesHash()) == null || 
									config.mListFilterHash.size() == 0)
				
				throw new MScanException("The list of selected peptides is empty!");
			
			mListPanel.getFilterConfig(config);
		}
		
		return config;
	}
		
	/**
	 * Fills every panel from a stored config. Sample and group counts are derived from the current
	 * selection so the samples and range panels can fit their choices to it.
	 */
	private void setPeptidesFilterConfig(PeptidesFilterConfig config) {
		
		Sample[] _sample = null;
		int _samplesCount = -1;
		int _groupsCount = -1;
		
		_sample = mExperiment.getSamples(mGroup, mSample);
		_samplesCount = mExperiment.getSamplesCount(mGroup, mSample);			
		_groupsCount = (mGroup == -1 ? mExperiment.getGroupsCount() : 1);
		
		mUndoButton.setSelected(config.mCreateUndo);
		
		mSamplesPanel.setFilterConfig(config,_samplesCount,_groupsCount);
				
		// With no stored enzyme, the first non-null enzyme from the sample headers is used. It
		// falls back to Trypsin when none is found or the found one is not a terminal enzyme. This
		// writes into the passed config itself.
		if (config.mEnzyme == null) {
			
			for (int i = 0; i < _sample.length; i++) 
				
				if ((config.mEnzyme = _sample[i].getHeader().getEnzyme()) != null) break;
		
			if (config.mEnzyme == null || !config.mEnzyme.isTermEnzyme()) 
				
				config.mEnzyme = EnzymeMap.getEnzyme("Trypsin");
			
		}
		
		mSequencePanel.setFilterConfig(config);
		
		config.mPtmSymbolsMap = PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup,mSample));
		
		mPtmPanel.setFilterConfig(config);
		
		mPrecursorPanel.setFilterConfig(config.mQueriesFilterConfig);
		
		mAssignmentPanel.setFilterConfig(config);

		mIefPanel.setFilterConfig(config);
		
		mRangePanel.setFilterConfig(config,_samplesCount,mGroup);
			
		mListPanel.setFilterConfig(config);
	}
	
	/**
	 * The experiment tree selection gives [group, sample]; the title reflects that selection.
	 */
	public void updateIndex() {
		
		int _idx[] = null;
		
		_idx = mDesktop.getExperimentTree().getSelection();
		
		mGroup = _idx[0];
		mSample = _idx[1];
		
		setTitle(SampleTools.getFrameTitle("Filter peptides: ",mExperiment,mGroup,mSample));
	}
	
	private void selectAll(boolean enable) {
		
		for (int i = 0; i < mPanelsList.size(); i++) {
			
			mPanelsList.get(i).setEnabled(enable);
		}
	}
	
	/**
	 * True as soon as one listed panel is enabled; an empty list gives false.
	 */
	private boolean checkEnabled() {
		
		boolean _selected = false;
		
		for (int i = 0; i < mPanelsList.size(); i++) {
			
			if (mPanelsList.get(i).isEnabled()) {
				
				_selected = true;
				
				break;
			}
		}
		
		return _selected;
	}
	
	/**
	 * Filter panels are split across two vertical columns on the first tab, with the
	 * selected-peptides list on a second tab, above a button row.
	 */
	private void doGui() {
		
		JPanel _cPanel1 = null;
		JPanel _panel = null;
		JPanel _panel2 = null;
		JButton _button = null;
		JLabel _label = null;
		
		/* filter settings tab panel */
		
		JPanel _fsPanel = MScanGuiTools.createBoxLayoutXPanel();
		
		_panel = MScanGuiTools.createBoxLayoutYPanel();
		
		_fsPanel.add(_panel);
		
		_panel2 = MScanGuiTools.createBoxLayoutYPanel();
		
		_fsPanel.add(_panel2);
			
		mPrecursorPanel = new FilterPrecursorPanel(mParent,295,false);
		_panel.add(mPrecursorPanel);
		mPanelsList.add(mPrecursorPanel);
		
		mSamplesPanel = new FilterSamplesPanel(295,false);
		_panel.add(mSamplesPanel);
		mPanelsList.add(mSamplesPanel);
		
		mSequencePanel = new FilterSequencePanel(295,false);
		_panel.add(mSequencePanel);
		mPanelsList.add(mSequencePanel);
		
		mListPanel = new FilterListPanel(295,false,false);
		// Listening lets panelDisabled enable or disable the "Peptides list" tab as this filter is
		// switched.
		mListPanel.addPanelListener(this);
		_panel.add(mListPanel);
		mPanelsList.add(mListPanel);
		
		mAssignmentPanel = new FilterAssignmentPanel(295,false,true);
		_panel2.add(mAssignmentPanel);
		mPanelsList.add(mAssignmentPanel);
		
		mIefPanel = new FilterIefPanel(295,false);
		_panel2.add(mIefPanel);
		mPanelsList.add(mIefPanel);
		
		mPtmPanel = new FilterPtmPanel(mParent,295,false);
		_panel2.add(mPtmPanel);
		mPanelsList.add(mPtmPanel);
		
		mRangePanel = new FilterRangePanel(295);
		_panel2.add(mRangePanel);
		
		_panel2.add(Box.createVerticalGlue());
		_panel.add(Box.createVerticalGlue());
				
		/* selected peptides list tab */ 
		
		mPeptidesListPanel = new SequencesListPanel(mParent,590,new MScanListTable("Sequence",24),
				null,PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup,mSample)));
		mPeptidesListPanel.addPanelListener(this);
		
		/* options tab panel */
					
		mTabPanel = new JTabbedPane();
		mTabPanel.addTab("Filter settings",_fsPanel);
		mTabPanel.addTab("Peptides list",mPeptidesListPanel);
	
		/* button panel */
		
		JPanel _cPanel = null;
		
		_cPanel = MScanGuiTools.createBoxLayoutXPanel();
		
		_cPanel.add(Box.createRigidArea(new Dimension(5,20)));		
		_button = MScanGuiTools.createButton("ok16","select_all","Select all",
					null,null,false,false,this);
		_button.addMouseListener(new MScanButtonMouseListener(_button));
		_cPanel.add(_button);
		_cPanel.add(Box.createRigidArea(new Dimension(5,20)));		
		_button = MScanGuiTools.createButton("cancel16","deselect_all","Deselect all",
					null,null,false,false,this);
		_button.addMouseListener(new MScanButtonMouseListener(_button));
		_cPanel.add(_button);
		_cPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		mUndoButton = MScanGuiTools.createToggleButton("undo_no16","undo16","Toggle undo",
				null,null,false,false,null);
		mUndoButton.addMouseListener(new MScanButtonMouseListener(mUndoButton));
		mUndoButton.setSelected(true);
		_cPanel.add(mUndoButton);
		
		_cPanel.add(Box.createHorizontalGlue());
		
		_button = new JButton("OK");
		_cPanel.add(_button);
		_button.addActionListener(this);
		
		// OK becomes the default button.
		mDefaultButton = _button;
		
		_cPanel.add(Box.createRigidArea(new Dimension(10,20)));
		
		// Cancel is not handled in actionPerformed here, so it falls through to the superclass
		// handler.
		_button = new JButton("Cancel");
		_cPanel.add(_button);
		_button.addActionListener(this);
		
		_cPanel.add(Box.createRigidArea(new Dimension(5,20)));
						
		JPanel _scrollPanel = MScanGuiTools.createBoxLayoutYPanel();
		_scrollPanel.add(mTabPanel);
		_scrollPanel.add(Box.createVerticalStrut(5));
		_scrollPanel.add(_cPanel);
		_scrollPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(_scrollPanel);
			
		setFrame();
	}
	
	public void updateLookAndFeel() {
				
		// Re-applies the current look and feel to the whole component tree, then packs so sizes
		// match the new UI.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
