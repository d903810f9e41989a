/*
 * Sets up an internal dialog that digests proteins in silico, either a list of protein IDs or one
 * custom sequence typed into a sequence panel, and shows the resulting peptides in a separate
 * table frame. Clicking Digest starts a SequencesImportWorker, and workerFinished chains it into a
 * ProteinDigestWorker, so the two run in order on the same listener. The mSingleProteinMode flag
 * is set when the click is handled and read again by getProteins when each worker finishes, so it
 * must not change while a run is in progress. Download and Protein info act only when exactly one
 * listed protein is selected.
 */
package apps.mscan;

import apps.mscan.tables.ProteinsDigestTableFrame;
import apps.mscan.workers.ProteinDigestWorker;
import apps.mscan.workers.SequencesImportWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.InSilicoDigestPanel;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinsDigestFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener, MScanWorkerListener
{
	private Experiment mExperiment = null;
	private MScanConfig mConfig = null;
	/**
	 * True while a digest was started from the custom sequence tab (tab index 1); getProteins and
	 * workerFinished both branch on it.
	 */
	private boolean mSingleProteinMode = false;
	private MScanListTablePanel mListPanel = null;
	private SequencePanel mSequencePanel = null;
	private InSilicoDigestPanel mDigestPanel = null;
	private JTabbedPane mTabPanel = null;
    
	public ProteinsDigestFrame(MScanDesktopPane desktop, Vector<MsMsProteinHit> proteinHitsList)
	{
		super(desktop, "Proteins in silico digestion", false, true, false, false, false, false);
		mHelpString = "prot_digest";
		
		// The parent is cast to MScan here, so this frame only works inside that application
		// window.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		this.doGui();
		this.setFrameIcon(MScanGuiTools.getImageIcon("digest"));
		// The saved digest settings are loaded before updateIndex, which then only switches
		// auto-configuration on or off on the panel.
		mDigestPanel.setConfig(mConfig.mDigestConfig);
		this.updateIndex();
		
		// doGui leaves the custom sequence tab selected, so the list tab is shown only when hits
		// are passed in.
		if (proteinHitsList != null)
		{
			this.setProteins(proteinHitsList);
			mTabPanel.setSelectedIndex(0);
		}
		setVisible(true);
    }

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getActionCommand().equals("Digest"))
		{
			mSingleProteinMode = (mTabPanel.getSelectedIndex() == 1);
			InSilicoDigestConfig digestConfig = mDigestPanel.getConfig();
			// Because of the inner OR, this reduces to an error only when auto-config is off and
			// no enzymes are set.
			if (!digestConfig.mAutoConfig && (digestConfig.mAutoConfig || digestConfig.mEnzymes == null))
			{
				MScanGuiTools.showInternalMessageDialog(mParent, "No enzymes selected.", 
						mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
			else if (!(digestConfig.mAutoConfig || digestConfig.mFixedPTMs != null) &&
					MScanGuiTools.showInternalConfirmDialog(mParent, "Fixed PTMs are not selected.\n " +
					"Do you want to continue?", mParent.getAppName(), 
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			{
			}
			else
			{
				List<MsMsProteinHit> proteinList = this.getProteins();
				if (proteinList.size() > 0)
				{
					// The settings are stored in the shared config here, because workerFinished
					// later builds the digest worker from mConfig.mDigestConfig rather than from
					// the panel.
					mConfig.mDigestConfig = (digestConfig.mAutoConfig) ? new InSilicoDigestConfig(true) : digestConfig;
					// In custom sequence mode an empty list is passed, so no sequence is fetched
					// and the typed sequence is used unchanged.
					SequencesImportWorker worker = new SequencesImportWorker(mParent, mExperiment, mTabPanel.getSelectedIndex() == 0 ? proteinList : new ArrayList<MsMsProteinHit>(), mConfig.mDecoyProteinId, mExperiment.getDb());
					// This id tells workerFinished to chain the digest step after the import.
					worker.setId("get_sequences_and_digest");
					worker.mGlassPanel.activate(true, true);
					worker.addWorkerListener(this);
					worker.mStatusBar.setRange(0, 100);
					worker.lockGui("Retrieving sequences...");
					worker.start();
				}
				else
				{
					MScanGuiTools.showInternalMessageDialog(mParent, "No proteins selected.", 
							mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if (evt.getActionCommand().equals("Download"))
		{
			mSingleProteinMode = false;
			List<MsMsProteinHit> proteinList = this.getProteins();
			if (proteinList.size() == 1)
			{
				SequencesImportWorker worker = new SequencesImportWorker(mParent, mExperiment, proteinList, mConfig.mDecoyProteinId, mExperiment.getDb());
				// The id "get_sequence" makes workerFinished show the fetched sequence instead of
				// digesting it.
				worker.setId("get_sequence");
				worker.mGlassPanel.activate(true, true);
				worker.addWorkerListener(this);
				worker.mStatusBar.setRange(0, 100);
				worker.lockGui("Retrieving sequences...");
				worker.start();
			}
		}
		else if (evt.getActionCommand().equals("Protein info"))
		{
			mSingleProteinMode = false;
			List<MsMsProteinHit> proteinList = this.getProteins();
			if (proteinList.size() == 1)
				new ProteinInfoFrame(mDesktop, proteinList.get(0));
		}
		else
			super.actionPerformed(evt);
	}
	
	public void workerFinished(MScanWorker worker)
	{
		// Handles both workers; the glass panel is left active after a "get_sequences_and_digest"
		// import, so the GUI stays locked until the digest worker also finishes.
		mParent.mStatusBar.resetStatus();
		if ((Object)worker instanceof SequencesImportWorker)
		{
			SequencesImportWorker importWorker = (SequencesImportWorker)(Object)worker;
			if (importWorker.getId().equals("get_sequences_and_digest"))
			{
				// getProteins is called again here, giving fresh hits built from the same
				// selection or custom sequence as at the click, provided mSingleProteinMode has
				// not changed.
				ProteinDigestWorker digestWorker = new ProteinDigestWorker(mParent, mConfig.mDigestConfig, mExperiment, this.getProteins());
				digestWorker.setRtPredictor(mConfig.mRTPredictor);
				digestWorker.setIpIndex(mConfig.mIpIndex);
				digestWorker.addWorkerListener(this);
				digestWorker.mGlassPanel.activate(true, true);
				digestWorker.mStatusBar.setRange(0, 100);
				digestWorker.mStatusBar.setStatus("Digesting proteins...", 0);
				digestWorker.start();
			}
			else if (importWorker.getId().equals("get_sequence"))
			{
				mParent.mGlassPanel.deactivate(true);
				// The fetched info is looked up by the ID of the single selected protein; when
				// none is found, setSequence clears the panel and an error is shown.
				this.setSequence(mExperiment.getProteinInfo(this.getProteins().get(0).getId()));
				if (mExperiment.getProteinInfo(this.getProteins().get(0).getId()) != null)
					mTabPanel.setSelectedIndex(1);
				else
				{
					MScanGuiTools.showInternalMessageDialog(mParent, "Sequence not found.", 
							mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if (worker instanceof ProteinDigestWorker)
		{
			mParent.mGlassPanel.deactivate(true);
			ProteinDigestWorker digestWorker = (ProteinDigestWorker)worker;
			if (digestWorker.getProteinsList().size() == 0)
			{
				MScanGuiTools.showInternalMessageDialog(mParent, "No sequences found.", 
						mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// A result list shorter than the request means some sequences were not found, so a
				// warning is shown but the digest results are still displayed.
				if (digestWorker.getProteinsList().size() < this.getProteins().size())
				{
					MScanGuiTools.showInternalMessageDialog(mParent, "No sequences found.", 
							mParent.getAppName() + " warning", JOptionPane.WARNING_MESSAGE);
				}
				if (digestWorker.getPeptidesHash() != null && digestWorker.getPeptidesHash().size() > 0)
				{
					new ProteinsDigestTableFrame(mDesktop, digestWorker.getPeptidesHash(), digestWorker.getProteinsHash(), digestWorker.getDigestConfig());
					if (mSingleProteinMode)
					{
						// In single mode only the one custom hit was digested, so the first entry
						// of the proteins map is that hit; its peptides are attached so the
						// sequence panel can show coverage.
						MsMsProteinHit proteinHit = (MsMsProteinHit)digestWorker.getProteinsHash().values().iterator().next();
						proteinHit.setPeptides(digestWorker.getPeptidesHash());
						this.setSequence(proteinHit);
					}
				}
			}
		}
	}

	public void workerError(MScanWorker worker, MScanException mse)
	{
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), 
				mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Only the digest panel's "Get settings" command has an effect: it replaces the panel settings
	 * with those InSilicoDigest derives from the experiment's samples.
	 */
	public void panelAction(JPanel panel, ActionEvent evt)
	{
		if (panel == mDigestPanel)
		{
			if (evt.getActionCommand().equals("Get settings"))
			{
				mDigestPanel.setConfig(InSilicoDigest.getConfig(mExperiment.getSamples()));
			}
		}
		else if (panel == mListPanel)
		{
			if (evt.getActionCommand().equals("row_selected"))
			{
				// not used
			}
		}
	}

	public void panelError(JPanel panel, MScanException mse)
	{
		MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(), 
				mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * A null hit or null sequence clears the panel with an empty sequence and no coverage.
	 */
	private void setSequence(MsMsProteinHit proteinHit)
	{
		if (proteinHit == null || proteinHit.getSequence() == null)
			mSequencePanel.setSequence("", null);
		else
			mSequencePanel.setSequence(proteinHit.getSequence(), this.getCoverage(proteinHit));
	}
	
	/**
	 * Shows a plain protein sequence without any coverage marks.
	 */
	private void setSequence(Protein protein)
	{
		if (protein == null || protein.getSequence() == null)
			mSequencePanel.setSequence("", null);
		else
			mSequencePanel.setSequence(protein.getSequence(), null);
	}
	
	/**
	 * Only the IDs go into the list table; the other fields of each hit are dropped, and
	 * getProteins later rebuilds bare hits from these IDs.
	 */
	private void setProteins(List<MsMsProteinHit> proteinHitsList)
	{
		List<String> data = null;
		data = new ArrayList<String>(proteinHitsList.size());
		for (int i = 0; i < proteinHitsList.size(); i++)
		{
			data.add(proteinHitsList.get(i).getId());
		}
		mListPanel.getListTable().setData(data);
	}
	
	/**
	 * Returns an empty list when nothing is selected in list mode, which callers check by size.
	 */
	private List<MsMsProteinHit> getProteins()
	{
		List<MsMsProteinHit> proteinList = new ArrayList<MsMsProteinHit>();
		List<String> idList = null;
		if (!mSingleProteinMode)
		{
			if ((idList = mListPanel.getListTable().getData(true)) != null && idList.size() > 0)
			{
				for (String id: idList)
				{
					proteinList.add(new MsMsProteinHit(id));
				}
				return proteinList;
			}
		}
		else 
		{
			// The custom hit uses the fixed ID "CUSTOM" and takes its sequence straight from the
			// sequence panel.
			MsMsProteinHit proteinHit = new MsMsProteinHit("CUSTOM");
			proteinHit.setSequence(mSequencePanel.getSequence());
			proteinList.add(proteinHit);
		}
		return proteinList;
	}
	
	/**
	 * Builds a per-residue marker array: positions covered by peptides keep the value from
	 * AminoAcidSequenceTools, and any position with a PTM is overwritten with 2. For example,
	 * coverage {1,1,0} with PTMs {0,1,0} gives {1,2,0}. Returns null when no coverage can be
	 * computed.
	 */
	private byte[] getCoverage(MsMsProteinHit proteinHit)
	{
		byte [] result = null;
		if ((result = AminoAcidSequenceTools.getCoverage(proteinHit.getSequence(), proteinHit.getPeptides())) != null)
		{
			byte [] ptms = null;
			if ((ptms = PTMTools.getProteinPTMsCoverage(proteinHit.getSequence(), proteinHit.getPeptides())) != null)
			{
				// The PTM array is read with the coverage array's length, so both are expected to
				// have one entry per residue.
				for (int i = 0; i < result.length; i++)
				{
					if (ptms[i] > 0)
						result[i] = 2;
				}
			}
		}
		return result;
	}
	
	private void doGui()
	{
		JPanel settingsPanel = MScanGuiTools.createBoxLayoutXPanel();
		// leftPanel
		JPanel leftPanel = MScanGuiTools.createBoxLayoutYPanel();
		settingsPanel.add(leftPanel);
		leftPanel.add(mDigestPanel = new InSilicoDigestPanel(mParent, 300));
		mDigestPanel.addPanelListener(this);
		leftPanel.add(Box.createVerticalGlue());
		// rightPanel
		JPanel rightPanel = MScanGuiTools.createBoxLayoutYPanel();
		settingsPanel.add(rightPanel);
		rightPanel.add(Box.createRigidArea(new Dimension(10, 5)));
		// rightUpperPanel
		JPanel subpanel = MScanGuiTools.createBoxLayoutXPanel();
		// info button
		JButton button = MScanGuiTools.createButton("about", "Protein info", "Protein info", null, null, false, false, this);
		subpanel.add(button);
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// download button
		button = MScanGuiTools.createButton("download", "Download", "Download sequence", null, null, false, false, this);
		subpanel.add(button);
		// The info and download buttons sit in the list panel's header, so they act on the list
		// selection.
		mListPanel = new MScanListTablePanel(mParent, 550, new MScanListTable("Protein ID", 17), subpanel);
		mListPanel.addPanelListener(this);
		mSequencePanel = new SequencePanel(550, "", null);
		mSequencePanel.addPanelListener(this);
		rightPanel.add(mTabPanel = new JTabbedPane(JTabbedPane.TOP));
		mTabPanel.add("Protein list", mListPanel);
		mTabPanel.add("Custom sequence", mSequencePanel);
		// The custom sequence tab is the default; the constructor switches to the list tab when
		// hits are given.
		mTabPanel.setSelectedIndex(1);
		// rightDownPanel
		rightPanel.add(Box.createRigidArea(new Dimension(10, 3)));
		// Digest is the default button, and both buttons send their labels as action commands to
		// actionPerformed.
		JPanel commandPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Digest"), new JButton("Close"), this);
		// mainPanel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		this.getContentPane().add(mainPanel);
		mainPanel.add(settingsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		this.setFrame();
	}
	
	/**
	 * Auto-configuration is allowed only when the experiment has been scanned and has samples;
	 * otherwise the panel disables it.
	 */
	public void updateIndex()
	{
		Sample [] samples = null;
		boolean autoconfig = true;
		if (!mExperiment.isScanned() || (samples = mExperiment.getSamples()) == null)
			autoconfig = false;
		mDigestPanel.enableAutoConfig(autoconfig);
	}
	
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		this.pack();
	}
}
