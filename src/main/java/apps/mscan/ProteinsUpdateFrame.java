/*
 * Dialog that lets the user pick which protein fields to refresh (names, gene symbols, coverage,
 * masses) and then runs two background workers one after the other. Pressing Update with at least
 * one box ticked hides the dialog, gathers the experiment's proteins into an insertion-ordered map
 * and starts a SequencesImportWorker on them. That worker's completion callback starts a
 * ProteinsUpdateWorker with the four checkbox states. When the second worker finishes, the glass
 * panel is released, and tables, modified flag and main GUI are refreshed only if it reports a
 * change; the dialog then closes. An error from either worker unlocks the GUI, closes the dialog
 * and shows the exception text.
 */
package apps.mscan;

import apps.mscan.workers.ProteinsUpdateWorker;
import apps.mscan.workers.SequencesImportWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsUpdateFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener
	{

	//External data
	private Experiment mExperiment = null;
	
	/**
	 * Group and sample indices of the experiment tree selection, written by updateIndex; they stay
	 * -1 until the constructor calls it.
	 */
	private int mGroup = -1;
	private int mSample = -1;
	private MScanConfig mConfig = null;
	
	/**
	 * Read twice: to decide whether Update does anything, and again when the second worker is
	 * built. Only coverage starts ticked.
	 */
	protected JCheckBox mNameCheck = null;
	protected JCheckBox mCoverageCheck = null;
	protected JCheckBox mMassCheck = null;
	protected JCheckBox mGeneCheck = null;

	public ProteinsUpdateFrame(MScanDesktopPane desktop)
		{
		super(desktop, "Update proteins", false, true, false, false, false, true);
		
		// The desktop's parent is the MScan main window; experiment and config are taken from it,
		// so the workers act on the experiment currently open there.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("update"));
		
		// Runs after doGui, so the selection is read once the frame is built.
		updateIndex();
		
		mHelpString = "prot_update";
		}
	
	@Override
	public void actionPerformed(final ActionEvent evt)
		{
		// A JButton's default action command is its label, so "Update" matches the button built in
		// doGui; any other command, such as Cancel, goes to the superclass handler.
		if (evt.getActionCommand().equals("Update")) //update
			{
			// With no box ticked nothing happens and the dialog stays open, but the return below
			// still keeps the event from the superclass.
			if (mNameCheck.isSelected() || mCoverageCheck.isSelected() || mMassCheck.isSelected() || mGeneCheck.isSelected()) 
				{
				setVisible(false);
								
				mGlassPanel.activate(true, true);		

				LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
				// The fresh map is filled by getProteins; its values, in insertion order, are the
				// protein collection whose sequences the first worker retrieves.
				mExperiment.getProteins(proteinsHash = new LinkedHashMap<String, MsMsProteinHit>());
				SequencesImportWorker worker = new SequencesImportWorker(mParent, mExperiment, proteinsHash.values(), mConfig.mDecoyProteinId, mExperiment.getDb());

				worker.mGlassPanel.activate(true, true);
				// Registering this frame as listener is what chains the update step:
				// workerFinished starts the second worker when this one ends.
				worker.addWorkerListener(this);
				worker.mStatusBar.setRange(0, 100);
				worker.lockGui("Retrieving sequences...");
				worker.start();
				}
		
			return;
			}
				
		super.actionPerformed(evt);
		}
	
	//Respond to workers finished, error
	public void workerFinished(final MScanWorker worker)
		{
		if (worker instanceof SequencesImportWorker)
			{
			mParent.mStatusBar.resetStatus();
			
			// The checkbox states are read here, after the dialog was hidden, and still hold what
			// the user chose before pressing Update.
			ProteinsUpdateWorker uworker = new ProteinsUpdateWorker(mParent, mExperiment, mConfig, mNameCheck.isSelected(), mCoverageCheck.isSelected(), mMassCheck.isSelected(), mGeneCheck.isSelected());
			
			uworker.mStatusBar.setRange(0, 100);
			uworker.mStatusBar.setStatus("Updating proteins...", 0);
			uworker.addWorkerListener(this);
			uworker.start();
			}
		
		else if (worker instanceof ProteinsUpdateWorker)
			{
			mParent.mStatusBar.resetStatus();
			// Releases the input block set up when Update started; it is released only here and in
			// the error path through unlockGui.
			mParent.mGlassPanel.deactivate(true);	

			// Tables, modified flag and main GUI are touched only when the worker reports a
			// change; the dialog closes either way.
			if (((ProteinsUpdateWorker)worker).isUpdated())
				{
				mDesktop.updateTables();
				mExperiment.setModified(true);
				((MScan)mParent).updateGui();
				}
			
			closeDialog();
			}
		}
	
	/**
	 * Shared by both workers: whichever stage fails, the GUI is unlocked and the dialog closed
	 * before the message is shown, so the second worker never starts after a sequence-import
	 * error.
	 */
	public void workerError(final MScanWorker worker, final MScanException mse)
		{
		worker.unlockGui();
		closeDialog();
			
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
		}
	
	public void updateIndex()
		{
		int[] index = null;
		
		// The selection array holds the group index at position 0 and the sample index at position
		// 1.
		index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
		}
	
	/**
	 * Builds four identical rows, each a 260x25 panel holding a fixed 240x20 checkbox, stacked
	 * vertically, then a right-aligned Update/Cancel row.
	 */
	private void doGui()
		{
		JPanel panel = new JPanel();
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		JPanel subpanel = null;

		panel.setLayout(box);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		mNameCheck = new JCheckBox("Update names");
		mNameCheck.setMaximumSize(new java.awt.Dimension(240, 20));
		mNameCheck.setPreferredSize(new java.awt.Dimension(240, 20));
		mNameCheck.setMinimumSize(new java.awt.Dimension(240, 20));
		subpanel.add(mNameCheck);
		
		subpanel.setMinimumSize(new java.awt.Dimension(260, 25));
		subpanel.setMaximumSize(new java.awt.Dimension(260, 25));
		subpanel.setPreferredSize(new java.awt.Dimension(260, 25));
		panel.add(subpanel);
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		mGeneCheck = new JCheckBox("Update gene symbols");
		mGeneCheck.setMaximumSize(new java.awt.Dimension(240, 20));
		mGeneCheck.setPreferredSize(new java.awt.Dimension(240, 20));
		mGeneCheck.setMinimumSize(new java.awt.Dimension(240, 20));
		subpanel.add(mGeneCheck);
		
		subpanel.setMinimumSize(new java.awt.Dimension(260, 25));
		subpanel.setMaximumSize(new java.awt.Dimension(260, 25));
		subpanel.setPreferredSize(new java.awt.Dimension(260, 25));
		panel.add(subpanel);
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		mCoverageCheck = new JCheckBox("Update coverage");
		mCoverageCheck.setMaximumSize(new java.awt.Dimension(240, 20));
		mCoverageCheck.setPreferredSize(new java.awt.Dimension(240, 20));
		mCoverageCheck.setMinimumSize(new java.awt.Dimension(240, 20));
		mCoverageCheck.setSelected(true);
		subpanel.add(mCoverageCheck);
		
		subpanel.setMinimumSize(new java.awt.Dimension(260, 25));
		subpanel.setMaximumSize(new java.awt.Dimension(260, 25));
		subpanel.setPreferredSize(new java.awt.Dimension(260, 25));
		panel.add(subpanel);
		
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		
		mMassCheck = new JCheckBox("Update masses");
		mMassCheck.setMaximumSize(new java.awt.Dimension(240, 20));
		mMassCheck.setPreferredSize(new java.awt.Dimension(240, 20));
		mMassCheck.setMinimumSize(new java.awt.Dimension(240, 20));
		subpanel.add(mMassCheck);
		
		subpanel.setMinimumSize(new java.awt.Dimension(260, 25));
		subpanel.setMaximumSize(new java.awt.Dimension(260, 25));
		subpanel.setPreferredSize(new java.awt.Dimension(260, 25));
		panel.add(subpanel);
		
		//Command panel
		JPanel commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createHorizontalGlue());
		
		JButton button = new JButton("Update");
		button.addActionListener(this);
		commandPanel.add(button);
		
		// Update becomes the default button, so the dialog's default key triggers the same path as
		// clicking it.
		mDefaultButton = button;

		commandPanel.add(Box.createHorizontalStrut(10));
		
		button = new JButton("Cancel");
		button.addActionListener(this);
		commandPanel.add(button);
		
		commandPanel.add(Box.createHorizontalStrut(2));
		
		//Main panel
		JPanel mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		
		mainPanel.add(panel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		getContentPane().add(mainPanel);
		
		setFrame();
		}
	
	/**
	 * Reapplies the current look and feel to every child component, then repacks because sizes may
	 * change.
	 */
	public void updateLookAndFeel()
		{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
		}
	}
