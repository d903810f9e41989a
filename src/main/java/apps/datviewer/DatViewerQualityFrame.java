/*
 * Dialog that picks the ANN weights and sensitivity threshold for MS/MS spectrum quality, plus a
 * scoring method and value for thresholding queries. Picking weights in the combo or pressing OK
 * builds an MsMsSpectrumQuality from the combo and the sensitivity edit and stores it in the
 * parent DatViewer's filter config. "Show ROC" does the same, then hides the dialog, blocks the
 * parent window and starts one DatViewerQualityWorker per range of the current DAT file's queries.
 * Each worker gets this dialog and the query threshold settings read at that moment. The GUI reads
 * the parent's current quality object, so it must exist before the dialog is built.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

/**
 * The dialog for setting parameters needed
 * for the estimation of MS/MS spectrum quality 
 * and to queries thresholding.
 */
public final class DatViewerQualityFrame extends MScanExternalDialogFrame implements ActionListener {
	
	/**
	 * Quality parameters combo
	 */
	private JComboBox mQualityWeightsCombo = null;
	
	/**
	 * Combo box with PSM score names for thresholding queries.
	 */
	private JComboBox mQueryThresholdCombo = null;

	/**
	 * Numeric edit for reading the value used to retrieve the set of top-scored PSMs using the given criterion.
	 */
	private MScanNumberEdit mQueryThresholdEdit = null;
	
	/**
	 * Numeric edit for retrieving quality score tolerance level.
	 */
	private MScanNumberEdit mQualityThresholdEdit = null;

	/**
	 * A flag - do not run the quality analysis, just show the plots.
	 */
	private boolean mOnlyPlots = false;


	/**
	 * Constructor - creates a new dialog.
	 */
	public DatViewerQualityFrame(MScanAppFrame parent) {
		super(parent, "Spectra quality", true, false);
    this.mHelpString = "quality";
		// The parent must be a DatViewer whose mConfig.mFilterConfig.mQLT is set; otherwise the
		// casts or the getName calls in doGui fail with an exception.
		doGui();
		return;
	}	
	
	
	/**
	 * Invoked whenever an action is performed.
	 * 
	 * @param evt the ActionEvent.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
    int queryThresholdMethod = 0;
    float queryThreshold = 0;
 		// OK closes the dialog even when setQualityWeights fails; in that case the error dialog
 		// has been shown and the config keeps its previous quality object.
 		if (evt.getActionCommand().equals("OK")) {

 			setQualityWeights();
 			dispose();
 			
 		} else if (evt.getActionCommand().equals("Show ROC")) {	   

 		   DatViewerQualityWorker worker = null;
       Vector<int[]> indices = null;

 			// Workers start only if the quality object was built; on failure the dialog stays open
 			// so the user can change the values.
 			if (setQualityWeights()) {

 				// The dialog is hidden and the parent window blocked by its glass panel before any
 				// worker runs; the status bar range is 0..100 so progress reads as a percentage.
 				this.setVisible(false);
 				this.mParent.mGlassPanel.activate(true);
 				this.mParent.mStatusBar.setRange(0, 100);
 				this.mParent.mStatusBar.setStatus("Computing quality...", 0);

 			   // Read once here, so every worker gets the same method and value.
 			   queryThresholdMethod = this.getQueryThresholdMethod();
 			   queryThreshold = this.getQueryThreshold();

         if (((DatViewer)this.mParent).mConfig.mCpuCount>1 && ((DatViewer)this.mParent).mConfig.mUseMultiThreading)
         	indices = DatViewerQualityWorker.splitJob(((DatViewer)this.mParent).mDatFile.getQueries().length, 
                                                    ((DatViewer)this.mParent).mConfig.mCpuCount);
         else {
            // With one CPU or multithreading off, one range covers the whole file: index[0] stays
            // 0 and index[1] is the last query index, e.g. {0, 499} for 500 queries. An empty file
            // gives {0, -1}.
            indices = new Vector<int[]>(1);
            int[] index = new int[2];
            index[1] = ((DatViewer)this.mParent).mDatFile.getQueries().length-1;
            indices.add(index);
         }
 			   
         // Each worker also gets its position i and the total worker count.
         for (int i=0; i<indices.size(); i++) {
           worker = new DatViewerQualityWorker(this, queryThresholdMethod, queryThreshold, 
                                             (int[])indices.get(i), i, indices.size());
      	   worker.start();
         }
 			   
 			}
 			
 		} else if (evt.getSource()==this.mQualityWeightsCombo)
 			this.setQualityWeights();
 		else
 			super.actionPerformed(evt);
 		
 		return;
 	}


	/**
	 * Retrieve the flag - do not run the quality analysis, just show the plots.
	 * 
	 * @return boolean True if only the plots are to be shown.
	 */
	public boolean getOnlyPlots() {
		return this.mOnlyPlots;
	}


	/**
	 * Get the quality score current cutoff.
	 * 
	 * @return float The quality score current cutoff.
	 */
	public float getQualityThreshold() {
		// The edit is limited to 0..1 and its value is narrowed to float.
		return (float)this.mQualityThresholdEdit.getValue();
	}


	/**
	 * Retrieve the name of the quality weights selected in the combo.
	 * 
	 * @return String The selected quality weights name.
	 */
	public String getQualityWeights() {
		// The combo holds full weight names, not the short names used by MsMsSpectrumQuality.
		return (String)this.mQualityWeightsCombo.getSelectedItem();
	}

	
	/**
	 * Set up the spectrum quality parameters based 
	 * on the weights chosen in the combo.
	 * 
	 * @return boolean True on success.
	 */
	public boolean setQualityWeights() {
		
    MsMsSpectrumQuality qlt = null;
    
		try {

			// The full name from the combo is turned back into a short name. The config's quality
			// object is replaced only when construction succeeds.
			qlt = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName(this.getQualityWeights()), this.getQualityThreshold());

      ((DatViewer)this.mParent).mConfig.mFilterConfig.mQLT = qlt;
		} catch (MScanException mte) {
			// The error is shown and false is returned, so callers such as "Show ROC" stop there.
			MScanGuiTools.showMessageDialog(this, mte.toString(), this.mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	
	/**
	 * Get the queries threshold.
	 * 
	 * @return float The query threshold.
	 */
	public float getQueryThreshold() {
		return (float)this.mQueryThresholdEdit.getValue();
	}


	/**
	 * Retrieve the index of the score used for thresholding queries.
	 * 
	 * @return int The index of the selected score.
	 */
	public int getQueryThresholdMethod() {
		// The index follows the order of DbEngineScoring.getScoreNames(false), which filled the
		// combo.
		return this.mQueryThresholdCombo.getSelectedIndex();
	}
	

	/**
	 * Create GUI elements.
	 */
	private void doGui() {
		
		JPanel qualityPanel = new JPanel();
		BoxLayout box = new BoxLayout(qualityPanel, BoxLayout.Y_AXIS);
		qualityPanel.setLayout(box);
		qualityPanel.setBorder(BorderFactory.createTitledBorder(
				   BorderFactory.createEtchedBorder(),
                   "Quality:"));

		JPanel subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		JLabel label = new JLabel("ANN weights:"); 
		label.setMinimumSize(new Dimension(100, 20));
		label.setPreferredSize(new Dimension(100, 20));
		label.setMaximumSize(new Dimension(100, 20));
		subpanel.add(label);

    try {
		  // list() can throw; the catch keeps the dialog usable with a single entry.
		  this.mQualityWeightsCombo = new JComboBox(MsMsSpectrumQuality.list());
    } catch (MScanException mte) {
			// The dialog still opens, listing only the current config's weights.
			MScanGuiTools.showMessageDialog(this, mte.toString(), this.mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
			this.mQualityWeightsCombo = new JComboBox(new Object[] {MsMsSpectrumQuality.getFullName(
				((DatViewer)this.mParent).mConfig.mFilterConfig.mQLT.getName())});
    }
    // The combo items are full names, so the current weights' name is converted with getFullName
    // to match an item and preselect it.
    this.mQualityWeightsCombo.setSelectedItem(MsMsSpectrumQuality.getFullName(
        ((DatViewer)this.mParent).mConfig.mFilterConfig.mQLT.getName()));
		this.mQualityWeightsCombo.setMinimumSize(new Dimension(180, 20));
		this.mQualityWeightsCombo.setPreferredSize(new Dimension(180, 20));
		this.mQualityWeightsCombo.setMaximumSize(new Dimension(180, 20));
		this.mQualityWeightsCombo.addActionListener(this);
		subpanel.add(this.mQualityWeightsCombo);

		subpanel.setMinimumSize(new Dimension(290, 25));
		subpanel.setPreferredSize(new Dimension(290, 25));
		subpanel.setMaximumSize(new Dimension(290, 25));
		qualityPanel.add(subpanel);
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Sensitivity threshold:"); 
		label.setMinimumSize(new Dimension(230, 20));
		label.setPreferredSize(new Dimension(230, 20));
		label.setMaximumSize(new Dimension(230, 20));
		subpanel.add(label);

		// Starts at the current quality object's sensitivity threshold and only accepts values
		// from 0 to 1.
		this.mQualityThresholdEdit = new MScanNumberEdit((byte) 0, ((DatViewer)this.mParent).mConfig.mFilterConfig.mQLT.getSeThreshold(), 0d, 1d);
		this.mQualityThresholdEdit.setMaximumSize(new Dimension(50, 20));
		this.mQualityThresholdEdit.setPreferredSize(new Dimension(50, 20));
		this.mQualityThresholdEdit.setMinimumSize(new Dimension(50, 20));
		subpanel.add(this.mQualityThresholdEdit);

		subpanel.setMinimumSize(new Dimension(290, 25));
		subpanel.setPreferredSize(new Dimension(290, 25));
		subpanel.setMaximumSize(new Dimension(290, 25));
		qualityPanel.add(subpanel);
		
		
		
		JPanel queriesPanel = new JPanel();
		box = new BoxLayout(queriesPanel, BoxLayout.Y_AXIS);
		queriesPanel.setLayout(box);
		queriesPanel.setBorder(BorderFactory.createTitledBorder(
				   BorderFactory.createEtchedBorder(),
                   "Queries:"));
		
    subpanel = new JPanel();
  	box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
  	subpanel.setLayout(box);
  	subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Queries thresholding method:"); 
		label.setMinimumSize(new Dimension(200, 20));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMaximumSize(new Dimension(200, 20));
		subpanel.add(label);

		this.mQueryThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
		// Needs at least four score names, or JComboBox throws IllegalArgumentException.
		this.mQueryThresholdCombo.setSelectedIndex(3);
		this.mQueryThresholdCombo.setMinimumSize(new Dimension(80, 20));
		this.mQueryThresholdCombo.setPreferredSize(new Dimension(80, 20));
		this.mQueryThresholdCombo.setMaximumSize(new Dimension(80, 20));
		// Selections here reach actionPerformed, which passes them to the base dialog's handler.
		this.mQueryThresholdCombo.addActionListener(this);
		subpanel.add(this.mQueryThresholdCombo);
    
		subpanel.setMinimumSize(new Dimension(290, 25));
		subpanel.setPreferredSize(new Dimension(290, 25));
		subpanel.setMaximumSize(new Dimension(290, 25));
		queriesPanel.add(subpanel);
    
  	subpanel = new JPanel();
  	box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
  	subpanel.setLayout(box);
  	subpanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Queries threshold value:"); 
		label.setMinimumSize(new Dimension(230, 20));
		label.setPreferredSize(new Dimension(230, 20));
		label.setMaximumSize(new Dimension(230, 20));
		subpanel.add(label);

		this.mQueryThresholdEdit = new MScanNumberEdit((byte) 0, 
                                                   0d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		this.mQueryThresholdEdit.setMaximumSize(new Dimension(50, 20));
		this.mQueryThresholdEdit.setPreferredSize(new Dimension(50, 20));
		this.mQueryThresholdEdit.setMinimumSize(new Dimension(50, 20));
		subpanel.add(this.mQueryThresholdEdit);
    
		subpanel.setMinimumSize(new Dimension(290, 25));
		subpanel.setPreferredSize(new Dimension(290, 25));
		subpanel.setMaximumSize(new Dimension(290, 25));
		queriesPanel.add(subpanel);

		
		
    JPanel commandPanel = new JPanel();
  	box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
  	commandPanel.setLayout(box);
  	commandPanel.add(Box.createHorizontalStrut(2));
  	// A JButton's action command defaults to its label, so "Show ROC" and "OK" must match the
  	// strings tested in actionPerformed.
  	JButton button = new JButton("Show ROC");
  	button.addActionListener(this);
  	commandPanel.add(button);
  	commandPanel.add(Box.createHorizontalGlue());
  	JButton okButton = new JButton("OK");
  	okButton.addActionListener(this);
  	commandPanel.add(okButton);
  	commandPanel.add(Box.createHorizontalStrut(10));
  	// OK is the default button of the dialog.
  	this.mDefaultButton = okButton;
  	// "Close" has no branch in actionPerformed and is handled by the base dialog.
  	button = new JButton("Close");
  	button.addActionListener(this);
  	commandPanel.add(button);
  	commandPanel.add(Box.createHorizontalStrut(2));
	
    JPanel mainPanel = new JPanel();
  	box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
  	mainPanel.setLayout(box);
  	mainPanel.add(qualityPanel);
  	mainPanel.add(queriesPanel);
  	mainPanel.add(Box.createVerticalStrut(5));
  	mainPanel.add(commandPanel);
  	mainPanel.add(Box.createVerticalStrut(5));
  	
  	this.getContentPane().add(mainPanel);
    
  	setFrame();
    
  	return;
	}
}
