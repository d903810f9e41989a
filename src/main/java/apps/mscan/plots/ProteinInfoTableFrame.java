package apps.mscan.plots;

import apps.mscan.AlignmentFrame;
import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.ProteinInfoFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

public final class ProteinInfoTableFrame extends MScanTableFrame implements ActionListener{

	/**
	 * Experiment object.
	 */
	protected Experiment mExperiment = null;

	/**
	 * App configuration.
	 */
	protected MScanConfig mConfig = null;

	/**
	 * The parent tree viewer browser.
	 */
	protected TreeViewerFrame mParentFrame = null;

	/**
	 * Actually shown list of proteins.
	 */
	protected Vector mProteinsList = null;

	/**
	 * Table panel.
	 */
	private ProteinInfoTable mTablePanel = null;

	/**
	 * Construct a <code>ProteinInfoTableFrame</code> object.
	 * 
	 * @param parent the parent tree viewer frame.
	 */
	public ProteinInfoTableFrame(TreeViewerFrame parent){

		super(parent.mDesktop, "Proteins clusteing list", true, false, true, true);

		mParentFrame = parent;
		// mParent is set by the superclass constructor and is taken to be the MScan application.
		mExperiment = ((MScan)mParent).getExperiment();
		mConfig = ((MScan)mParent).mConfig;
		mIsHidden = true;
		doGui();
	}
	
	/**
	 * Handle actions performed over table popup menu items.
	 * 
	 * @param evt the action event.
	 */
	public void actionPerformed(ActionEvent evt){

		// Menu items use their label as the action command, so renaming an item in setPopupMenu
		// breaks this dispatch.
		if(evt.getActionCommand().equals("Proteins list")){
			
			showProteinsList();
		}
		else if(evt.getActionCommand().equals("Peptides list")){
	
			showPeptidesList();
		}
		else if(evt.getActionCommand().equals("Protein info")){
	
			LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
			MsMsProteinHit protein = null;
			int[] index = null;
			
			if((protein = mTablePanel.getSelectedProtein()) != null){
				
				// index[0] is the group and index[1] the sample; -1 widens the scope, as the
				// message texts in showProteinsList show.
				index = mDesktop.getExperimentTree().getSelection();
				mExperiment.getPeptides(peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(), protein, index[0], index[1]);
				protein.setPeptides(peptidesHash);
				new ProteinInfoFrame(mDesktop, protein);
			}
		}
		else if(evt.getActionCommand().equals("Align")){
	
			Vector proteinsList = null;
			
			if((proteinsList = mTablePanel.getSelectedProteins()) != null && proteinsList.size() == 2)
				new AlignmentFrame(mDesktop, proteinsList);
		}
		else if(evt.getActionCommand().equals("Close")){

			// The frame is not disposed; the tree viewer hides it, which fits DO_NOTHING_ON_CLOSE.
			mParentFrame.showList(false);
		}
	}
	
	/**
	 * Show a list of the selected (or all) proteins detected in the selected experiment, group or sample.
	 */
	public void showProteinsList(){
		
		int[] index = null;
		Vector proteinsList = null;
		MsMsProteinHit currentProtein = null;
		StringBuffer idsText = null;
		String msg = null;
		
		index = mDesktop.getExperimentTree().getSelection();
		// A sample selection takes priority; with no group selected the scope is the whole
		// experiment.
		if(index[1] != -1)
			msg = "sample";
		else if(index[0] == -1)
			msg = "experiment";
		else
			msg = "group";

		// check all selected protein ids
		if((proteinsList = mTablePanel.getSelectedProteins()) == null)
			proteinsList = mTablePanel.getAllProteins();
		
		/*
		 * remove selected ids not detected in the actual selected experiment/group/sample.
		 * remove in reverse order to do not get the loop confused.
		 */
		if(proteinsList != null)
			for(int i = proteinsList.size()-1; i >= 0; i--)
				if(mExperiment.getProtein((MsMsProteinHit)proteinsList.get(i), index[0], index[1]) == null)
					proteinsList.remove(i);
			
		// create the protein table frame
		if(proteinsList == null || proteinsList.size() == 0)
			MScanGuiTools.showInternalMessageDialog(mParent, "The seleceted proteins were not detected in the selected " + msg, "MScan", JOptionPane.INFORMATION_MESSAGE);
		else{
			
			MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, index, proteinsList, idsText==null? null: idsText.toString()));
		}
	}	

	/**
	 * Show a list of peptides that belong to the selected proteins in the selected experiment, group or sample.
	 */
	@SuppressWarnings("unchecked")
	public void showPeptidesList(){
		
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = null;
		int[] index = null;
		Vector<MsMsPeptideHit> peptidesList = null;
		Vector<MsMsProteinHit> proteinsList = null;
		MsMsProteinHit currentProtein = null;
		StringBuffer idsText = null;
		String msg = null;
		
		// With no selected protein nothing is shown and no message appears.
		if((proteinsList = mTablePanel.getSelectedProteins()) != null){

			index = mDesktop.getExperimentTree().getSelection();
			if(index[1] != -1)
				msg = "sample";
			else if(index[0] == -1)
				msg = "experiment";
			else
				msg = "group";

			// get pooled peptide list
			if(proteinsList.size() != 1){
				
				idsText = new StringBuffer("");
				peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(100);
				for(int i = 0; i < proteinsList.size(); i++){
					
					currentProtein = proteinsList.get(i);
					mExperiment.getPeptides(peptidesHash, currentProtein, index[0], index[1]);
					if(i != 0)
						idsText.append("; ");
					// The IDs joined for three proteins read like "P1; P2; P3".
					idsText.append(currentProtein.getId());
				}
				peptidesList = new Vector<MsMsPeptideHit>(peptidesHash.values());
				// currentProtein is set to null so the peptide frame uses the pooled list, not a
				// single protein.
				currentProtein = null;
			}
			else{
			
				// A single protein is looked up in the experiment scope; null here means it was
				// not detected there.
				currentProtein = mExperiment.getProtein(proteinsList.get(0), index[0], index[1]);
			}
			// create the peptide table frame
			if(currentProtein == null && (peptidesList == null || peptidesList.size() == 0))
				MScanGuiTools.showInternalMessageDialog(mParent, "The seleceted proteins were not detected in the selected " + msg, "MScan", JOptionPane.INFORMATION_MESSAGE);
			else{
				
				MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, currentProtein, index, peptidesList, idsText==null? null: idsText.toString()));
			}
		}
	}
	
	/**
	 * Pass the protein list to the table.
	 * 
	 * @param peptidesList the proteins to be shown.
	 * @param columnColors the colors passed to the table.
	 */
	public void setList(Vector peptidesList, Color[] columnColors){
		
		// peptidesList holds protein hits, as the table panel casts each entry to MsMsProteinHit.
		mTablePanel.setList(peptidesList, columnColors);
		setSize();
	}
	
	/**
	 * Set selected rows in the table.
	 * 
	 * @param rows the table rows that should be selected.
	 */
	public void setSelectedProteins(int[] rows){
		
		mTablePanel.setSelected(rows);
	}
	
	/**
	 * Find a string within table proteins.
	 * 
	 * @param value the string to be found.
	 * @param backwards if true search moving upwards, downwards otherwise.
	 * @param matchCase if true only find exact matches.
	 */
	public boolean find(String value, boolean backwards, boolean matchCase){
		
		return mTablePanel.find(value, backwards, matchCase, mParent);
	}
	
	public void updateTable(){

	}
	
	public void updateIndex(){

	}
	
	public void updateNames(){

	}
	
	/**
	 * Return table panel object.
	 * 
	 * @return table panel object.
	 */
	public MScanTablePanel getTablePanel(){
		
		return mTablePanel;
	}
	
	/**
	 * Set table frame gui.
	 */
	public boolean doGui(){
		
		boolean done = true;
		
		mTablePanel = new ProteinInfoTable(this);
		// The panel is added, the popup built and the frame placed on the desktop only when the
		// new table already has rows.
		if(mTablePanel.getTable().getRowCount() == 0)
			done = false;
		else{
			
			getContentPane().add(mTablePanel);
			setPopupMenu();
			// The table panel enables and disables these items in preparePopup, so both must share
			// the same menu.
			mTablePanel.mPopupMenu = mPopupMenu;	
		    addComponentListener(this);
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			mDesktop.add(this);
		}
		return done;
	}

	/**
	 * Set table popup menu items.
	 */
	private void setPopupMenu(){
    	
		JMenuItem menuItem = null;
		
    	mPopupMenu = new JPopupMenu();
    	
        menuItem = new JMenuItem("Peptides list");
        menuItem.addActionListener(this);
        mPopupMenu.add(menuItem);
        
        menuItem = new JMenuItem("Proteins list");
        menuItem.addActionListener(this);
        mPopupMenu.add(menuItem);

        menuItem = new JMenuItem("Protein info");
        menuItem.addActionListener(this);
        mPopupMenu.add(menuItem);
        
        menuItem = new JMenuItem("Align");
        // Align stays disabled until preparePopup sees exactly two selected rows.
        menuItem.setEnabled(false);
        menuItem.addActionListener(this);
        mPopupMenu.add(menuItem);
        
        mPopupMenu.addSeparator();
        
        menuItem = new JMenuItem("Close");
        menuItem.addActionListener(this);
        mPopupMenu.add(menuItem);
    }

	/**
	 * Place the frame at the top right corner of the desktop.
	 */
	public void setLocation(){
		
		// Example: a desktop 1200 wide and a frame 300 wide give x=900 at the top edge.
		super.setLocation(mDesktop.getSize().width - getSize().width, 0);
	}
	
	/**
	 * Update the look&feel of the table.
	 */
	public void updateLookAndFeel(){

		SwingUtilities.updateComponentTreeUI(this);
		// The popup is not part of the frame's component tree while hidden, so it is updated
		// separately.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);
	}
}
