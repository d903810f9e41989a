/*
 * Shows the protein hits of one group and sample as a table in an internal frame, with a popup
 * menu that switches the value view, the sort order and the optional columns, and opens further
 * frames from the current selection. doGui must run first: it creates the table panel and, through
 * setPopupMenu, the iTRAQ menu, and actionPerformed uses both. Slow jobs (graph building, sequence
 * retrieval, removal) run in workers that register this frame as their listener, and
 * workerFinished branches on the worker's type to finish each job. When the configuration's
 * remember flag is set, each view, sort and column choice is also written back to the
 * configuration.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.ProteinInfoFrame;
import apps.mscan.proteininfo.ProteinCoverageFrame;
import apps.mscan.workers.SequencesImportWorker;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsTableFrame extends MascotScanTableFrame {
    ///////////////
    //data members
    protected Vector<MsMsProteinHit> mProteinsList = null;
    /**
     * Created in doGui and null until then; nearly every handler below goes through it for
     * selections, view modes and columns.
     */
    protected ProteinsTablePanel mTablePanel = null;
    //popup
    protected JMenu mITraqPopup = null;
    /**
     * Holds the view radio items and the spectral count item, so only one value view is selected
     * across both submenus.
     */
    protected ButtonGroup mViewMenuGroup = null;
    	
	/**
	 * Only stores the list and the title; the GUI is built later by doGui, and setTitle replaces
	 * the title text passed to super here.
	 */
	public ProteinsTableFrame(
			MScanDesktopPane desktop,
			int[] index,
			Vector<MsMsProteinHit> proteinsList,
			String title) {
		//super
		super(desktop, "Proteins list: ", index);
		//list
		mProteinsList = proteinsList;
		//title
		mTitleString = title;
	}
	
	////////////
	//listeners
	
    public void actionPerformed(ActionEvent evt) {
    	//loop through iTRAQ menu items
    	for (int i = 0; i < mITraqPopup.getMenuComponentCount(); i++) {
    		// An item found at position i of the iTRAQ menu selects view mode 6 + i, so the third
    		// item (i = 2) gives mode 8; returning here stops the label checks below from running.
    		if ((JMenuItem) evt.getSource() == mITraqPopup.getItem(i)) {
    			mTablePanel.setViewMode(6 + i);
    			// The same pattern repeats in every branch: the panel always changes, but the
    			// configuration only keeps the choice when remembering is enabled.
    			if (mConfig.mRememberTableView) {
    				mConfig.mProteinsTableView =
    					6 + i;
    			}
    			return;
    		}
    	}

    	// Branches match the exact labels given to the menu items in setPopupMenu, so renaming a
    	// menu item needs the same change here or its click falls through to the superclass.
    	if (evt.getActionCommand().equals("Score")) {
    		mTablePanel.setViewMode(2);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 2;
			}
    	} else if (evt.getActionCommand().equals("Peptides #")) {
    		mTablePanel.setViewMode(0);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 0;
			}
    	} else if (evt.getActionCommand().equals("Queries #")) {
    		mTablePanel.setViewMode(1);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 1;
			}
    	} else if (evt.getActionCommand().equals("Coverage")) {
    		mTablePanel.setViewMode(4);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 4;
			}
    	} else if (evt.getActionCommand().equals("Score (peptides #)")) {
    		mTablePanel.setViewMode(3);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 3;
			}
    		//spectral count
    	} else if (evt.getActionCommand().equals("Spectral count")) {
    		mTablePanel.setViewMode(5);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableView = 5;
			}
    		//mass column
    	} else if (evt.getActionCommand().equals("Mass column")) {
    		// The cast holds because "Mass column" is only ever created as a JCheckBoxMenuItem;
    		// its state has already flipped when the event arrives.
    		boolean enableMass = 
    			((JCheckBoxMenuItem) evt.getSource()).isSelected();
    		// Panel column positions used here: 3 family, 4 gene, 5 organism, 6 mass.
    		mTablePanel.showColumn(6, enableMass);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableViewMass = enableMass;
			}
			// Refits the frame to the table's new width after a column appears or disappears.
			setSize();
    		//gene column
    	} else if (evt.getActionCommand().equals("Gene column")) {
    		boolean enableGene = 
    			((JCheckBoxMenuItem) evt.getSource()).isSelected();
    		mTablePanel.showColumn(4, enableGene);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableViewGene = enableGene;
			}
			setSize();
    		//organism column
    	} else if (evt.getActionCommand().equals("Organism column")) {
    		boolean enableOrganism = 
    			((JCheckBoxMenuItem) evt.getSource()).isSelected();
    		mTablePanel.showColumn(
    				5, 
    				enableOrganism);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableViewOrganism = enableOrganism;
			}
			setSize();
    		//family column
    	} else if (evt.getActionCommand().equals("Family column")) {
    		boolean enableFamily = 
    			((JCheckBoxMenuItem) evt.getSource()).isSelected();
    		mTablePanel.showColumn(3, enableFamily);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableViewFamily = enableFamily;
			}
			setSize();
    		//peptides
    	} else if (evt.getActionCommand().equals("Peptides")) {
    		showPeptidesList();
    		//queries
    	} else if (evt.getActionCommand().equals("Queries")) {
    		showQueriesList();
    		//families
    	} else if (evt.getActionCommand().equals("Prot. families")) {
    		showFamiliesList();
			//PTM sites
    	} else if (evt.getActionCommand().equals("PTM sites")) {
    		showPtmSitesList();
			//graphs
    	} else if (evt.getActionCommand().equals("Protein-protein") 
    			|| evt.getActionCommand().equals("Protein-peptide")) {
    		// Builds the graph over the samples of this frame's group and sample; type 0 is
    		// protein-protein and 1 is protein-peptide, and the finished graph is shown in
    		// workerFinished.
    		MsMsGraphWorker worker = 
    			new MsMsGraphWorker(
    					mParent, 
    					mExperiment.getSamples(mGroup, mSample));
    		//graph type
    		worker.setGraphType(evt.getActionCommand().equals("Protein-protein")? 
    				0 : 
    					1);
    		worker.setFullDependecies(true);
    		worker.setMarkSelected(true);
    		// The current selection is handed to the worker, which is told to mark it in the
    		// graph.
    		worker.setSelectedProteins(mTablePanel.getSelectedProteins());
    		//go
    		worker.mGlassPanel.activate(true, true);
    		worker.mStatusBar.setRange(0, 100);
    		// Registered before start so the finish callback is sure to reach this frame.
    		worker.addWorkerListener(this);
    		worker.mStatusBar.setStatus("Creating graph...", 0);
    		worker.start();
    		//protein information
    	} else if (evt.getActionCommand().equals("Protein info")) {
    		showProteinInfo();
    		//sequence coverage
    	} else if (evt.getActionCommand().equals("Sequence coverage")) {
    		showSequenceCoverage();
    		//remove
    	} else if (evt.getActionCommand().equals("Remove")) {
    		// The answer is compared as an option index: "No" sits at index 2, the same value as
    		// CANCEL_OPTION, so only "Yes" (0) or "Yes (without undo)" (1) goes ahead, and closing
    		// the dialog does nothing.
    		int selectedOption = -1;
    		//User Warning
    		if ((selectedOption = MScanGuiTools.showInternalOptionDialog(
    				mParent, 
					"Are you sure you want to remove the selected proteins?", 
					"Remove", 
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, 
					null, 
					new String[] {"Yes", "Yes (without undo)", "No"}, 
					"No")) != JOptionPane.CANCEL_OPTION &&
					selectedOption != JOptionPane.CLOSED_OPTION) {
    			// Mode 0 for "Yes" and 1 for "Yes (without undo)"; the rows leave the table only
    			// later, in workerFinished.
    			UndoWorker undoWorker = 
    				new UndoWorker(
    						(MScan) mParent, 
    						selectedOption == JOptionPane.YES_OPTION? 
    								0 : 
    									1);
    			undoWorker.addWorkerListener(this);
    			undoWorker.start();
    		}
    		//sort
    	} else if (evt.getActionCommand().equals("Sample")) {
    		// Sample order is applied directly and redrawn in place; every other key goes through
    		// MScanTableFrameWorker.sortTable with a numeric code.
    		mTablePanel.mSortMode = 0;
			updateTable();
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 0;
			}
    	} else if (evt.getActionCommand().equals("ID")) {
    		MScanTableFrameWorker.sortTable(mParent, this,
                    1);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 1;
			}
    	} else if (evt.getActionCommand().equals("Name")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    2);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 2;
			}
    	} else if (evt.getActionCommand().equals("Family")) {
            // Family uses code 9, not the next number in menu order; setPopupMenu selects its
            // radio item with the same 9.
            MScanTableFrameWorker.sortTable(mParent, this,
                    9);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 9;
			}
    	} else if (evt.getActionCommand().equals("Gene")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    3);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 3;
			}
    	} else if (evt.getActionCommand().equals("Organism")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    4);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 4;
			}
    	} else if (evt.getActionCommand().equals("Mass")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    5);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 5;
			}
    	} else if (evt.getActionCommand().equals("Mean score")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    6);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 6;
			}
    	} else if (evt.getActionCommand().equals("Mean peptides #")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    7);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 7;
			}
    	} else if (evt.getActionCommand().equals("Mean coverage")) {
            MScanTableFrameWorker.sortTable(mParent, this,
                    8);
			if (mConfig.mRememberTableView) {
				mConfig.mProteinsTableSort = 8;
			}
    		//other (save and close)
    	} else {
    		// Anything not matched above, such as Save and Close, is handled by the superclass.
    		super.actionPerformed(evt);
    	}
    }
    
    /**
     * The glass panel and status bar are reset first for every kind of worker, then the branch is
     * chosen by the worker's class.
     */
    public void workerFinished(MScanWorker worker) {
    	//stop wait cursor
    	worker.mGlassPanel.setWaitCursor(false);
    	worker.mStatusBar.resetStatus();
    	worker.mGlassPanel.deactivate(true);
    	//did undo
    	if (worker instanceof UndoWorker) {
    		// When removeRows reports false the frame closes instead of resizing; in both cases
    		// other tables are refreshed and the experiment is marked modified.
    		if (mTablePanel.removeRows()) {
    			setSize();
    		} else {
    			close();
    		}
    		mDesktop.updateTables(this);
    		mExperiment.setModified(true);
    		((MScan) mParent).selectExperiment();
    		//graph
    	} else if (worker instanceof MsMsGraphWorker) {
    		// The title reads, for example, "<type name> graph (proteins P1, P2, ...): <object
    		// title>"; the part in parentheses is only added when the worker holds a selection.
    		MsMsGraphWorker graphWorker = (MsMsGraphWorker) worker;
    		//title
        	StringBuffer graphTitle = 
        		new StringBuffer(
        			MsMsGraphTools.getGraphTypeName(
        					graphWorker.getGraphType()));
        	graphTitle.append(" graph");
        	if (graphWorker.getSelectedProteins() != null) {
        		graphTitle.append(" (");
        		graphTitle.append(getTableTitle(
        				graphWorker.getSelectedProteins()));
        		graphTitle.append(")");
        	}
        	graphTitle.append(": ");
        	graphTitle.append(getObjectTitle());
    		//graph plot
    		new MscanIntGraphPlotFrame(
    				mDesktop, 
    				graphTitle.toString(),
    				graphWorker.getGraph(),
    				MsMsGraphTools.getGraphTypeCSS(
    						mParent.getClass(),
    						graphWorker.getGraphType()));
    		//sequences import
    	} else if (worker instanceof SequencesImportWorker) {
    		// The id set in showPtmSitesList or showSequenceCoverage tells which of the two
    		// requests this result belongs to.
    		SequencesImportWorker seqWorker = (SequencesImportWorker)worker;
    		//PTM sites
    		if (seqWorker.getId().equals("ptmSites")) {
        		// Opens the PTM sites table over the proteins the worker returns, for the same
        		// group and sample.
        		MScanTableFrameWorker.createTable(
        				mParent, 
        				new PTMSitesTableFrame(
        						mDesktop,
        						new int[]{mGroup, mSample},
        						seqWorker.getProteinsList(),
        						getTableTitle(seqWorker.getProteinsList())));
    			//sequence coverage
    		} else if (seqWorker.getId().equals("seqCoverage")) {
				// Only the first protein of the worker's list is used; if the experiment has no
				// info or no sequence for it, no frame opens and nothing is reported.
				MsMsProteinHit proteinHit = null;
				//check for new sequence
				if (seqWorker.getProteinsList() != null && 
						(proteinHit = 
							seqWorker.getProteinsList().get(0)) 
							!= null) {
					//put sequence in protein
					if (mExperiment.getProteinInfo(proteinHit.getId()) != null) {
						proteinHit.setSequence(
								mExperiment.getProteinInfo(
										proteinHit.getId()).getSequence());
						//check for sequence
						if (proteinHit.getSequence() != null) {
			    			//add query/spectrum from experiment
			    			LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
			    			// The experiment fills the empty map with this protein's peptides for
			    			// the frame's group and sample before it is attached to the protein.
			    			mExperiment.getPeptides(
			    					peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(), 
			    					proteinHit,
									mGroup,
									mSample);
			    			proteinHit.setPeptides(peptidesHash);
							//open frame
							ProteinCoverageFrame frame = 
								new ProteinCoverageFrame(
										mDesktop, 
										proteinHit, 
										PTMTools.getPtmSymbolsMap(
												mExperiment.getSamples(
														mGroup, 
														mSample)));
							// The coverage frame also gets the PTM symbol map built from the same
							// samples, so modified residues can be marked.
							frame.show();
						}
					}
				}
    		}
    	}
    }
    
    /**
     * Shows the exception text in an error dialog titled with the application name.
     */
    public void workerError(MScanWorker worker, MScanException mse) {
    	MScanGuiTools.showInternalMessageDialog(
    			mParent, 
    			mse.toString(), 
    			mParent.getAppName(),
                JOptionPane.ERROR_MESSAGE, 
                null);
    }
    
    ///////////
    //accesors
    
    public MScanTablePanel getTablePanel() {
    	return mTablePanel;
    }
    
    ///////////
    //updaters
    
    public void updateTable() {
    	//check for remaining proteins
		if (getCurrentIndex() == null) {
			// A missing current index, or a panel update that returns false, closes the frame;
			// otherwise the title, popup and size are rebuilt so the menu matches the panel's
			// modes.
			close();
		} else if (mTablePanel.updateTable()) {
    		setTitle();
    		setPopupMenu();
    		setSize();
    	} else {
    		close();
    	}
    }
    
    /**
     * Refreshes the frame title and column headers without rebuilding the table rows.
     */
    public void updateNames() {
    	setTitle();
    	mTablePanel.updateHeader();
    }
    
    /**
     * Places the frame in the desktop's top right corner: a 1200-wide desktop and a 500-wide frame
     * give x = 700, y = 0.
     */
    public void setLocation() {
    	super.setLocation(mDesktop.getSize().width - getSize().width, 0);
    }
    
    /////////////////////////////
    //common action dispatchers	
    
    @Override
    protected void showInfo() {
    	//open protein info frame
		showProteinInfo();
	}
    
    //////////////////////
    //ProteinsList support

    public Vector<MsMsProteinHit> getSelectedProteins() {
    	return mTablePanel.getSelectedProteins();
    }
    
    public Vector<MsMsPeptideHit> getSelectedPeptides() {
    	return mTablePanel.getSelectedPeptides();
    }

    //////////////////////
    //PeptidesList support

    public void showPeptidesList() {
        // An empty selection opens nothing.
        Vector<MsMsPeptideHit> peptidesList = null;
        // A single selected protein is passed on as the owner of the peptides; with several
        // selected, null is passed and only the title names them.
        Vector<MsMsProteinHit> proteinsList = null;

        // Assumes the panel returns a list, never null; the proteins are read only to build the
        // new frame's title.
        if ((peptidesList = 
        		mTablePanel.getSelectedPeptides()).size() > 0) {
        	//protein title
    		proteinsList = mTablePanel.getSelectedProteins();
        	//allow multiple selections, to show specific peptides
        	MScanTableFrameWorker.createTable(
        			mParent, 
        			new PeptidesTableFrame(
        					mDesktop, 
        					proteinsList.size() == 1? proteinsList.get(0) : null,
        					new int[]{mGroup, mSample}, 
        					peptidesList, 
        					getTableTitle(proteinsList)));
        }
    }
    
    ////////////////////
    //QueriesList stuff

    public void showQueriesList() {
        // Opens the queries table for the peptides of the selected proteins, with no frame when
        // none are selected.
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsProteinHit> proteinsList = null;

        if ((peptidesList = 
        		mTablePanel.getSelectedPeptides()).size() > 0) {
    		//protein title
    		proteinsList = mTablePanel.getSelectedProteins();
    		//frame
    		MScanTableFrameWorker.createTable(
    				mParent, 
    				new QueriesTableFrame(
    						mDesktop, 
    						peptidesList,
    						new int[]{mGroup, mSample}, 
    						getTableTitle(proteinsList)));
        }
    }
 
    ///////////////////////
    //FamiliesList support
    public void showFamiliesList() {
        // Opens the protein families table for the selected rows' families, titled after the
        // selected proteins.
        Vector<MsMsProteinFamily> familiesList = null;
        Vector<MsMsProteinHit> proteinsList = null;
        
        if ((familiesList = mTablePanel.getSelectedFamilies()).size() > 0) {
        	//protein title
        	proteinsList = mTablePanel.getSelectedProteins();
        	//frame
        	MScanTableFrameWorker.createTable(
        			mParent, 
        			new FamiliesTableFrame(
        					mDesktop, 
        					new int[]{mGroup, mSample},
        					familiesList,
        					getTableTitle(proteinsList)));
        }
	}
    
    /////////////////////
    //SequencesList stuff
    public void showPtmSitesList() {
    	Vector<MsMsProteinHit> proteinsList = null;
    	
    	// Starts sequence retrieval whenever the panel returns a list; the "ptmSites" id routes
    	// the result to the PTM sites branch of workerFinished.
    	if ((proteinsList = mTablePanel.getSelectedProteins()) != null) {
    		//worker
	    	SequencesImportWorker worker = 
	    		new SequencesImportWorker(
	    				mParent, 
	    				mExperiment, 
	    				proteinsList, 
	    				((MScan) mParent).mConfig.mDecoyProteinId, 
	    				mExperiment.getDb());
	    	worker.setId("ptmSites");
	    	//show wait cursor
	    	worker.mGlassPanel.activate(true, true);
	    	worker.addWorkerListener(this);
    		worker.mStatusBar.setRange(0, 100);
    		// Locks the GUI with this message while sequences are fetched; workerFinished unlocks
    		// it.
    		worker.lockGui("Retrieving sequences...");
	    	//time to go
	    	worker.start();
	    }
    }

    ///////////////////////
    //ProteinInfo functions
    
    public void showProteinInfo() {
        // Works on the single selected protein only; an NA protein or an empty selection opens
        // nothing.
        MsMsProteinHit protein = null;
        LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
        ProteinInfoFrame frame = null;

        protein = mTablePanel.getSelectedProtein();
        if (protein != null && !protein.isNA()) {
			//add query/spectrum from experiment
			mExperiment.getPeptides(
					peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(), 
					protein,
					mGroup,
					mSample);
			// The protein's peptides are replaced with the ones collected for this group and
			// sample before the info frame is built.
			protein.setPeptides(peptidesHash);
			//open frame
			frame = new ProteinInfoFrame(mDesktop, protein);
		}
	}
    
    ///////////////////////
    //SequenceCoverage functions

    public void showSequenceCoverage() {
    	// Wraps the single selected protein in a one-element list; the "seqCoverage" id sends the
    	// result to the coverage branch of workerFinished.
    	MsMsProteinHit protein = null;
    	//get protein
        protein = mTablePanel.getSelectedProtein();
        if (protein != null && !protein.isNA()) {
	    	//worker
	    	SequencesImportWorker worker = 
	    		new SequencesImportWorker(
	    				mParent, 
	    				mExperiment, 
	    				Arrays.asList(new MsMsProteinHit[]{protein}), 
	    				((MScan) mParent).mConfig.mDecoyProteinId, 
	    				mExperiment.getDb());
	    	worker.setId("seqCoverage");
	    	//show wait cursor
	    	worker.mGlassPanel.activate(true, true);
	    	worker.addWorkerListener(this);
    		worker.mStatusBar.setRange(0, 100);
    		worker.lockGui("Retrieving sequence...");
	    	//time to go
	    	worker.start();
        }
    }
   
    /////////////////
    //helper methods	
    
    private String getTableTitle(List<MsMsProteinHit> proteinsList) {
    	// One protein gives "protein P1", two give "proteins P1, P2", three or more give "proteins
    	// P1, P2, ...", and null gives an empty string.
    	StringBuffer title = new StringBuffer("");
    	
    	if (proteinsList != null) {
    		title.append(proteinsList.size() == 1? "protein " : "proteins ");
    		title.append(proteinsList.get(0).getId());
    		if (proteinsList.size() >= 2) {
    			title.append(", ");
    			title.append(proteinsList.get(1).getId());
    		}
    		title.append(proteinsList.size() <= 2? "" : ", ...");
    	}
    	
    	return title.toString();
   }
    
    @Override
    public void setTitle() {
    	// Builds "Proteins list (<title>): <object title>", leaving out the parentheses when the
    	// stored title is null or empty.
    	StringBuffer frameTitle = null;

    	frameTitle = new StringBuffer("Proteins list");
        if (mTitleString != null && mTitleString.length() != 0) {
        	frameTitle.append(" (");
        	frameTitle.append(mTitleString);
        	frameTitle.append(")");
        }
        frameTitle.append(": ");
        frameTitle.append(getObjectTitle());
		//super
    	super.setTitle(frameTitle.toString());
    }
    
    /**
     * Returns false, with nothing added to the frame, when the new panel has no rows.
     */
    public boolean doGui() {
    	boolean done = true;
    	
    	//////////
    	//body
    	
    	//create Proteins Table Panel
        mTablePanel = new ProteinsTablePanel(this);
        //check if table has rows
    	if (mTablePanel.getTable().getRowCount() == 0) {
    		done = false;
    	} else {
    		getContentPane().add(mTablePanel);
    		setPopupMenu();
    		// Registers the frame as its own component listener, along with the popup and title,
    		// only when rows exist.
    		addComponentListener(this);
    		//title
    		setTitle();
    		// Disposes of the frame when it is closed instead of hiding it.
    		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    	}
    	
    	return done;
    }
    
    /**
     * Rebuilds the whole popup each time and shares it with the panel; radio items are preselected
     * from the panel's current view and sort modes, so it is rerun after each table update.
     */
    private void setPopupMenu() {
    	//////////////
    	//popup menu
    	
    	mPopupMenu = new JPopupMenu();
    	mTablePanel.mPopupMenu = mPopupMenu;
    	//view menu
    	JMenu viewSubmenu = new JMenu("View...");
    	mPopupMenu.add(viewSubmenu);
    	mViewMenuGroup = new ButtonGroup();
    	JRadioButtonMenuItem radioMenuItem = 
    		new JRadioButtonMenuItem("Score");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 2) {
    		radioMenuItem.setSelected(true);
    	}
    	viewSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	radioMenuItem = 
    		new JRadioButtonMenuItem("Peptides #");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 0) {
    		radioMenuItem.setSelected(true);
    	}
    	viewSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	radioMenuItem = 
    		new JRadioButtonMenuItem("Queries #");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 1) {
    		radioMenuItem.setSelected(true);
    	}
    	viewSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	radioMenuItem = 
    		new JRadioButtonMenuItem("Score (peptides #)");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 3) {
    		radioMenuItem.setSelected(true);
    	}
    	viewSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	radioMenuItem = 
    		new JRadioButtonMenuItem("Coverage");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 4) {
    		radioMenuItem.setSelected(true);
    	}
    	viewSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	//qantitation submenu
    	JMenu quantSubmenu = new JMenu("Quantitation...");
    	mPopupMenu.add(quantSubmenu);
    	//spectral count
    	radioMenuItem = 
    		new JRadioButtonMenuItem("Spectral count");
    	radioMenuItem.addActionListener(this);
    	if (mTablePanel.mViewMode == 5) {
    		radioMenuItem.setSelected(true);
    	}
    	quantSubmenu.add(radioMenuItem);
    	mViewMenuGroup.add(radioMenuItem);
    	//iTRAQ
    	mITraqPopup = new JMenu("iTRAQ");
    	quantSubmenu.add(mITraqPopup);
    	//menu separator
    	mPopupMenu.addSeparator();
    	//sort menu
    	JMenu sortSubmenu = new JMenu("Sort by...");
    	mPopupMenu.add(sortSubmenu);
    	// Sort items use their own group, independent of the view choice.
    	ButtonGroup group = new ButtonGroup();
        radioMenuItem = new JRadioButtonMenuItem("Sample");
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 0) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //menu separator
        sortSubmenu.addSeparator();
        //id
        radioMenuItem = 
        	new JRadioButtonMenuItem("ID"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 1) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //name
        radioMenuItem = 
        	new JRadioButtonMenuItem("Name"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 2) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //family
        radioMenuItem = 
        	new JRadioButtonMenuItem("Family"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 9) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //gene
        radioMenuItem = 
        	new JRadioButtonMenuItem("Gene"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 3) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //organism
        radioMenuItem = 
        	new JRadioButtonMenuItem("Organism"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 4) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //mass
        radioMenuItem = 
        	new JRadioButtonMenuItem("Mass"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 5) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //menu separator
        sortSubmenu.addSeparator();
        //mean score
        radioMenuItem = 
        	new JRadioButtonMenuItem("Mean score"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 6) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //mean peptides
        radioMenuItem = 
        	new JRadioButtonMenuItem("Mean peptides #"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 7) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //coverage
        radioMenuItem = 
        	new JRadioButtonMenuItem("Mean coverage"); 
        radioMenuItem.addActionListener(this);
    	if (mTablePanel.mSortMode == 8) {
    		radioMenuItem.setSelected(true);
    	}
        sortSubmenu.add(radioMenuItem);
        group.add(radioMenuItem);
        //columns submenu
        JMenu columnsSubmenu = new JMenu("Columns...");
        mPopupMenu.add(columnsSubmenu);
        //family
        JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem("Family column");
        // Check boxes follow the configuration flags, which only track the panel when remembering
        // is enabled.
        checkMenuItem.setSelected(mConfig.mProteinsTableViewFamily);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        //gene
        checkMenuItem = new JCheckBoxMenuItem("Gene column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewGene);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        //organism
        checkMenuItem = new JCheckBoxMenuItem("Organism column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewOrganism);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        //mass
        checkMenuItem = new JCheckBoxMenuItem("Mass column");
        checkMenuItem.setSelected(mConfig.mProteinsTableViewMass);
        checkMenuItem.addActionListener(this);
        columnsSubmenu.add(checkMenuItem);
        //menu separator
        mPopupMenu.addSeparator();
        //list menu
    	JMenu listSubmenu = new JMenu("List...");
    	mPopupMenu.add(listSubmenu);
    	// Labels here are the action commands matched in actionPerformed; Save and Close are
    	// handled by the superclass.
    	listSubmenu.add(MScanGuiTools.createMenuItem("Queries", this));
    	listSubmenu.add(MScanGuiTools.createMenuItem("Peptides", this));
    	listSubmenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
    	listSubmenu.addSeparator();
    	listSubmenu.add(MScanGuiTools.createMenuItem("PTM sites", this));
    	//graphs menu
    	JMenu graphSubmenu = new JMenu("Graphs...");
    	mPopupMenu.add(graphSubmenu);
    	graphSubmenu.add(MScanGuiTools.createMenuItem("Protein-protein", this));
    	graphSubmenu.add(MScanGuiTools.createMenuItem("Protein-peptide", this));
    	//protein info
        mPopupMenu.add(MScanGuiTools.createMenuItem("Protein info", this));
    	//sequence coverage
        mPopupMenu.add(MScanGuiTools.createMenuItem("Sequence coverage", this));
        //remove
        mPopupMenu.add(MScanGuiTools.createMenuItem("Remove", this));
         //menu separator
        mPopupMenu.addSeparator();
        //save item
        mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
        //menu separator
        mPopupMenu.addSeparator();
        //close
        mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
    }
}
