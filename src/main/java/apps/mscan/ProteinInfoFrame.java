/*
 * Shows one protein hit in an internal frame: its ID, name, gene and organism, links to outside
 * databases, and a sequence panel with peptide coverage. The constructor queues GUI building on
 * the Swing event thread and starts a background worker for the sequence. Workers report back
 * through workerFinished or workerError, which fill the fields, the ID list and the sequence
 * panel, and then reset the status bar and glass panel. Record viewing, ID mapping and FASTA
 * download each start another worker. The DB combo selection and the ID combo together decide
 * which of the three database buttons are enabled, through changeGui.
 */
package apps.mscan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.ms.db.DbMappingWorker;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.harvester.HarvesterTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.dialogs.MScanInternalTextFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Frame showing information about a protein hit and its sequence
 */
public final class ProteinInfoFrame extends MScanInternalDialogFrame implements MScanWorkerListener {
	/**
	 * Object for storing experiment data
	 */
	private Experiment mExperiment = null;
	/**
	 * Application configuration
	 */
	private MScanConfig mConfig = null;
	/**
	 * Protein hit to show info for
	 */
	private MsMsProteinHit mProteinHit = null;
	/**
	 * Object for storing retrieved protein
	 */
	private Protein mProtein = null;
	/**
	 * Edit control for protein id
	 */
	private JTextField mIdEdit = null;
	/**
	 * Edit control for protein name
	 */
	private JTextField mNameEdit = null;
	/**
	 * Edit control for protein organism
	 */
	private JTextField mOrganismEdit = null;
	/**
	 * Edit control for protein gene
	 */
	private JTextField mGeneEdit = null;
	/**
	 * Combo box for standard DBs
	 */
	private JComboBox mDbCombo = null;
	/**
	 * Combo box for accessions for selected DB
	 */
	private JComboBox mDbIdCombo = null;
	/**
	 * Button for retrieve info for selected ID from DB
	 */
	private JButton mDbTextButton = null;
	/**
	 * Button for opening website for selected ID
	 */
	private JButton mDbHtmlButton = null;
	/**
	 * Button for downloading FASTA for selected ID
	 */
	private JButton mDbDownloadButton = null;
	/**
	 * Sequence panel
	 */
	private SequencePanel mSequencePanel = null;

	/** Class constructor
	 * @param desktop - handle of MDI parent frame
	 * @param proteinHit - protein to show info for (hit will not be changed but protein object will be created)
	*/
	public ProteinInfoFrame(final MScanDesktopPane desktop, final MsMsProteinHit proteinHit) {
		super(desktop, "Protein info", false, true, false, false, false, false);
		mProteinHit = proteinHit;
		// The parent frame must be an MScan, because the experiment and config are read straight
		// from it.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		mHelpString = "prot_info";
		Runnable guiMaker = new Runnable() {
			public void run() {
				doGui();
				updateIndex();
				setVisible(true);
			}
		};
		// GUI creation is queued, while the sequence worker below starts at once. The result
		// handlers write to the text fields, combos and sequence panel that doGui creates, so
		// those handlers depend on doGui having run first.
		SwingUtilities.invokeLater(guiMaker);
		retrieveProtein(mProteinHit, mExperiment.getProteinsInfo(), mExperiment.getDb());
	}

    public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == mDbCombo) {
			String id = mIdEdit.getText().trim();
			// setProtein may append the short name as "ID (short)", so "P1 (X)" is cut back to
			// "P1" before it is mapped.
			if (id.indexOf(" (") != -1) id = id.substring(0, id.indexOf(" ("));
			DbMappingWorker worker = new DbMappingWorker(mParent, id, mExperiment.getDb(), mDbCombo.getSelectedIndex());
			worker.addWorkerListener(this);
			worker.setIndeterminate(true);
			worker.updateProgress("Mapping ID...");
			worker.mGlassPanel.activate(true);
			worker.start();
		}
		else if (evt.getSource() == mDbHtmlButton) {
			String id = null, query = null;
			int param = -1;
			try {
				// Index 7 takes its query parameter from the organism taxonomy. When getTaxonomy
				// gives -1, the user picks one of five options and the chosen option index becomes
				// the parameter.
				if (mDbCombo.getSelectedIndex() == 7) {
					if ((param = HarvesterTools.getTaxonomy(mOrganismEdit.getText())) == -1) {
						param = MScanGuiTools.showInternalOptionDialog(mParent, "Select database", mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Human", "Mouse", "Rat", "Zebrafish", "Arabidopsis"}, "Human");
					}
				}
				else if (mDbCombo.getSelectedIndex() == 6) {
					// Index 6 asks the user to pick one of two sites, and the chosen option index
					// is passed as the query parameter.
					param = MScanGuiTools.showInternalOptionDialog(mParent, "Select site", mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"PDBe", "RCSB PDB"}, "Human");
				}
				// An empty or null ID entry does nothing. A null query also opens no browser.
				if ((id = (String)mDbIdCombo.getSelectedItem()) != null && id.length() != 0) {
					if ((query = DbTools.getHttpQuery(id, mDbCombo.getSelectedIndex(), param)) != null) MScanNetTools.openURL(query, mConfig.mBrowser);
				}
			}
			catch (Exception e) {
				// Any exception from the taxonomy lookup, the dialogs, the query or the browser
				// launch ends here with one generic error message.
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while running external browser", mParent.getAppName(), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (evt.getSource() == mDbTextButton) {
			String id = null;
			if ((id = (String)mDbIdCombo.getSelectedItem()) != null && id.length() != 0) retrieveRecord(id, mDbCombo.getSelectedIndex());
		}
		else if (evt.getSource() == mDbDownloadButton) {
			String id = null;
			// The typed or chosen ID must pass checkId for the selected DB before a download
			// starts.
			if ((id = (String)mDbIdCombo.getSelectedItem()) != null && id.length() != 0 && DbTools.checkId(id, mDbCombo.getSelectedIndex())) {
				// A fresh hit is built from the ID, with no cache, so the sequence is always
				// fetched from the selected DB. Its result takes the MODE_SEQUENCE path in
				// workerFinished.
				retrieveProtein(new MsMsProteinHit(id), null, mDbCombo.getSelectedIndex());
			}
		}
		else super.actionPerformed(evt);
    }

	public void workerFinished(MScanWorker worker) {
		if (worker instanceof DbMappingWorker) {
			Vector<String> ids = null;
			// The mapped IDs replace the whole list. If the mapping gives null, the list stays
			// empty and changeGui then sees no selected ID.
			mDbIdCombo.removeAllItems();
			if ((ids = ((DbMappingWorker)worker).getToIdsList()) != null) {
				for (int i = 0; i < ids.size(); i ++) mDbIdCombo.addItem(ids.get(i));
			}
			changeGui();
		}
		else if (worker instanceof ProteinInfoFrameWorker) {
			ProteinInfoFrameWorker proteinWorker = null;
			String textRecord = null;
			MScanInternalTextFrame textFrame = null;
			proteinWorker = (ProteinInfoFrameWorker)worker;
			if (proteinWorker.getMode() == ProteinInfoFrameWorker.MODE_SEQUENCE) {
				// Only the first sequence result fills the info fields. Later downloads replace
				// just the sequence panel, and coverage is still computed from this frame's
				// original hit peptides.
				if (mProtein == null) setProtein(proteinWorker.getProtein());
				setProteinSequence(proteinWorker.getProtein());
				((MScan)mParent).updateMenu();
			}
			else if (proteinWorker.getMode() == ProteinInfoFrameWorker.MODE_RECORD) {
				// A null record opens no text frame, and no message is shown either.
				if ((textRecord = proteinWorker.getTextRecord()) != null) {
					textFrame = new MScanInternalTextFrame(mDesktop, DbTools.getDbName(proteinWorker.getDb()) + " record: " + proteinWorker.getId(), null);
					textFrame.setMonospacedFont();
					textFrame.setText(textRecord);
				}
			}
		}
		// Every worker result, of any type, ends with the status bar reset and the glass panel
		// turned off.
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
	}

	public void workerError(MScanWorker worker, MScanException mse) {
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
		// Applies to both sequence and record failures. When no protein is set yet, the frame
		// falls back to the data stored in the hit.
		if (worker instanceof ProteinInfoFrameWorker && mProtein == null) setProtein(null);
	}

	public void panelAction(JPanel panel, ActionEvent evt) {
		if (panel == mSequencePanel) {
			// Only the "Stats" command is handled. It opens a composition bar plot only when the
			// panel has bar data.
			if (evt.getActionCommand().equals("Stats")) {
				BarPlotData data = null;
				MScanIntBarPlotFrame frame = null;
				if ((data = mSequencePanel.getBarPlotData()) != null) {
					frame = new MScanIntBarPlotFrame(mDesktop, "Protein amino acid composition");
					frame.setBarPlot(data, 0, true, true);
				}
			}
		}
	}

	public void panelResized(JPanel panel) {}
	public void panelDisabled(JPanel panel) {}
	public void panelError(JPanel panel, MScanException mse) {}

	/**
	 * Retrieves protein record from DB
	 * @param id - ID to search for
	 * @param db - DB to search in
	 */
	public void retrieveRecord(String id, int db) {
		ProteinInfoFrameWorker worker = new ProteinInfoFrameWorker(mParent, id, null, db, mConfig.mURLRetry, ProteinInfoFrameWorker.MODE_RECORD);
		worker.addWorkerListener(this);
		worker.setIndeterminate(true);
		worker.updateProgress("Retrieving DB record...");
		worker.mGlassPanel.activate(true);
		worker.start();
	}

	/**
	 * Retrieves protein sequence from DB
	 * @param proteinHit - protein to search
	 * @param proteinsInfo - cached proteins info
	 * @param db - DB to search in
	 */
	public void retrieveProtein(MsMsProteinHit proteinHit, HashMap<String, Protein> proteinsInfo, int db) {
		ProteinInfoFrameWorker worker = new ProteinInfoFrameWorker(mParent, proteinHit.getId(), proteinsInfo, db, mConfig.mURLRetry, ProteinInfoFrameWorker.MODE_SEQUENCE);
		worker.addWorkerListener(this);
		worker.setIndeterminate(true);
		worker.updateProgress("Retrieving sequence...");
		worker.mGlassPanel.activate(true);
		worker.start();
	}

	/**
	 * Sets retrieved protein and modifies GUI
	 * @param protein - retrieved protein
	 */
	private void setProtein(Protein protein) {
		mProtein = protein;
		// A null protein, from an error or an empty result, is rebuilt from the hit's own ID,
		// name, sequence, organism, gene and mass, using the experiment DB.
		if (mProtein == null) {
			mProtein = new Protein(mProteinHit.getId(), mExperiment.getDb());
			mProtein.setName(mProteinHit.getName());
			mProtein.setSequence(mProteinHit.getSequence());
			mProtein.setOrganism(mProteinHit.getOrganism());
			mProtein.setGene(mProteinHit.getGene());
			mProtein.setMass(mProteinHit.getMass());
		}
		else {
			// The retrieved values win. The hit fills only the fields that are null or empty, and
			// the mass only when it is zero.
			if (mProtein.getName() == null || mProtein.getName().length() == 0) mProtein.setName(mProteinHit.getName());
			if (mProtein.getOrganism() == null || mProtein.getOrganism().length() == 0) mProtein.setOrganism(mProteinHit.getOrganism());
			if (mProtein.getGene() == null || mProtein.getGene().length() == 0) mProtein.setGene(mProteinHit.getGene());
			if (mProtein.getMass() == 0) mProtein.setMass(mProteinHit.getMass());
		}
		// A non-empty short name is shown as "ID (short)" and turns all four fields red. Otherwise
		// the plain ID is shown in black.
		if (mProtein.getShortName() != null && mProtein.getShortName().length() != 0) {
			mIdEdit.setText(mProtein.getId() + " (" + mProtein.getShortName() + ")");
			setColor(Color.red);
		}
		else {
			mIdEdit.setText(mProtein.getId());
			setColor(Color.black);
		}
		mIdEdit.setCaretPosition(0);
		mNameEdit.setText(mProtein.getName());
		mNameEdit.setCaretPosition(0);
		mOrganismEdit.setText(mProtein.getOrganism());
		mOrganismEdit.setCaretPosition(0);
		mGeneEdit.setText(mProtein.getGene());
		mGeneEdit.setCaretPosition(0);
		// The listener is detached while the DB index is set in code, so that this selection does
		// not start a mapping worker.
		mDbCombo.removeActionListener(this);
		mDbCombo.setSelectedIndex(mProtein.getDb());
		// The protein ID is appended to the ID list, so the buttons can act on it right away.
		mDbIdCombo.addItem(mProtein.getId());
		mDbCombo.addActionListener(this);
		changeGui();
	}

	/**
	 * Sets protein sequence to sequence panel with coverage and modified residues
	 * @param protein - protein to set sequence from
	 */
	private void setProteinSequence(Protein protein) {
		byte[] coverage = null, ptmSites = null;
		if (protein != null && protein.hasSequence()) {
			// The coverage array has one byte per residue. Any residue with a PTM site count above
			// zero is marked 2. For example, coverage [0,1,1] with PTM sites [0,0,1] becomes
			// [0,1,2].
			coverage = AminoAcidSequenceTools.getCoverage(protein.getSequence(), mProteinHit.getPeptides());
			ptmSites = PTMTools.getProteinPTMsCoverage(protein.getSequence(), mProteinHit.getPeptides());
			if (ptmSites != null) {
				// The loop runs to coverage.length and reads ptmSites at each index, so ptmSites
				// must be at least as long as coverage.
				for (int i = 0; i < coverage.length; i ++) {
					if (ptmSites[i] > 0) coverage[i] = 2;
				}
			}
			// The mass is passed to the panel only when it is non-zero. A missing protein or
			// sequence clears the panel with an empty string.
			mSequencePanel.setSequence(protein.getSequence(), coverage);
			if (protein.getMass() != 0) mSequencePanel.setMass(protein.getMass());
		}
		else mSequencePanel.setSequence("", null);
	}

	/**
	 * Changes GUI according to available data
	 */
	private void changeGui() {
		// Each button is enabled only when DbTools can build its query for the current ID and DB.
		// The web query is checked with parameter 0, before any site or taxonomy choice is made.
		mDbHtmlButton.setEnabled(DbTools.getHttpQuery((String)mDbIdCombo.getSelectedItem(), mDbCombo.getSelectedIndex(), 0) != null);
		mDbTextButton.setEnabled(DbTools.getTextQuery((String)mDbIdCombo.getSelectedItem(), mDbCombo.getSelectedIndex()) != null);
		mDbDownloadButton.setEnabled(DbTools.getFastaQuery((String)mDbIdCombo.getSelectedItem(), mDbCombo.getSelectedIndex()) != null);
	}

	/**
	 * Sets color of protein info edit controls
	 * @param color - color to set
	 */
	private void setColor(Color color) {
		mIdEdit.setForeground(color);
		mNameEdit.setForeground(color);
		mOrganismEdit.setForeground(color);
		mGeneEdit.setForeground(color);
	}

	/**
	 * Creates GUI and adds it to panel
	 */
	private void doGui() {
		JPanel subpanel = null, infoPanel = null, dbPanel = null, commandPanel = null, mainPanel = null;
		JLabel label = null;
		//information panel
		infoPanel = MScanGuiTools.createBoxLayoutYPanel("Protein:");
		// Rows are 550 wide. The name row uses 5 + 45 + 495 = 545 of that width.
		infoPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(550, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(label = new JLabel("Name:"));
		MScanGuiTools.setSize(label, 45, 20);
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 495, 20);
		subpanel.add(mNameEdit);
		// The ID, gene and organism row sums to 5+45+110+10+45+110+10+70+140+10 = 545.
		infoPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(550, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(label = new JLabel("ID:"));
		MScanGuiTools.setSize(label, 45, 20);
		mIdEdit = new JTextField();
		MScanGuiTools.setSize(mIdEdit, 110, 20);
		subpanel.add(mIdEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		subpanel.add(label = new JLabel("Gene:"));
		MScanGuiTools.setSize(label, 45, 20);
		mGeneEdit = new JTextField();
		MScanGuiTools.setSize(mGeneEdit, 110, 20);
		subpanel.add(mGeneEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		subpanel.add(label = new JLabel("Organism:"));
		MScanGuiTools.setSize(label, 70, 20);
		mOrganismEdit = new JTextField();
		MScanGuiTools.setSize(mOrganismEdit, 140, 20);
		subpanel.add(mOrganismEdit);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		//databases panel
		dbPanel = MScanGuiTools.createBoxLayoutYPanel("Databases:");
		dbPanel.add(subpanel = MScanGuiTools.createBoxLayoutXPanel(550, 25));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(label = new JLabel("DB:"));
		MScanGuiTools.setSize(label, 45, 20);
		// Combo indexes follow the order of the names from getDbNames(false). These indexes are
		// passed to DbTools as DB identifiers and are compared with protein.getDb().
		mDbCombo = new JComboBox<String>(DbTools.getDbNames(false));
		mDbCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbCombo, 110, 20);
		subpanel.add(mDbCombo);
		subpanel.add(Box.createRigidArea(new Dimension(10, 20)));
		subpanel.add(label = new JLabel("IDs:"));
		MScanGuiTools.setSize(label, 45, 20);
		mDbIdCombo = new JComboBox<String>();
		// The ID combo is editable, so getSelectedItem can also return an ID the user typed.
		mDbIdCombo.setEditable(true);
		MScanGuiTools.setSize(mDbIdCombo, 110, 20);
		subpanel.add(mDbIdCombo);
		subpanel.add(Box.createHorizontalGlue());
		// The three buttons are created with the same flags, and changeGui sets whether each one
		// is enabled.
		subpanel.add(mDbDownloadButton = MScanGuiTools.createButton("download", "Download", "Download sequence", null, null, false, false, this));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(mDbTextButton = MScanGuiTools.createButton("info", "View", "View record", null, null, false, false, this));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		subpanel.add(mDbHtmlButton = MScanGuiTools.createButton("world", "www", "Visit website", null, null, false, false, this));
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mSequencePanel = new SequencePanel(550, "", null);
		mSequencePanel.addPanelListener(this);
		//command panel
		commandPanel = MScanGuiTools.createButtonsPanel(null, new JButton("Close"), this);
		//main panel
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(infoPanel);
		mainPanel.add(dbPanel);
		mainPanel.add(mSequencePanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		// The key bindings use mSequencePanel, so they are set after the panel exists.
		setKeyBindings();
		setFrameIcon(MScanGuiTools.getImageIcon("about"));
		setFrame();
	}

	/**
	 * Sets keyboard bindings for functions associated with GUI processing
	 */
	private void setKeyBindings() {
		// Bindings apply whenever focus is anywhere inside this frame. The menu shortcut key plus
		// F opens the find panel, and adding Shift closes it.
		InputMap iMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap aMap = getActionMap();
		final int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		//open find panel
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask), "Open find");
		aMap.put("Open find", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				mSequencePanel.toggleFindPanel(true);
			};
		});
		//close find panel
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK), "Close find");
		aMap.put("Close find", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				mSequencePanel.toggleFindPanel(false);
			};
		});
	}

	/**
	 * Updates look and feel for GUI components
	 */
	public void updateLookAndFeel() {
		// The sequence panel is also refreshed on its own, and pack then resizes the frame to the
		// new preferred sizes.
		SwingUtilities.updateComponentTreeUI(this);
		SwingUtilities.updateComponentTreeUI(mSequencePanel);
		pack();
	}

	/**
	 * Shows indexes in title
	 */
	public void updateIndex() {
		// The experiment tree selection must have at least two entries. The first two are passed
		// to the title builder.
		int[] index = mDesktop.getExperimentTree().getSelection();
		setTitle(SampleTools.getFrameTitle("Protein info: ", mExperiment, index[0], index[1]));
	}
}
