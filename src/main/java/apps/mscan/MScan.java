/*
 * Runs the application's main window, a tabbed frame in which each tab holds one experiment with
 * its own desktop pane and experiment tree. Menus, toolbars and popups send their action commands
 * to actionPerformed, which dispatches on the command text. Three parallel lists (experiments,
 * undo copies, desktops) stay index-aligned with the tabs. selectExperiment copies the entries at
 * the selected index into the current-experiment fields, and updateGui then refreshes the title,
 * menus and buttons. Long jobs run on workers that lock the window with the glass panel and report
 * back through workerFinished or workerError.
 */
package apps.mscan;

import apps.datviewer.DatViewer;
import apps.mscan.plots.TreeViewerFrame;
import apps.mscan.plots.RtNormalizationPlotFrame;
import apps.mscan.tables.FamiliesTableFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;
import apps.mscan.tables.QueriesTableFrame;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.tree.ExperimentTree;
import apps.mscan.workers.ExpFileReaderWorker;
import apps.mscan.workers.ExpFileWriterWorker;
import apps.mscan.workers.PeptidesReassingWorker;
import apps.mscan.workers.SamplesClusteringWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import ixvevo.common.MScanException;
import ixvevo.common.MScanExceptionGroup;
import ixvevo.jython.MScanJythonTools;
import ixvevo.jython.ui.MScanJythonConsoleWorker;
import ixvevo.jython.ui.MScanJythonMenuItem;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.families.ProteinsClusteringWorker;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.popup.MScanPopupMenuButton;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tabs.MScanPgsTabbedPanePlaf;
import ixvevo.ui.threads.MScanCheckUpdateWorker;
import ixvevo.ui.threads.MScanThread;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/**
 * Serves as the single listener for menus, toolbars, the tab panel and its own workers;
 * implementing ChangeListener lets it follow tab switches.
 */
public final class MScan extends MScanAppFrame implements ChangeListener {
	
	/**
	 * Text appended after the name, version and Java VM line in the About dialog.
	 */
	static final String APP_INFO = "\n\nAlex Sample 2004-2023\n\nSample Research Lab\nSample College";
	
	static final String APP_SITE = "http://mscan.example/mscan";
	
	/**
	 * Experiment of the selected tab, refreshed from mExperiments by selectExperiment. Code that
	 * replaces list entries must call selectExperiment again so this field does not point at a
	 * stale object.
	 */
	public Experiment mExperiment;

	/**
	 * Earlier state of the current experiment, used by undo. When it is null, updateMenu disables
	 * the Undo menu item and the Undo toolbar button.
	 */
	public Experiment mUndoExperiment;
	
	/**
	 * One experiment per tab, in tab order, index-aligned with mUndoExperiments and the inherited
	 * mDesktops. Every add or remove must change all three lists and the tab panel together.
	 */
	public List<Experiment> mExperiments;

	/**
	 * Undo copy for each tab, or null when that tab has none.
	 */
	public List<Experiment> mUndoExperiments;

	/**
	 * Index into the three parallel lists of the tab whose data is loaded into the
	 * current-experiment fields.
	 */
	public int mExperimentIndex;
	
	/**
	 * Application settings: recent files, last folders, browser, CPU count and flags such as
	 * mNewTab and mEnableUndo. exit writes them back to the init file.
	 */
	public MScanConfig mConfig;

	/**
	 * Toolbars are kept as fields because updateMenu enables their buttons by component index, so
	 * the order of items in the toolbar builder methods must match those indices.
	 */
	public JToolBar mFileToolbar;

	public JToolBar mScanToolbar;
	
	public JToolBar mDataToolbar;

	public JToolBar mImportExportToolbar;

	public JToolBar mToolsToolbar;
	
	public JToolBar mHelpToolbar;

	/**
	 * Jython menu, rebuilt in place by the Update menu command.
	 */
	public JMenu mJythonMenu;
	
	/**
	 * Dispatches on the action command text, so a menu item and a toolbar button with the same
	 * label run the same branch. The Jython checks form their own chain, and every command then
	 * also goes through the second chain below.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		/* run Jython console */
		if (evt.getSource() instanceof MScanJythonMenuItem
				|| evt.getActionCommand()
						.equals("Jython console")) {
			// Locks the window while the Jython worker starts; workerFinished unlocks it and shows
			// the console.
			mGlassPanel.activate(true);
			mStatusBar.setIndeterminate(true);
			mStatusBar.setStatus("Initializing Jython...");
			// A Jython menu item is passed on so its command can run once the console is ready;
			// the toolbar button passes null instead.
			MScanJythonConsoleWorker worker = new MScanJythonConsoleWorker(
					this,
					new MascotScanJythonSession(this),
					evt.getSource() instanceof MScanJythonMenuItem ? (MScanJythonMenuItem) evt
							.getSource() : null);
			worker.addWorkerListener(this);
			worker.start();
		}
		/* update Jython menu */
		else if (evt.getActionCommand().equals("Update menu")) {
			MScanJythonTools.createJythonMenu(
					this.getClass(), mJythonMenu, this);
		}

		if (evt.getActionCommand().equals("New")) {
			new ExperimentPropertiesFrame(mDesktop, true);
		} else if (evt.getActionCommand().equals("Open")) {
			openExperiment(null);
		} else if (evt.getActionCommand().equals("Reload")) {
			// Reload needs a filename, so for an experiment that was never saved the command does
			// nothing.
			if (mExperiment.getFilename() != null
					&& mExperiment.getFilename().length() > 0) {
				openExperiment(mExperiment.getFilename());
			}
		} else if (Character.isDigit(evt.getActionCommand().charAt(0))) {
			// Recent-file items are labelled "n: name" by setRecentSubmenu, with n starting at 1.
			// For example "3: run.exp" parses to 3 and opens recent file 2, because the
			// configuration's list is zero-based.
			int index = -1;
			index = Integer.parseInt(evt.getActionCommand().substring(0,
					evt.getActionCommand().indexOf(":")));
			openExperiment(mConfig.getRecentFile(index - 1));
		} else if (evt.getActionCommand().equals("Clear list")) {
			// Only the Reload entry is left in the Recent submenu after the rebuild.
			mConfig.clearRecentFiles();
			updateMenu();
		} else if (evt.getActionCommand().equals("Save")) {
			// With a known filename the experiment is written directly; saveExperiment opens a
			// chooser only when the name is null or empty.
			saveExperiment(mExperiment, mExperiment.getFilename());
		} else if (evt.getActionCommand().equals("Save as")) {
			saveExperiment(mExperiment, null);
		} else if (evt.getActionCommand().equals("Queries list")) {
			QueriesExportFrame dialog = new QueriesExportFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Peptides & proteins list")) {
			PeptidesExportFrame dialog = new PeptidesExportFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Protein sequences")) {
			// The Import and Export submenus share the labels Protein sequences and Protein
			// families, so the event source decides. File item 10 is the Import submenu and
			// toolbar component 0 is the Import button; a click from any other source exports.
			if (evt.getSource() == ((JMenu) getJMenuBar().getMenu(0).getItem(10)).getItem(0)
					|| evt.getSource() == ((MScanPopupMenuButton) mImportExportToolbar.getComponent(0)).getMenuComponent(0)) {
				ProteinSequencesImportFrame dialog = new ProteinSequencesImportFrame(mDesktop);
				dialog.setVisible(true);
			} else {
				ProteinSequencesExportFrame dialog = new ProteinSequencesExportFrame(mDesktop);
				dialog.setVisible(true);
			}
		} else if (evt.getActionCommand().equals("Protein families")) {
			// Same source test as above, using the second entry of each import menu.
			if (evt.getSource() == ((JMenu) getJMenuBar().getMenu(0).getItem(10)).getItem(1)
					|| evt.getSource() == ((MScanPopupMenuButton) mImportExportToolbar.getComponent(0)).getMenuComponent(1)) {
				importFamilies();
			} else {
				exportFamilies();
			}
		} else if (evt.getActionCommand().equals("Close")) {
			closeExperiment(true);
		} else if (evt.getActionCommand().equals("Close all")) {
			if (MScanGuiTools.showInternalConfirmDialog(this,
					"All experiments will be closed. Do you want to continue?",
					this.getAppName(), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				// The count is read first because each closeExperiment(false) removes the current
				// tab. The last call replaces the final experiment with a new empty one, so one
				// empty tab remains.
				int expCount = mExperiments.size();
				for (int i = 0; i < expCount; i++) {
					closeExperiment(false);
				}
			}
		} else if (evt.getActionCommand().startsWith("CloseTab")) {
			// The tab close command carries the tab index after the 8-character prefix CloseTab;
			// for example "CloseTab2" closes tab 2. The tab is selected first because
			// closeExperiment always works on the current experiment.
			int currentIndex = -1, closedIndex = -1;
			currentIndex = mTabPanel.getSelectedIndex();
			closedIndex = Integer.parseInt(evt
					.getActionCommand().substring(8));
			mTabPanel.setSelectedIndex(closedIndex);
			selectExperiment();
			// If the user keeps a modified experiment, the earlier selection comes back. After a
			// close, a selection to the right of the closed tab shifts left by one: closing tab 1
			// while tab 3 was selected selects tab 2.
			if (!closeExperiment(true)) {
				mTabPanel.setSelectedIndex(currentIndex);
			} else {
				if (closedIndex != currentIndex)
					mTabPanel
							.setSelectedIndex(closedIndex < currentIndex ? currentIndex - 1
									: currentIndex);
			}
			selectExperiment();
		} else if (evt.getActionCommand().equals("Print")) {
			printTable();
		} else if (evt.getActionCommand().equals("Exit")) {
			closeApp();
		} else if (evt.getActionCommand().equals("Undo")) {
			undo();
		} else if (evt.getActionCommand().equals("Find")) {
			toggleFindPanel(true);
		} else if (evt.getActionCommand().equals("Configuration")) {
			PreferencesFrame dialog = new PreferencesFrame(mDesktop);
			dialog.setVisible(true);
			// A value of 1 means the dialog was confirmed; only then are its settings copied into
			// mConfig.
			if (dialog.getValue() == 1) {
				setConfig(dialog.getMascotScanConfig());
			}
			dialog.close();
		} else if (evt.getActionCommand().equals("Find peptides")) {
			PeptidesFindFrame dialog = new PeptidesFindFrame(mDesktop, null);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Filter peptides")) {
			PeptidesFilterFrame dialog = new PeptidesFilterFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Update peptides")) {
			PeptidesUpdateFrame dialog = new PeptidesUpdateFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Reassign peptides")) {
			reassingPeptides();
		} else if (evt.getActionCommand().equals("Find proteins")) {
			ProteinsFindFrame dialog = new ProteinsFindFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Filter proteins")) {
			ProteinsFilterFrame dialog = new ProteinsFilterFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Update proteins")) {
			ProteinsUpdateFrame dialog = new ProteinsUpdateFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Filter families")) {
			FamiliesFilterFrame dialog = new FamiliesFilterFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Create families")) {
			// Creating families replaces the existing ones, so the user may stop here. Only the No
			// answer aborts; closing the dialog goes on to the creation frame.
			if (mExperiment.hasFamilies()){
				if (MScanGuiTools.showInternalOptionDialog(this, "The existing families will be removed.\nDo you want to continue?", 
						this.getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.NO_OPTION){
					return;
				}
			}
			FamiliesCreateFrame frame = new FamiliesCreateFrame(mDesktop);
			frame.setVisible(true);
		} else if (evt.getActionCommand().indexOf("Cluster samples") != -1) {
			// Both cluster items reach this branch. A label containing "proteins" clusters the
			// samples by proteins; any other label clusters them by peptides.
			boolean prot = evt.getActionCommand().indexOf("proteins") != -1;
			SamplesClusteringWorker worker = new SamplesClusteringWorker(this, mExperiment.getSamples(), prot);
			worker.start();
		} else if (evt.getActionCommand().equals("FDR estimation")) {
			FdrFrame dialog = new FdrFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("RT normalization")) {
			RtNormalizationPlotFrame dialog = new RtNormalizationPlotFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("iTRAQ")) {
			iTraqFrame dialog = new iTraqFrame(mDesktop, null);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Spectral counting")) {
			SpectralCountFrame dialog = new SpectralCountFrame(mDesktop);
			dialog.setVisible(true);
		} else if (evt.getActionCommand().equals("Statistics")) {
			JInternalFrame[] frames = null;
			StatsFrame dialog = null;
			// Brings an open Statistics frame to the front instead of opening a second one.
			if ((frames = mDesktop.getFrames("Statistics")) != null && frames.length > 0) {
				mDesktop.activateFrame(frames[0]); 
			} else {
				dialog = new StatsFrame(mDesktop);
				dialog.setVisible(true);
			}
		} else if (evt.getActionCommand().equals("Protein digestion")) {
			// Passes the proteins selected in the active proteins or families table, without the
			// N/A entry, or null when nothing is selected.
			new ProteinsDigestFrame(mDesktop, getSelectedProteins(true));
		} else if (evt.getActionCommand().equals("Protein alignment")) {
			new AlignmentFrame(mDesktop, getSelectedProteins(true));
		} else if (evt.getActionCommand().equals("Protein clustering")) {
			// Clustering needs the protein sequences to be loaded.
			if (mExperiment.hasProteinsInfo()) {
				LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;
				int[] index = null;
				// With no table selection, all proteins of the samples selected in the tree are
				// gathered, and the placeholder key N/A is dropped from the map.
				if ((proteinsHash = getSelectedProteinsHash(true)) == null) {
					index = mDesktop.getExperimentTree().getSelection();
					mExperiment.getProteins(proteinsHash = new LinkedHashMap<String, MsMsProteinHit>(),
							index[0], index[1]);
					proteinsHash.remove("N/A");
				}
				if (proteinsHash != null && proteinsHash.size() > 0) {
				        ProteinsClusteringFrame dialog = new ProteinsClusteringFrame(
						mDesktop, mConfig.mTreeViewerConfig.mClusteringConfig, true);
					dialog.setVisible(true);
					// After confirmation the dialog is hidden and the window stays locked while
					// the workers run.
					if (dialog.getValue() == 1) {
						dialog.setVisible(false);
						mGlassPanel.activate(true);
						mStatusBar.setRange(0, 100);
						mStatusBar.setStatus("Computing distances...", 10);
						/* split the distance computation between the available CPUs */
						Vector<MsMsProteinHit> proteinsList = new Vector<MsMsProteinHit>(proteinsHash.values());
						// splitJob divides the protein count among mCpuCount parts. Each worker
						// receives its own index ranges, its ordinal, the number of workers and
						// its own TreeViewerFrame.
						Vector<int[][]> indices = ProteinsClusteringWorker.splitJob(proteinsList.size(), mConfig.mCpuCount);
						for (int i = 0; i < indices.size(); i++) {
							int[][] currentIndices = indices.get(i);
							ProteinsClusteringWorker worker = new ProteinsClusteringWorker(this,
									dialog.getClusteringConfig(), proteinsList, currentIndices,
									new TreeViewerFrame(mDesktop), i, indices.size());
							worker.start();
						}
					}
				}
			} else {
				MScanGuiTools.showInternalMessageDialog(this,
						"Protein sequences not loaded",
						this.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
			}
		} else if (evt.getActionCommand().equals("DAT viewer")) {
			new DatViewer(this);
		} else if (evt.getActionCommand().equals("About")) {
			showAbout();
		} else if (evt.getActionCommand().equals("Help")) {
			getHelp(null);
		} else if (evt.getActionCommand().equals("Check for update")) {
			checkUpdate(true);
		} else if (evt.getActionCommand().equals("Samples")) {
			// Each table frame gets the current tree selection and is built through
			// MScanTableFrameWorker rather than being shown directly.
			MScanTableFrameWorker.createTable( 
					(MScan) mDesktop.getRootPane().getParent(), 
					new SamplesTableFrame(mDesktop));
		} else if (evt.getActionCommand().equals("Prot. families")) {
			MScanTableFrameWorker.createTable(this, 
					new FamiliesTableFrame(mDesktop, 
							mDesktop.getExperimentTree().getSelection(), 
							null, null));
		} else if (evt.getActionCommand().equals("Proteins")) {
			MScanTableFrameWorker.createTable(this, 
					new ProteinsTableFrame(mDesktop, 
							mDesktop.getExperimentTree().getSelection(), 
							null, null));
		} else if (evt.getActionCommand().equals("Peptides")) {
			MScanTableFrameWorker.createTable(this, 
					new PeptidesTableFrame(mDesktop, null, mDesktop.getExperimentTree().getSelection(), 
							null, null));
		} else if (evt.getActionCommand().equals("Queries")) {
			MScanTableFrameWorker.createTable(this, 
					new QueriesTableFrame(mDesktop, null, mDesktop.getExperimentTree().getSelection(), 
							null));
		} else if (evt.getActionCommand().equals("Scan")) {
			new ScanFrame(mDesktop);
		}
	}
	
	/**
	 * Unlocks the window and clears the status bar first, then handles each known worker type; any
	 * other worker goes to the superclass.
	 */
	@Override
	public void workerFinished(MScanWorker worker) {
		mGlassPanel.deactivate(true);
		mStatusBar.resetStatus();
		if (worker instanceof ExpFileReaderWorker) {
			/* get experiment created by reader and print warnings and errors */
			Experiment experiment = ((ExpFileReaderWorker) worker).getExperiment();
			if (experiment != null) {
				// A new tab is considered only when the current tab already holds something: a
				// modified or scanned experiment, or one loaded from a file. An untouched empty
				// tab is reused without asking.
				boolean newTab = false;
				/* ask for new tab if the current experiment is not empty */
				if (mExperiment.isModified() || mExperiment.isScanned()
						|| ((mExperiment.getFilename()) != null && !mExperiment.getFilename().isEmpty())) {
					// With mNewTab set, no question is asked.
					if (mConfig.mNewTab) {
						newTab = true;
					} else {
						int selectedOption = -1;
						// The buttons map to option indices 0 New tab, 1 Current tab and 2 Cancel.
						// Cancel or closing the dialog discards the experiment that was just read.
						if ((selectedOption = MScanGuiTools.showInternalOptionDialog(
								this,
								"Please select where do you want to open the experiment?",
								this.getAppName(),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								new String[]{ "New tab", "Current tab", "Cancel" },
								"New tab")) == JOptionPane.CANCEL_OPTION
								|| selectedOption == JOptionPane.CLOSED_OPTION) {
							return;
						}
						newTab = selectedOption == 0;
					}
				}
				// Passing checkModified as true lets setExperiment ask again before overwriting a
				// modified experiment in the current tab.
				setExperiment(experiment, newTab, true);
				mDesktop.prepareLogFrame("READING EXPERIMENT");
				mDesktop.getLogArea().append(((ExpFileReaderWorker) worker).getMsg());
				// A reader result of 1 means success. For 0 (warnings) or -1 (errors) the log
				// frame is shown together with a matching dialog.
				if (((ExpFileReaderWorker) worker).getResult() != 1) {
					mDesktop.setLogFrameVisible(true);
					if (((ExpFileReaderWorker) worker).getResult() == -1) {
						MScanGuiTools.showInternalMessageDialog(this,
								"There were errors in the reading process.\nSee log for details.",
								this.getAppName() + " error",
								JOptionPane.ERROR_MESSAGE);
					} else if (((ExpFileReaderWorker) worker).getResult() == 0) {
						MScanGuiTools.showInternalMessageDialog(this,
								"There were warnings in the reading process.\nSee log for details.",
								this.getAppName() + " warning",
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		} else if (worker instanceof ExpFileWriterWorker) {
			// The id "exit" is set only by saveExperiments during shutdown, so the application
			// exits once the modified experiments have been written.
			if (worker.getId().equals("exit")) {
				exit();
			} else {
				// A normal save clears the modified flag and refreshes the desktop name, tab
				// tooltip and recent files with the new filename.
				mExperiment.setModified(false);
				mDesktop.setName(mExperiment.getFilename());
				mTabPanel.setToolTipTextAt(mExperimentIndex, 
						MScanSystemTools.getFileTooltip(mDesktop.getName()));
				mConfig.addRecentFile(mExperiment.getFilename());
				updateGui();
			}
		} else if (worker instanceof MScanJythonConsoleWorker) {
			/* show Jython console */
			mStatusBar.setIndeterminate(false);
			((MScanJythonConsoleWorker) worker).getConsole().setVisible(true);
			((MScanJythonConsoleWorker) worker).getConsole().toBack();
			// The console is sent to the back and the desktop frame is reactivated before the
			// command from the sending menu item is run in the console's interpreter.
			mDesktop.activateFrame();
			/* run command specified by sender */
			MScanJythonTools.runCommand(
					((MScanJythonConsoleWorker) worker).getInterpreter(),
					((MScanJythonConsoleWorker) worker).getCommand(),
					((MScanJythonConsoleWorker) worker).getConsole());
		} else if (worker instanceof MScanCheckUpdateWorker) {
			MScanCheckUpdateWorker updateWorker = (MScanCheckUpdateWorker) worker;
			// Update details are shown as HTML in a JEditorPane, styled with the default JLabel
			// font family, weight and size so they look like ordinary dialog text.
			if (updateWorker.isUpdate()) {
				JLabel label = new JLabel();
				Font font = label.getFont();
				StringBuffer style = new StringBuffer(
						new StringBuilder("font-family:").append(
								font.getFamily()).append(";").toString());
				style.append(new StringBuilder("font-weight:").append(
						(font.isBold() ? "bold" : "normal")).append(";")
						.toString());
				style.append(new StringBuilder("font-size:").append(
						font.getSize()).append("pt;").toString());
				StringBuilder html = new StringBuilder(
						new StringBuilder("<html><body style=\"").append(
								style).append("\">").toString());
				html.append("<table>");
				html.append("<tr><td colspan=\"2\">New version available</td></tr>");
				html.append("<tr> </tr>");
				html.append(new StringBuilder("<tr><td>Current:</td><td>")
						.append(updateWorker.getCurrentVersion()).append(
								" (build ").append(updateWorker.getCurrentBuild())
						.append(", ").append(updateWorker.getCurrentDate())
						.append(")</td></tr>").toString());
				html.append(new StringBuilder("<tr><td>New:</td><td>").append(
						updateWorker.getNewVersion()).append(" (build ").append(
						updateWorker.getNewBuild()).append(", ").append(
						updateWorker.getNewDate()).append(")</td></tr>")
						.toString());
				html.append("<tr> </tr>");
				html.append(new StringBuilder(
						"<tr><td colspan=\"2\"><a href=\"").append(
						this.getDownloadUrl()).append("\">").append(
						this.getDownloadUrl()).append("</a></td></tr>")
						.toString());
				html.append("</table>");
				html.append("</body></html>");
				JEditorPane ep = new JEditorPane("text/html", html
						.toString());
				ep.setBorder(null);
				ep.setEditable(false);
				ep.setBackground(label.getBackground());
				// Clicking the download link opens it in the configured browser; an exception
				// while opening it is caught and the dialog stays open.
				ep.addHyperlinkListener(new HyperlinkListener() {
					@Override
					public void hyperlinkUpdate(HyperlinkEvent evt) {
						try {
							if (evt.getEventType().equals(
									HyperlinkEvent.EventType.ACTIVATED)) {
								MScanNetTools.openURL(evt
										.getURL().toString(), mConfig.mBrowser);
							}
						} catch (Exception e) {
						}
					}
				});

				MScanGuiTools.showInternalMessageDialog(this, ep,
						this.getAppName(), JOptionPane.INFORMATION_MESSAGE);
			} else if (updateWorker.getId()
					.equals("on_demand")) {
				// The up-to-date message appears only for a check the user asked for; the start-up
				// check, tagged on_start, stays silent.
				MScanGuiTools.showInternalMessageDialog(this,
						"The application is up to date",
						this.getAppName(), JOptionPane.INFORMATION_MESSAGE);
			}
		} else if (worker instanceof PeptidesReassingWorker) {
			// Only a reassignment that changed something marks the experiment modified, refreshes
			// the GUI and tables, and prints the worker's messages.
			if (((PeptidesReassingWorker) worker).isReassigned()) {
				mExperiment.setModified(true);
				updateGui();
				mDesktop.updateTables();
				worker.printErrorsAndWarnings();
			}
		} else {
			super.workerFinished(worker);
		}
	}
	
	/**
	 * Unlocks the GUI the worker had locked before showing the error, so the window is usable
	 * again.
	 */
	public void workerError(MScanWorker worker, MScanException mse) {
		worker.unlockGui();
		MScanGuiTools.showInternalMessageDialog(this,
				mse.toString(), this.getAppName() + " error",
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		// Any selection change on the tab panel resyncs the current-experiment fields with the
		// newly selected tab.
		if (evt.getSource() == mTabPanel && mTabPanel != null) {
			selectExperiment();
		}
	}
	
	@Override
	public void windowClosing(WindowEvent evt) {
		// Closing goes through closeApp; with DO_NOTHING_ON_CLOSE the window stays open unless
		// closeApp exits.
		closeApp();
	}
	
	/**
	 * Handlers for the macOS application menu (macify ApplicationEvent here, java.awt.desktop
	 * events below). They take over Exit, About and Configuration, which setMenu leaves out on
	 * macOS.
	 */
	public void handleQuit(ApplicationEvent event) {
		closeApp();
	}

	public void handleAbout(ApplicationEvent event) {
		showAbout();
		// Marks the event as handled so the system does not also show its own About box.
		event.setHandled(true);
	}

	public void handlePreferences(ApplicationEvent event) {
		PreferencesFrame dialog = new PreferencesFrame(mDesktop);
		dialog.setVisible(true);
		if (dialog.getValue() == 1) {
			setConfig(dialog.getMascotScanConfig());
		}
		dialog.close();
	}
	
    /**
     * Same actions as the handlers above, through the java.awt.desktop callback types.
     */
    public void handleAbout(AboutEvent e) {
        showAbout();
    }

    public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
        closeApp();
    }

    public void handlePreferences(PreferencesEvent evt) {
        PreferencesFrame dialog = new PreferencesFrame(mDesktop);
        dialog.setVisible(true);
        if (dialog.getValue() == 1) {
            setConfig(dialog.getMascotScanConfig());
        }
        dialog.close();
    }
	
	@Override
	public String getAppName() {
		return MScanVer.APP_NAME;
	}
	
	@Override
	public String getAppVersion() {
        return new StringBuilder(String.valueOf(MScanVer.APP_VERSION)).append(
                        " (build ").append(MScanVer.APP_BUILD).append(", ").append(
                        MScanVer.APP_DATE).append(")").toString();
	}
	
	@Override
	public MScanAppConfig getConfig() {
		return mConfig;
	}

	public ImageIcon getIcon() {
		return MScanGuiTools.getImageIcon("MScan16");
	}
	
    /**
     * Opens the specified help page in the external browser.
     */
    public void getHelp(String helpStr) {
        String appPath = null, indexStr = null;
        File helpFile = null;
        // A null name opens the index page. The path is built as <app dir>/help/MScan/<name>.html;
        // for example "filters" gives .../help/MScan/filters.html.
        if (helpStr == null) {
            helpStr = "index";
        }
        appPath = MScanSystemTools.getAppDir(this.getClass());
        helpStr = new StringBuilder(
                        new StringBuilder(String.valueOf(appPath)).append(
                                        File.separatorChar).append("help")
                                        .append(File.separatorChar).append("MScan")
                                        .append(File.separatorChar).toString()).append(
                        helpStr).append(".html").toString();
        helpFile = new File(helpStr);
        // A missing, unreadable or directory path is reported instead of launching the browser.
        if (!helpFile.exists() || !helpFile.canRead() || helpFile.isDirectory()) {
            MScanGuiTools.showInternalMessageDialog(this,
                            "Unable to open help!",
                            this.getAppName() + " error",
                            JOptionPane.ERROR_MESSAGE);
        } else {
            // The absolute path is turned into a file URL for the browser.
            helpStr = "file:///" + helpStr;
            indexStr = new StringBuilder("file:///")
                            .append(appPath).append(File.separatorChar).append("help")
                            .append(File.separatorChar).append("MScan")
                            .append(File.separatorChar).append("index.html")
                            .toString();
            try {
                MScanNetTools.openURL(helpStr, mConfig.mBrowser);
            } catch (Exception mse) {
                MScanGuiTools.showInternalMessageDialog(this,
                                "Error while running external browser",
                                this.getAppName() + " error",
                                JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
	public String getUpdateUrl() {
		return "http://mscan.example/mscan/download/MScan.properties";
	}
	
	public String getDownloadUrl() {
        return "http://mscan.example/mscan";
	}
	
    /**
     * Searches only when the selected frame is a table frame. Null or blank text is ignored, and
     * the text is trimmed and upper-cased before the search. On no match a message is shown, the
     * frame is selected again and the find panel is reopened.
     */
    public void find(String text, boolean up, boolean exact) {
        JInternalFrame frame = null;
        if (text == null || (text = text.trim()).length() == 0) {
            return;
        }
        if ((frame = mDesktop.getSelectedFrame()) != null
                        && frame instanceof MScanTableFrame) {
            if (!((MScanTableFrame) frame).find(text.toUpperCase(), up, exact)) {
                MScanGuiTools.showInternalMessageDialog(this,
                                new StringBuilder("Cannot find string ").append(text)
                                                .toString(), this.getAppName(),
                                JOptionPane.INFORMATION_MESSAGE);
                try {
                    frame.setSelected(true);
                } catch (PropertyVetoException ex) {
                }
                toggleFindPanel(true);
            }
        }
    }
    
    public void toggleFindPanel(boolean set) {
    	mStatusBar.getFindPanel().toggleView(true);
    }
    
    public void findPanelToggled(boolean isVisible) {
    }
    
    /**
     * With all set the worker is tagged on_demand, so workerFinished also reports "up to date".
     * Otherwise it is tagged on_start and only a found update is shown.
     */
    protected void checkUpdate(boolean all) {
        mGlassPanel.activate(true);
        mStatusBar.setIndeterminate(true);
        mStatusBar.setStatus("Checking for updates...");
        MScanCheckUpdateWorker worker = new MScanCheckUpdateWorker(this);
        worker.setId(all ? "on_demand" : "on_start");
        worker.addWorkerListener(this);
        worker.start();
    }
	
	public Experiment getExperiment() {
		return mExperiment;
	}
	
    public int getExperimentCount() {
    	// Returns 0 before the experiment list exists.
    	return mExperiments == null ? 0 : mExperiments.size();
    }
    
    public void selectExperiment() {
    	selectExperiment(-1);
    }
    
    /**
     * An index of -1 means following the tab panel's selection. The index picks the matching
     * entries from all three parallel lists, so they must already line up with the tabs; updateGui
     * then refreshes the title and menus.
     */
    public void selectExperiment(int index) {
        mExperimentIndex = index == -1 ? 
        		mTabPanel.getSelectedIndex() : index;
        mExperiment = mExperiments.get(mExperimentIndex);
        mUndoExperiment = mUndoExperiments.get(mExperimentIndex);
        mDesktop = (MScanDesktopPane) mDesktops.get(mExperimentIndex);
        updateGui();
    }
    
    /**
     * Installs an experiment in the current tab or in a new one. Returns false when the experiment
     * is null or the user declines, and true once it is installed.
     */
    public boolean setExperiment(Experiment newExperiment, boolean newTab,
			boolean checkModified) {
    	JSplitPane splitPane = null;
    	int selectedOption = -1;
		if (newExperiment != null) {
			// Only overwriting a modified experiment in the current tab prompts. The third button,
			// Open in new tab, comes back as CANCEL_OPTION because it sits in the third slot of a
			// YES_NO_CANCEL dialog.
			if (!newTab && checkModified && mExperiment.isModified()) {
				selectedOption = MScanGuiTools.showInternalOptionDialog(this,
						"The experiment in the current tab was modified.\nDo you want to continue?",
						this.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, null,
						new String[]{ "Yes", "No", "Open in new tab" }, "Open in new tab");
				if (selectedOption == JOptionPane.NO_OPTION
						|| selectedOption == JOptionPane.CLOSED_OPTION) {
					return false;
				} else {
					newTab = selectedOption == JOptionPane.CANCEL_OPTION;
				}
			}
			// A new tab appends an empty placeholder and selects it, so the set below replaces
			// that placeholder. Reusing the current tab closes its frames first.
			if (newTab) {
				/* new tab */
				addExperiment();
			} else {
				/* current tab */
				mDesktop.removeAllFrames();
			}
			mExperiments.set(mExperimentIndex, newExperiment);
			// Clears the undo slot, so undo reaches back only one step: undo installs the stored
			// copy, and this line then clears it.
			mUndoExperiments.set(mExperimentIndex, null);
			mDesktop.setName(newExperiment.getFilename() != null 
					&& newExperiment.getFilename().length() != 0 
					? newExperiment.getFilename() : "no file");
			if (newExperiment.getFilename() != null && newExperiment.getFilename().length() > 0) {
				mConfig.addRecentFile(newExperiment.getFilename());
			}
			mTabPanel.setToolTipTextAt(mExperimentIndex, 
					MScanSystemTools.getFileTooltip(mDesktop.getName()));
			/* update menus etc */
			selectExperiment();
			setTabTitle();
			/* create new tree */
			splitPane = (JSplitPane)mDesktop.getParent();
			splitPane.setLeftComponent(
					new ExperimentTree(this, mDesktops, mExperiments, mExperimentIndex));
			splitPane.setDividerLocation(270);
	        splitPane.setLastDividerLocation(1);
			splitPane.requestFocus();
			return true;
		}
		return false;
	}
	
	/**
	 * Appends an empty experiment with matching entries in all three lists and puts a new tree and
	 * desktop in a split pane as the last tab. The lists grow before the tab is added and
	 * selected, so the tab change handler finds entries at the new index.
	 */
	private void addExperiment() {
		MScanDesktopPane newDesktop = null;
		JSplitPane splitPane = null;
		Experiment newExperiment = null;
		newExperiment = Experiment.createEmpty("New experiment", mConfig.mDb, mConfig.mDbEngine);
		mExperiments.add(newExperiment);
		mUndoExperiments.add(null);
		newDesktop = new MScanDesktopPane(this, "no file");
		mDesktops.add(newDesktop);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
				new ExperimentTree(this, mDesktops, mExperiments, mExperiments.size() - 1), 
				newDesktop);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(270);
        splitPane.setLastDividerLocation(1);
		mTabPanel.addTab(newExperiment.getName(), null, splitPane, 
				MScanSystemTools.getFileTooltip(newDesktop.getName()));
		mTabPanel.setSelectedIndex(mExperiments.size() - 1);
        newDesktop.setLogFrame();
		selectExperiment();
	}
	
	/**
	 * Closes the current tab, returning false when ask is set and the user declines for a modified
	 * experiment. The entries are removed from all three lists before the tab itself is removed.
	 */
	private boolean closeExperiment(boolean ask) {
		if (ask && mExperiment.isModified() 
				&& MScanGuiTools.showInternalConfirmDialog(this,
				"The experiment in the current tab was modified.\nDo you want to continue?",
				this.getAppName(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return false;
		}
		/* remove all frames */ 
		mDesktop.removeAllFrames();
		/* remove current objects */
		mExperiments.remove(mExperimentIndex);
		mUndoExperiments.remove(mExperimentIndex);
    	mDesktops.remove(mExperimentIndex);
    	// When the last experiment goes, an empty one is added first so the tab panel never runs
    	// empty. Its entries sit at list index 0 while the old tab still holds tab index 0, so
    	// removing that tab leaves lists and tabs aligned again.
    	if (mExperiments.size() == 0) {
    		addExperiment();
    		mTabPanel.remove(mExperimentIndex);
    	} else {
    		// Removing the tab moves the selection; selectExperiment then loads the entries at the
    		// new selected index.
    		mTabPanel.remove(mExperimentIndex);
    		selectExperiment();
    	}
    	return true;
	}
	
	/**
	 * A null filename opens a chooser and remembers its folder; cancelling the chooser does
	 * nothing. The file is read by an ExpFileReaderWorker with the format taken from the
	 * extension, and workerFinished places the result in a tab.
	 */
	private void openExperiment(String filename) {
		MScanJFileChooser fileChooser = null; 
		ExpFileReaderWorker worker = null;
		int fileFormat = -1;
        /* choose file */
        if (filename == null) {
            fileChooser = ExpFile.getFileChooser(false, mConfig.mExpDir);
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                mConfig.mExpDir = fileChooser.getSelectedFile().getParent();
                filename = fileChooser.getSelectedFile().getPath();
            }
        }
		/* open experiment */
		if (filename != null) {
			// checkFile rejects a path that does not exist or cannot be opened, such as a
			// recent-file entry whose file has since been removed.
			if (MScanSystemTools.checkFile(filename)) {
		        mGlassPanel.activate(true, true);
		        mStatusBar.setRange(0, 100);
		        mStatusBar.setStatus("Loading experiment...", 0);
		        fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(filename));
		        worker = new ExpFileReaderWorker(this, filename, fileFormat);
		        worker.addWorkerListener(this);
		        worker.start();	
			} else {
				MScanGuiTools.showInternalMessageDialog(this,
						"The selected file does not exist or cannot be opened!",
						this.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void saveExperiment(Experiment experiment, String fileName) {
    	ExpFileWriterWorker worker = null;
		int fileFormat = -1;
		// The chooser's default name is the experiment's filename, then its name, and otherwise
		// empty.
		String defName = "";
		/* choose file */
		if ((fileName == null || fileName.isEmpty())) {
			if (experiment.getFilename() != null && !experiment.getFilename().isEmpty()) {
				defName = experiment.getFilename();
			} else if (experiment.getName() != null && !experiment.getName().isEmpty()) {
				defName = experiment.getName();
			}
			MScanJFileChooser fileChooser = new MScanJFileChooser(mConfig.mExpDir);
			fileChooser.setFileFilters(ExpFile.getFileFormats(true));
			fileChooser.setSelectedFile(new File(defName));
			if (fileChooser.showSaveDialog(mDesktop) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			mConfig.mExpDir = fileChooser.getSelectedFileWithExt().getParent();
			fileName = fileChooser.getSelectedFileWithExt().getPath();
		}
		/* use the default format for an unknown extension */
		if ((fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(fileName))) == 0) {
			fileName = MScanSystemTools.replaceExtension(fileName, ExpFile.getExtension(1));
			fileFormat = 1;
		}
		/* write experiment */
		mDesktop.prepareLogFrame("WRITING EXPERIMENT");
		mGlassPanel.activate(true, true);
        mStatusBar.setRange(0, 100);
        mStatusBar.setStatus("Writing experiment...", 0);
		worker = new ExpFileWriterWorker(this, experiment, fileName, fileFormat);
		worker.addWorkerListener(this);
		worker.setProgressArea(getDesktop().getLogArea());
		worker.start();
	}
	
	/**
	 * Used at shutdown: it asks for a filename for each experiment that has none, then writes all
	 * of them in one worker tagged "exit", and workerFinished exits when it completes. Returns
	 * true once the worker has started.
	 */
	private boolean saveExperiments(List<Experiment> experiments) {
		boolean save = false;
		ExpFileWriterWorker worker = null;
		MScanJFileChooser fileChooser = null;
		String fileName = null;
		int fileFormat = -1;
		List<String> fileNames = new ArrayList<>(experiments.size());
		List<Integer> fileFormats = new ArrayList<>(experiments.size());
		/* check names */
		for (int i = 0; i < experiments.size(); i++) {
			/* choose file */
			if ((fileName = experiments.get(i).getFilename()) == null || fileName.length() == 0) {
				fileName = experiments.get(i).getName();
    			fileChooser = new MScanJFileChooser(mConfig.mExpDir);
    			fileChooser.setFileFilters(ExpFile.getFileFormats(true));
    			fileChooser.setSelectedFile(new File(fileName));
				fileName = (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION)
						? fileChooser.getSelectedFileWithExt().getPath() : null;
			}
			// A cancelled chooser stores null in all three lists at that position, keeping them
			// aligned for the worker. The list passed in comes from getModified, so mExperiments
			// itself is not changed.
			if (fileName == null) {
				experiments.set(i, null);
				fileNames.add(i, null);
				fileFormats.add(i, null);
			} else {
				/* use the default format for an unknown extension */
				if ((fileFormat = ExpFile.getFileFormat(MScanSystemTools.getExtension(fileName))) == 0) {
					fileName = MScanSystemTools.replaceExtension(fileName, ExpFile.getExtension(1));
					fileFormat = 1;
				}
				fileNames.add(i, fileName);
				fileFormats.add(i, fileFormat);
			}
		}

		save = true;
		mGlassPanel.activate(true, true);
        mStatusBar.setRange(0, 100);
        mStatusBar.setStatus("Writing experiment" + (experiments.size() > 1 ? "s" : "") + "...", 0);
    	mDesktop.prepareLogFrame("WRITING EXPERIMENT" + (experiments.size() > 1 ? "S" : ""));
		worker = new ExpFileWriterWorker(this, experiments, fileNames, fileFormats);
		worker.setId("exit");
		worker.addWorkerListener(this);
		worker.setProgressArea(getDesktop().getLogArea());
		worker.start();
		return save;
	}
	
	/**
	 * Collects the modified experiments in tab order into a new list.
	 */
	private List<Experiment> getModified() {
		List<Experiment> modified = new ArrayList<Experiment>();
		for (int i = 0; i < mExperiments.size(); i++) {
			if (mExperiments.get(i).isModified()) {
				modified.add(mExperiments.get(i));
			}
		}
		return modified;
	}
	
	/**
	 * Stops at the first modified experiment and returns true; returns false if there is none.
	 */
	private boolean checkModified() {
		boolean modified = false;
		for (int i = 0; i < mExperiments.size(); i++) {
			if ((modified = mExperiments.get(i).isModified())) {
				break;
			}
		}
		return modified;
	}

    /**
     * Returns the index of the first tab whose title equals the name exactly, or -1.
     */
    public int existsExperimentLabel(String experimentName) {
        int i, nr = -1 ;
        for(i = 0; i < mTabPanel.getTabCount(); i++){
            if(mTabPanel.getTitleAt(i).equals(experimentName))  {
            	nr=i;
            	break;
            }
        }
        return nr;
    }
	
	public boolean existsExperiment(String experimentName) {
		boolean exists = false;
		if (mExperiments != null) {
			for (int i = 0; i < mExperiments.size(); i++) {
			    if (mExperiments.get(i).getName().equals(experimentName)) {
					exists = true;
			        break;
				}
			}
		}
		return exists;
	}
	
	/**
	 * Returns the name unchanged if it is free; otherwise it appends the lowest free number
	 * starting at 2. For example, with "Exp" and "Exp 2" taken it returns "Exp 3".
	 */
	public String nextExperimentName(String experimentName) {
		int experimentNr = 2;
		if (mExperiments.size() > 0 && this.existsExperiment(experimentName)) {
			while (this.existsExperiment(experimentName + " " + String.valueOf(experimentNr))) {
				experimentNr++;
			}
			experimentName += " " + String.valueOf(experimentNr);
		}
		return experimentName;
	}
	
	/**
	 * undo changes
	 */
	public void undo() {
		// Undo needs the configuration flag and a stored copy; passing checkModified as false
		// replaces the current tab without asking.
		if (mConfig.mEnableUndo && mUndoExperiment != null) {
			setExperiment(mUndoExperiment, false, false);
		}
	}
	
	/**
	 * Returns null unless the active frame is a families table.
	 */
	public Vector<MsMsProteinFamily> getSelectedFamilies() {
	    JInternalFrame activeFrame = null;
	    /* families */
	    Vector<MsMsProteinFamily> familiesList = null; 
	    if ((activeFrame = mDesktop.getSelectedFrame()) != null) {
	        if (activeFrame instanceof FamiliesTableFrame) {
	            familiesList = ((FamiliesTableFrame)activeFrame).getSelectedFamilies();
	        }
	    }
	    return familiesList;
	}
	
	
	/**
	 * The map is keyed by family id in selection order; a repeated id keeps its first position but
	 * holds the later family. Returns null when no families table is active.
	 */
	public LinkedHashMap<String, MsMsProteinFamily> getSelectedFamiliesHash() {
	    Vector<MsMsProteinFamily> familiesList = null;
	    LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
	    if ((familiesList = getSelectedFamilies()) != null) {
	    	familiesHash = new LinkedHashMap<String, MsMsProteinFamily>(familiesList.size());
	        for (int i = 0; i < familiesList.size(); i++) {
	        	familiesHash.put(familiesList.get(i).getId(), familiesList.get(i));
	        }
	        return familiesHash;
	    }
	    return familiesHash;
	}
	
	/**
	 * Reads the selection of the active proteins or families table. An empty selection returns
	 * null, so callers can fall back to all proteins. With removeNA, the first entry equal to an
	 * MsMsProteinHit built from "N/A" is removed, which relies on that class's equals.
	 */
	public Vector<MsMsProteinHit> getSelectedProteins(boolean removeNA) {
	    JInternalFrame activeFrame = null;
	    /* proteins */
	    Vector<MsMsProteinHit> proteinHitsList = null; 
	    int naIndex = -1;
	    if ((activeFrame = mDesktop.getSelectedFrame()) != null) {
	        if (activeFrame instanceof ProteinsTableFrame) {
	            proteinHitsList = ((ProteinsTableFrame)activeFrame).getSelectedProteins();
	        } else if (activeFrame instanceof FamiliesTableFrame) {
	        	proteinHitsList = ((FamiliesTableFrame)activeFrame).getSelectedProteins();
	        }
	    }
	    if (proteinHitsList == null || proteinHitsList.size() == 0) {
	        proteinHitsList = null;
	    } else if (removeNA) {
	    	if ((naIndex = proteinHitsList.indexOf(new MsMsProteinHit("N/A"))) != -1) {
	    		proteinHitsList.remove(naIndex);
	    	}
	    }
	    return proteinHitsList;
	}
	
	/**
	 * The map is keyed by protein id in selection order, and is null when getSelectedProteins
	 * finds nothing.
	 */
	public LinkedHashMap<String, MsMsProteinHit> getSelectedProteinsHash(boolean removeNA) {
	    Vector<MsMsProteinHit> proteinHitsList = null;
	    LinkedHashMap<String, MsMsProteinHit> proteinHitsHash = null;
	    if ((proteinHitsList = getSelectedProteins(removeNA)) != null) {
			proteinHitsHash = new LinkedHashMap<String, MsMsProteinHit>(proteinHitsList.size());
	        for (int i = 0; i < proteinHitsList.size(); i++) {
				proteinHitsHash.put(proteinHitsList.get(i).getId(), proteinHitsList.get(i));
	        }
	        return proteinHitsHash;
	    }
	    return proteinHitsHash;
	}
	
    /**
     * Takes peptides from an active peptides, proteins or families table; returns null for any
     * other frame or when no frame is active.
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides() {
    	JInternalFrame activeFrame = null;
    	Vector<MsMsPeptideHit> selectedPeptides = null;
		if ((activeFrame = mDesktop.getSelectedFrame()) != null) {
			if (activeFrame instanceof PeptidesTableFrame) {				
				selectedPeptides = ((PeptidesTableFrame) activeFrame).getSelectedPeptides();
			}
	        if (activeFrame instanceof ProteinsTableFrame) {
	            selectedPeptides = ((ProteinsTableFrame)activeFrame).getSelectedPeptides();
	        } else if (activeFrame instanceof FamiliesTableFrame) {
	        	selectedPeptides = ((FamiliesTableFrame)activeFrame).getSelectedPeptides();
	        }
		}
		return selectedPeptides;
	}

    /**
     * Returns null unless the active frame is a queries table.
     */
    public Vector<MsMsQuery> getSelectedQueries() {
    	JInternalFrame activeFrame = null;
    	Vector<MsMsQuery> selectedPeptides = null;
		if ((activeFrame = mDesktop.getSelectedFrame()) != null) {
			if (activeFrame instanceof QueriesTableFrame) {				
				selectedPeptides = ((QueriesTableFrame) activeFrame).getSelections();
			}
		}
		return selectedPeptides;
	}
	
	/**
	 * Reads families from a text file into the current experiment. If the experiment is scanned
	 * and checkFamilies reports no matching proteins, the user is told and the experiment is not
	 * marked modified; otherwise it is marked modified. A read failure shows the error message.
	 */
	private void importFamilies() {
		MScanJFileChooser fileChooser = null;
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		String msgStr = null;
		/* choose file */
        fileChooser = new MScanJFileChooser(mConfig.mTxtDir); 
        fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			String filename = fileChooser.getSelectedFile().getPath();
			mConfig.mTxtDir = fileChooser.getSelectedFile().getParent();
			try {
				/* import families */
				familiesHash = MsMsProteinFamilyTools.readFamilies(filename);
				mExperiment.setFamilies(familiesHash);
				/* show message */
				msgStr = "Number of loaded families: " + String.valueOf(familiesHash.size());
				if (mExperiment.isScanned() && !mExperiment.checkFamilies()) {
					msgStr += "\nNo proteins matching to families found.";					
				} else {
					mExperiment.setModified(true);
				}
				MScanGuiTools.showInternalMessageDialog(this, msgStr, this.getAppName(),
                        JOptionPane.INFORMATION_MESSAGE);
				/* refresh gui */
				updateGui();
			} catch (MScanException mse) {
                MScanGuiTools.showInternalMessageDialog(this, mse.toString(),
                		this.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}	
		}
	}
	
	/**
	 * Exports the families selected in the active families table or, when none are selected, all
	 * families of the experiment.
	 */
	private void exportFamilies() {
		MScanJFileChooser fileChooser = null;
		LinkedHashMap<String, MsMsProteinFamily> familiesHash = null;
		/* check */
        if (!mExperiment.hasFamilies()) {
			MScanGuiTools.showInternalMessageDialog(this, "No protein families defined.", 
					this.getAppName() + " error", JOptionPane.ERROR_MESSAGE);				
		} else {
			/* get selected or all families as hash */
	        if ((familiesHash = getSelectedFamiliesHash()) == null) {
			    familiesHash = mExperiment.getFamilies();
			}
			if (familiesHash != null && familiesHash.size() != 0) {
		       /* choose file */
	            fileChooser = new MScanJFileChooser(mConfig.mTxtDir); 
	            fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
		        if (fileChooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
			        try {
			        	MsMsProteinFamilyTools.writeFamilies(
			        		fileChooser.getSelectedFileWithExt().getPath(), familiesHash);
				        // The folder is remembered only after the write has succeeded.
				        mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
				        MScanGuiTools.showInternalMessageDialog(this, "Number families saved: " + 
						    String.valueOf(familiesHash.size()), this.getAppName(), 
						    JOptionPane.INFORMATION_MESSAGE);
			        } catch (MScanException mte) {
	                    MScanGuiTools.showInternalMessageDialog(this, mte.toString(),
	                    		this.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			        }
		        }
			}
		}
	}
	
	/**
	 * Refuses a tree selection that gives exactly one sample. The log frame is titled from the
	 * selected range and shown before the worker starts, because the worker writes its progress
	 * there.
	 */
	private void reassingPeptides() {
		int[] index = mDesktop.getExperimentTree().getSelection();
		Sample[] samples = mExperiment.getSamples(index);
		PeptidesReassingWorker worker = null;
		if (samples.length == 1) {
			MScanGuiTools.showInternalMessageDialog(this, "The entire experiment or a group of samples must be selected.", 
					this.getAppName() + " error", JOptionPane.ERROR_MESSAGE);				
		} else {
			mGlassPanel.activate(true, true);
			mDesktop.prepareLogFrame(
					SampleTools.getFrameTitle("REASSIGNING PEPTIDES: ", mExperiment, index[0], index[1]));
			mDesktop.setLogFrameVisible(true);
			worker = new PeptidesReassingWorker(this, samples);
			worker.mStatusBar.setRange(0, 100);
			worker.mStatusBar.setStatus("Reassigning peptides...", 0);
    		worker.setProgressArea(mDesktop.getLogArea());
			worker.addWorkerListener(this);
			worker.start();
	    }
	}
	
    /**
     * A null config from the dialog leaves the current settings unchanged.
     */
    private void setConfig(MScanConfig config) {
        if (config != null) {
            mConfig.setConfig(config);
        }	
    }

    /**
     * Printing needs a selected table frame; otherwise an error message is shown.
     */
    private void printTable() {
        PrintSettingsFrame dialog = null;
        JInternalFrame frame = null;
        /* check */
        if ((frame = mDesktop.getSelectedFrame()) != null && frame instanceof MScanTableFrame) {
            dialog = new PrintSettingsFrame(mDesktop);
            dialog.setVisible(true);
            dialog.close();
        } else {
        	MScanGuiTools.showInternalMessageDialog(this,
        			"There are no selected tables.", this.getAppName(),
        			JOptionPane.ERROR_MESSAGE);
        }
    }
    
	private void showAbout() {
		MScanGuiTools.showInternalMessageDialog(this, this.getAppName() + " " + this.getAppVersion() + "\n" +
				MScanSystemTools.getJavaVmName() + " " + MScanSystemTools.getJavaVersion() + 
				APP_INFO,  
				"About", JOptionPane.INFORMATION_MESSAGE, MScanGuiTools.getImageIcon("MScan48"));
	}
	
	/**
	 * Does nothing while the glass panel is active, so the application cannot exit during a
	 * running worker. With modified experiments, Yes saves them and exits when the write finishes,
	 * No exits at once, and closing the dialog cancels.
	 */
	private void closeApp() {
		int save = JOptionPane.NO_OPTION;
		/* check active threads ... */
		if (!mGlassPanel.isActive()) {
			/* check modified experiments */
			if (checkModified()) {
				save = MScanGuiTools.showInternalConfirmDialog(this, "Save modified experiments before exit?",
						this.getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (save == JOptionPane.YES_OPTION) {
					saveExperiments(getModified());
				} else if (save == JOptionPane.NO_OPTION) {
					exit();
				}
			} else {
				exit();
			}
		}
	}
	
	/**
	 * Writes the settings to their init file, and a failed write does not stop the exit; then it
	 * ends the JVM.
	 */
	private void exit() {
        try {
	    	mConfig.writeInitFile(mConfig.getInitFile(getAppName()));
        } catch (MScanException mse) {
        	/* fail silently */
        }
    	System.exit(0);
	}
	
	/**
	 * window gui
	 */
	protected void doGui() {
		/* 1. set look and feel */
		setLookAndFeel();
		/* 2. set tool tips */
		setToolTipManager();
		/* 3. subcomponents */
		mTabPanel = new JTabbedPane();
		// The custom tab look is used only outside macOS.
		if (!MScanSystemTools.isMacOS()) {
			mTabPanel.setUI(new MScanPgsTabbedPanePlaf(this));
		}
		// Change events from the tab panel drive selectExperiment; the popup offers Close and
		// Close all on the tabs.
		mTabPanel.addChangeListener(this);
		mTabPanel.setFocusable(false);
		mTabPanel.setBorder(BorderFactory.createEtchedBorder());
		mTabPanel.setComponentPopupMenu(getTabPanelPopup());
		mStatusBar = new MScanStatusPanel(this);
		mStatusBar.setPreferredSize(new Dimension(100, 25));
		mStatusBar.addPanelListener(this);
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
        // The whole toolbar row follows the mShowToolbar setting.
        toolbarPanel.setVisible(mConfig.mShowToolbar);
		mFileToolbar = getFileToolBar();
		toolbarPanel.add(mFileToolbar);
		mScanToolbar = getScanToolBar();
		toolbarPanel.add(mScanToolbar);
		mDataToolbar = getDataToolBar();
		toolbarPanel.add(mDataToolbar);
		mImportExportToolbar = getImportExportToolBar();
		toolbarPanel.add(mImportExportToolbar);
		mToolsToolbar = getToolsToolBar();
		toolbarPanel.add(mToolsToolbar);
		mHelpToolbar = getHelpToolBar();
		toolbarPanel.add(mHelpToolbar);
		/* 4. set components */
		getContentPane().add(mTabPanel, BorderLayout.CENTER);
		getContentPane().add(toolbarPanel, java.awt.BorderLayout.NORTH);
		getContentPane().add(mStatusBar, BorderLayout.SOUTH);
		/* 5. set menubar */
		setMenu();
		/* 6. set key bindings */
		setKeyBindings();
		/* 7. additional settings */
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		// The window is maximised unless isMacOSYosemite is true, in which case the screen-size
		// setSize above applies.
		if (!MScanSystemTools.isMacOSYosemite()) {
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		// Closing is left to windowClosing and closeApp, which keep the window open while a worker
		// runs or when the user cancels.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		// The glass panel blocks input while workers run; the activate and deactivate calls in
		// this class switch it on and off.
		mGlassPanel = new MScanGlassPanel();
		mGlassPanel.setWaitIcon(MScanGuiTools.getImageIcon("gears.gif"));
		setGlassPane(mGlassPanel);
		/* 8. set icon */
		setIconImage(MScanGuiTools.getImageIcon(MScanSystemTools.isMacOS() ? "MScan64" : "MScan32").getImage());
		/* 9. show this window */
		setVisible(true);
	}
	
	/**
	 * menu
	 */
	private void setMenu() {
		// Builds the menu bar in a fixed order. updateMenu, setWindowMenu, setRecentSubmenu and
		// actionPerformed address menus and items by position, with separators counted, so
		// inserting or moving an item here shifts those indices. In File, 2 is Recent, 4 Save, 7
		// Close, 10 Import and 11 Export.
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = null;
		JMenu submenu = null;
    	int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		boolean isMacOS = MScanSystemTools.isMacOS();
		/* menu bar */
		menuBar.setVisible(true);
		this.setJMenuBar(menuBar);
		/* 0 - file */
		menuBar.add(menu = MScanGuiTools.createMenu("File", KeyEvent.VK_F));
		menu.add(MScanGuiTools.createMenuItem("New", KeyEvent.VK_N, KeyEvent.VK_N, this, null));
		menu.add(MScanGuiTools.createMenuItem("Open", KeyEvent.VK_O, KeyEvent.VK_O, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Recent files...", KeyEvent.VK_R));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Save", KeyEvent.VK_S, KeyEvent.VK_S, this, null));
		menu.add(MScanGuiTools.createMenuItem("Save as", KeyEvent.VK_A, KeyEvent.VK_S, keyMask | KeyEvent.SHIFT_MASK, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Close", KeyEvent.VK_C, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("Close all", KeyEvent.VK_C, -1, this, null));
		menu.addSeparator();
		menu.add(submenu = MScanGuiTools.createMenu("Import...", KeyEvent.VK_I));
		submenu.add(MScanGuiTools.createMenuItem("Protein sequences", KeyEvent.VK_S, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Protein families", KeyEvent.VK_A, -1, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Export...", KeyEvent.VK_E));
		submenu.add(MScanGuiTools.createMenuItem("Queries list", KeyEvent.VK_Q, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Peptides & proteins list", KeyEvent.VK_P, -1, this, null));
		submenu.addSeparator();
		submenu.add(MScanGuiTools.createMenuItem("Protein sequences", KeyEvent.VK_R, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Protein families", KeyEvent.VK_F, -1, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Print", KeyEvent.VK_P, -1, this, null));
		// Exit, Configuration and About are left out on macOS, where the application-menu handlers
		// replace them. They come after every indexed item, so the positions stay the same on all
		// platforms.
		if (!isMacOS) {
			menu.addSeparator();
			menu.add(MScanGuiTools.createMenuItem("Exit", KeyEvent.VK_X, KeyEvent.VK_F4, KeyEvent.ALT_MASK, this, null));
		}
		/* 1 - edit */
		menuBar.add(menu = MScanGuiTools.createMenu("Edit", KeyEvent.VK_E));
		menu.add(MScanGuiTools.createMenuItem("Undo", KeyEvent.VK_U, KeyEvent.VK_Z, this, null));
		menu.add(MScanGuiTools.createMenuItem("Copy", KeyEvent.VK_C, KeyEvent.VK_C, this, null));
		menu.add(MScanGuiTools.createMenuItem("Find", KeyEvent.VK_F, KeyEvent.VK_F, this, null));
		if (!isMacOS) {
			menu.addSeparator();
			menu.add(MScanGuiTools.createMenuItem("Configuration", KeyEvent.VK_C, -1, this, null));
		}
		menuBar.add(menu);
		/* 2 - data */
		menuBar.add(menu = MScanGuiTools.createMenu("Data", KeyEvent.VK_D));
		// Data starts disabled; updateMenu enables it once the experiment is scanned.
		menu.setEnabled(false);
		menu.add(submenu = MScanGuiTools.createMenu("Peptides", KeyEvent.VK_P));
		submenu.add(MScanGuiTools.createMenuItem("Find peptides", KeyEvent.VK_I, KeyEvent.VK_I, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Filter peptides", KeyEvent.VK_E, KeyEvent.VK_E, this, null));
		submenu.addSeparator();
		submenu.add(MScanGuiTools.createMenuItem("Update peptides", KeyEvent.VK_U, -1, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Proteins", KeyEvent.VK_R));
		submenu.add(MScanGuiTools.createMenuItem("Find proteins", KeyEvent.VK_P, KeyEvent.VK_P, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Filter proteins", KeyEvent.VK_R, KeyEvent.VK_R, this, null));
		submenu.addSeparator();
		submenu.add(MScanGuiTools.createMenuItem("Update proteins", KeyEvent.VK_U, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Reassign peptides", KeyEvent.VK_A, -1, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Families", KeyEvent.VK_F));
		submenu.add(MScanGuiTools.createMenuItem("Filter families", KeyEvent.VK_F, -1, this, null));
		submenu.addSeparator();
		submenu.add(MScanGuiTools.createMenuItem("Create families", KeyEvent.VK_C, -1, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Samples", KeyEvent.VK_S));
		submenu.add(MScanGuiTools.createMenuItem("Cluster samples (proteins)", KeyEvent.VK_R, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Cluster samples (peptides)", KeyEvent.VK_P, -1, this, null));
		menu.addSeparator();		
		menu.add(submenu = MScanGuiTools.createMenu("Processing", KeyEvent.VK_S));
		submenu.add(MScanGuiTools.createMenuItem("FDR estimation", KeyEvent.VK_F, -1, this, null));
		submenu.addSeparator();
		submenu.add(MScanGuiTools.createMenuItem("RT normalization", KeyEvent.VK_R, -1, this, null));
		menu.add(submenu = MScanGuiTools.createMenu("Quantitation", KeyEvent.VK_Q));
		submenu.add(MScanGuiTools.createMenuItem("iTRAQ", KeyEvent.VK_Q, -1, this, null));
		submenu.add(MScanGuiTools.createMenuItem("Spectral counting", KeyEvent.VK_E, -1, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Statistics", KeyEvent.VK_T, KeyEvent.VK_T, this, null));
		/* 3 - tools */
		menuBar.add(menu = MScanGuiTools.createMenu("Tools", KeyEvent.VK_T));
		menu.add(MScanGuiTools.createMenuItem("Protein digestion", KeyEvent.VK_D, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("Protein alignment", KeyEvent.VK_L, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("Protein clustering", KeyEvent.VK_C, -1, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("DAT viewer", KeyEvent.VK_A, -1, this, null));
		/* 4 - jython */
		menuBar.add(mJythonMenu = MScanJythonTools.createJythonMenu(this.getClass(), null, this));
		/* 5 - window */
		menuBar.add(new JMenu("Window"));
		/* 6 - help */
		menuBar.add(menu = MScanGuiTools.createMenu("Help", KeyEvent.VK_H));
		menu.add(MScanGuiTools.createMenuItem("Help", KeyEvent.VK_H, -1, this, null));
		if (!isMacOS) {
			menu.add(MScanGuiTools.createMenuItem("About", KeyEvent.VK_A, -1, this, null));
		}
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Check for update", KeyEvent.VK_U, -1, this, null));
	}
	
	/**
	 * Enables menu items and toolbar buttons from the current experiment's state, and every
	 * position used here must match setMenu and the toolbar builders. It also rebuilds the Recent
	 * submenu and swaps in the current desktop's Window menu.
	 */
	public void updateMenu() {
		JMenu menu = null;
        boolean isModified = false, isScanned = false;
        boolean hasFilename = false, isProteinInfo = false;
        boolean isMultiSample = false, isITraq = false;
        boolean hasFamilies = false;
        isModified = mExperiment.isModified();
        isScanned = mExperiment.isScanned();
        hasFilename = mExperiment.getFilename() != null && !mExperiment.getFilename().isEmpty();
	    isITraq = mExperiment.isITraq();
		isProteinInfo = mExperiment.hasProteinsInfo();
		isMultiSample = mExperiment.getSamplesCount() > 1;
        hasFamilies = mExperiment.hasFamilies();
        /* menu */
        menu = getJMenuBar().getMenu(0);
        // File item 4 is Save, enabled only for a modified experiment that already has a filename.
        menu.getItem(4).setEnabled(isModified && hasFilename);
        menu.getItem(7).setEnabled(true); // close is allways enabled
        // Items 10 and 11 are the Import and Export submenus; in Export, entries 3 and 4 come
        // after two list items and a separator.
        menu.getItem(10).setEnabled(isScanned);
        menu.getItem(11).setEnabled(isScanned);
        ((JMenu) menu.getItem(11)).getItem(3).setEnabled(isProteinInfo); // protein sequences
        ((JMenu) menu.getItem(11)).getItem(4).setEnabled(hasFamilies); // families
        setRecentSubmenu(false);
        menu = getJMenuBar().getMenu(1);
        // Edit item 0 is Undo.
        menu.getItem(0).setEnabled(mUndoExperiment != null);
        menu = getJMenuBar().getMenu(2);
        // In the Data menu, item 1 is Proteins (entry 4 Reassign), 2 Families, 5 Processing (entry
        // 2 RT normalization, after a separator) and 6 Quantitation (entry 0 iTRAQ). Reassign and
        // RT normalization need more than one sample.
        menu.setEnabled(isScanned);
        ((JMenu) menu.getItem(1)).getItem(4).setEnabled(isMultiSample); // reassign peptides
        ((JMenu) menu.getItem(2)).getItem(0).setEnabled(hasFamilies); // filter families
        ((JMenu) menu.getItem(5)).getItem(2).setEnabled(isMultiSample); // rt normalization
        ((JMenu) menu.getItem(6)).getItem(0).setEnabled(isITraq); // itraq
        menu = getJMenuBar().getMenu(3);
        // Tools item 2 is Protein clustering.
        menu.getItem(2).setEnabled(isProteinInfo); // protein clustering
        /* window menu */
        setWindowMenu();
        mDesktop.refershWindowMenu();
        /* buttons */
		mFileToolbar.getComponent(2).setEnabled(true);
		mFileToolbar.getComponent(3).setEnabled(mExperiment.isModified());
		mFileToolbar.getComponent(4).setEnabled(true);
		mFileToolbar.getComponent(6).setEnabled(isScanned); // print table
		mFileToolbar.getComponent(8).setEnabled(mUndoExperiment != null);
		// Data toolbar components are 0 Lists, 2 Filters, 3 Find, 5 FDR, 6 RT, 7 Create families,
		// 8 Quantitation and 10 Statistics, with separators at 1, 4 and 9.
		mDataToolbar.getComponent(0).setEnabled(isScanned);
		((MScanPopupMenuButton) mDataToolbar.getComponent(0)).getMenuComponent(3).setEnabled(hasFamilies); // families list
		mDataToolbar.getComponent(2).setEnabled(isScanned);
		((MScanPopupMenuButton) mDataToolbar.getComponent(2)).getMenuComponent(2).setEnabled(hasFamilies); // filter families
		mDataToolbar.getComponent(3).setEnabled(isScanned); // find
		mDataToolbar.getComponent(5).setEnabled(isScanned);
		mDataToolbar.getComponent(6).setEnabled(isScanned);
		mDataToolbar.getComponent(7).setEnabled(isScanned); // create families
		mDataToolbar.getComponent(8).setEnabled(isScanned); // quantitation
		((MScanPopupMenuButton) mDataToolbar.getComponent(8)).getMenuComponent(1).setEnabled(isScanned && isITraq); // iTRAQ
		mDataToolbar.getComponent(10).setEnabled(isScanned);
		// On the import/export toolbar, component 0 is Import and 1 is Export.
		mImportExportToolbar.getComponent(0).setEnabled(isScanned); // import
		mImportExportToolbar.getComponent(1).setEnabled(isScanned); // export
		((MScanPopupMenuButton) mImportExportToolbar.getComponent(1)).getMenuComponent(3).setEnabled(isProteinInfo); // protein sequences
		((MScanPopupMenuButton) mImportExportToolbar.getComponent(1)).getMenuComponent(4).setEnabled(hasFamilies); // protein families
	}
	
	/**
	 * Builds the title as "<app name> - [file]", with " *" before the bracket when the experiment
	 * is modified; an unsaved changed experiment shows "[no file *]".
	 */
	public void setTitle() {
		StringBuffer title = new StringBuffer(this.getAppName());
		title.append(" - [");
		title.append(((mExperiment.getFilename() != null && mExperiment.getFilename().length() != 0) 
				? mExperiment.getFilename() : "no file"));
		title.append((mExperiment.isModified() ? " *]" : "]"));
		setTitle(title.toString());		
	}
	
	public void updateGui() {
		setTitle();
		updateMenu();
	}

    /**
     * Titles are made unique only when more than one tab exists. If the first tab carrying this
     * name is another tab, " [n]" is appended with the lowest free n from 2: "Exp" becomes "Exp
     * [2]", or "Exp [3]" when that is taken.
     */
    public void setTabTitle() {
    	String expTitle = mExperiment.getName();
        int expNr = 2;
        if (mExperiments.size() > 1) {
	        if (existsExperimentLabel(expTitle) != -1 
	        		&& existsExperimentLabel(expTitle) != mExperimentIndex) {
	            while (existsExperimentLabel(expTitle + " [" + String.valueOf(expNr) + "]") != -1) {
	            	expNr++;
	            }
	            expTitle += " [" + String.valueOf(expNr) + "]";
	        }
        }
        mTabPanel.setTitleAt(mExperimentIndex, expTitle);
    }
    
    /**
     * Rebuilds File item 2 from scratch: Reload first, then, unless clearOnly is set or the list
     * is empty, numbered entries "n: file name" with full-path tooltips and Clear list. The "n:"
     * prefix is what actionPerformed parses to find the file.
     */
    private void setRecentSubmenu(boolean clearOnly) {
        JMenu recentSubmenu = null;
        JMenuItem menuItem = null;
        String menuName = null;
        recentSubmenu = (JMenu) getJMenuBar().getMenu(0).getItem(2);
        for (int i = recentSubmenu.getItemCount() - 1; i >= 0; i--) {
        	recentSubmenu.remove(i);
        }
    	menuItem = new JMenuItem("Reload");
    	menuItem.addActionListener(this);
    	recentSubmenu.add(menuItem);
    	if (!clearOnly && mConfig.mRecentFiles.size() > 0) {
            recentSubmenu.addSeparator();
            for (int i = 0; i < mConfig.mRecentFiles.size(); i++) {
                menuName = String.valueOf(i + 1) + ": " + 
                    MScanSystemTools.getFileName(mConfig.mRecentFiles.get(i), false);
                menuItem = new JMenuItem(menuName);
                menuItem.addActionListener(this);
                menuItem.setToolTipText(MScanSystemTools.getFileTooltip(mConfig.mRecentFiles.get(i)));
                recentSubmenu.add(menuItem);
            }
            recentSubmenu.addSeparator();
            menuItem = new JMenuItem("Clear list");
            menuItem.addActionListener(this);
            recentSubmenu.add(menuItem);
        } 
    }
    
	private void setWindowMenu () {
		JMenu helpMenu = null;
		// The bar holds Window at 5 and Help at 6. Removing 6 before 5 keeps index 5 pointing at
		// Window, and the re-add puts the current desktop's Window menu back before Help. The
		// first call replaces the empty placeholder added by setMenu.
		helpMenu = getJMenuBar().getMenu(6);
		getJMenuBar().remove(6);
		getJMenuBar().remove(5);
		getJMenuBar().add(mDesktop.getWindowMenu());	
		getJMenuBar().add(helpMenu);
	}
	
	/**
	 * These popup items send the same Close and Close all commands as the File menu.
	 */
	private JPopupMenu getTabPanelPopup() {
		JPopupMenu tabPopup = new JPopupMenu();
		JMenuItem menuItem = null;
		tabPopup.add(menuItem = new JMenuItem("Close"));
		menuItem.addActionListener(this);
		tabPopup.add(menuItem = new JMenuItem("Close all"));
		menuItem.addActionListener(this);
		return tabPopup;
	}
	
	private JToolBar getFileToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		// The button labels here match the commands handled in actionPerformed, and their order
		// gives the component indices used by updateMenu.
		toolBar.add(MScanGuiTools.createButton("new", "New", "Create new experiment", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("open", "Open", "Open experiment", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("reload16", "Reload", "Reload experiment", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("save", "Save", "Save experiment", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("close", "Close", "Close experiment", 
				null, null, noBorder, true, this));
		toolBar.addSeparator(new Dimension(5, 16));
		toolBar.add(MScanGuiTools.createButton("print", "Print", "Print table", 
				null, null, noBorder, true, this));
		toolBar.addSeparator();
		toolBar.add(MScanGuiTools.createButton("undo", "Undo", "Undo changes", 
				null, null, noBorder, true, this));
		return toolBar;
	}
	
	private JToolBar getScanToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		toolBar.add(MScanGuiTools.createButton("go16", "Scan", "Scan files", 
				null, null, noBorder, true, this));
		return toolBar;
	}
	
	private JToolBar getDataToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		// The entry positions in the Lists and Quantitation popups are used by updateMenu to
		// enable Prot. families and iTRAQ.
		toolBar.add(MScanGuiTools.createPopupMenuButton("list", "Lists...", null, null, noBorder, true, 
				new String[]{ "Queries", "Peptides", "Proteins", "Prot. families", "-", "Samples" }, this));
		toolBar.addSeparator(new Dimension(5, 16));
		toolBar.add(MScanGuiTools.createPopupMenuButton("filter", "Filters...", null, null, noBorder, true, 
				new String[]{ "Filter peptides", "Filter proteins", "Filter families" }, this));
		toolBar.add(MScanGuiTools.createPopupMenuButton("search", "Find...", null, null, noBorder, true, 
				new String[]{ "Find peptides", "Find proteins" }, this));
		toolBar.addSeparator(new Dimension(5, 16));
		toolBar.add(MScanGuiTools.createButton("sum", "FDR estimation", "FDR estimation", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("regress", "RT normalization", "RT normalization", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("tree", "Create families", "Create families", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createPopupMenuButton("balance", "Quantitation methods...", null, null, noBorder, true, 
				new String[]{ "Spectral counting", "iTRAQ" }, this));
		toolBar.addSeparator(new Dimension(5, 16));
		toolBar.add(MScanGuiTools.createButton("stat", "Statistics", "Statistics", 
				null, null, noBorder, true, this));
		return toolBar;
	}
	
	private JToolBar getImportExportToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		// Import and Export share two labels, which actionPerformed tells apart by comparing the
		// event source with the Import button's entries.
		toolBar.add(MScanGuiTools.createPopupMenuButton("import", "Import", null, null, noBorder, true, 
				new String[]{ "Protein sequences", "Protein families" }, this));
		toolBar.add(MScanGuiTools.createPopupMenuButton("export", "Export", null, null, noBorder, true, 
				new String[]{ "Queries list", "Peptides & proteins list", "-", "Protein sequences" , "Protein families" }, this));
		return toolBar;		
	}
	
	private JToolBar getToolsToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		toolBar.add(MScanGuiTools.createButton("digest", "Protein digestion", "Protein digestion", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("DatViewer16", "DAT viewer", "DAT viewer", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("python", "Jython console", "Jython console", 
				null, null, noBorder, true, this));
		return toolBar;
	}
	
	private JToolBar getHelpToolBar() {
		JToolBar toolBar = new JToolBar();
		boolean noBorder = false;
		toolBar.add(MScanGuiTools.createButton("about", "About", "About", 
				null, null, noBorder, true, this));
		toolBar.add(MScanGuiTools.createButton("help", "Help", "Help", 
				null, null, noBorder, true, this));
		return toolBar;
	}
	
	public void updateLookAndFeel(String lookAndFeel) {
		Frame[] extFrames = null;
        // Does nothing when the requested class is already installed. Otherwise it updates this
        // frame, every desktop, and the DatViewer and MScanExternalFrame windows whose parent is
        // this application; other windows are left alone. Exceptions are printed to standard
        // output.
        if (!UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeel)) {
        	try {
				UIManager.setLookAndFeel(lookAndFeel);
	            SwingUtilities.updateComponentTreeUI(this);
	            for (int i = 0; i < mDesktops.size(); i++) {
	            	((MScanDesktopPane) mDesktops.get(i)).updateLookAndFeel();
	            }
	            /* update external frames owned by this application */
	            extFrames = Frame.getFrames();
	            for (int i = 0; i < extFrames.length; i++) {
	            	if ((Object) extFrames[i] instanceof DatViewer) {
	            		if (((DatViewer)(Object) extFrames[i]).mParentApp == this) {
	            			((DatViewer)(Object) extFrames[i]).updateLookAndFeel(lookAndFeel);
	            		}
	            	} else if ((Object) extFrames[i] instanceof MScanExternalFrame) {
	            		if (((MScanExternalFrame) (Object) extFrames[i]).getParent() == this) {
	            			((MScanExternalFrame) (Object) extFrames[i]).updateLookAndFeel();
	            		}
	            	}
	            }
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
	
    /**
     * Looks for a displayable DatViewer owned by parent. With a filename, the viewer must have
     * that file loaded; with null, the first owned viewer found is returned. Since && binds
     * tighter than ||, the test reads (filename given and path matches) or filename is null.
     */
    public static DatViewer getDatViewerFrame (MScanAppFrame parent, String filename) {
    	DatViewer currentFrame = null;
    	Frame[] extFrames = null;
    	MsMsFileReader currentDatFile = null;
    	/* search all */
    	extFrames = Frame.getFrames();
        for (int i = 0; i < extFrames.length; i++) {
        	if ((Object) extFrames[i] instanceof DatViewer && extFrames[i].isDisplayable()) {
        		currentFrame = (DatViewer) (Object) extFrames[i];
        	} else {
        		continue;
        	}
        	/* dat viewers parent */
        	if (currentFrame.mParentApp == parent) {
				/* dat viewer file */
				if (filename != null && (currentDatFile = currentFrame.getDatFile()) != null
						&& currentDatFile.getPath().equals(filename) 
						|| filename == null) {
					return currentFrame;
        		}
        	}
    	}
        return null;
    }
    
    public static void showQuery(MScanAppFrame parent, MsMsQuery query) {
    	DatViewer datViewer = null;
    	MsMsSample sample = null;
    	String filename = null;
    	// Returns silently when there is no query, sample or filename, or when the file format
    	// holds no spectra. A viewer already showing the file jumps to the query number; otherwise
    	// a new viewer loads the file at that query.
    	if (query == null || (sample = query.getSample()) == null
    			|| (filename = sample.getHeader().getFileName()) == null 
    			|| filename.length() <= 0) {
    		return;
    	}
		/* check if the file contains spectra */
		if (!sample.getHeader().getFileFormat().hasSpectra()) {
			return;
		}
		if ((datViewer = getDatViewerFrame(parent, filename)) != null) {
        	datViewer.setQuery(query.getNr());
        	datViewer.setVisible(true);
    	} else {
			/* show query */
            datViewer = new DatViewer(parent);
            datViewer.loadFile(filename, sample.getHeader().getFileFormat(), query.getNr());
    	}
    }

	public static void main(String[] args) {
		MScanThread thread = null;
		// Start-up runs inside a MascotScanThread created with a new MScanExceptionGroup and the
		// command-line arguments.
		thread = new MascotScanThread(new MScanExceptionGroup(), args);
		thread.start();
	}
	
	public MScan(String[] args) {
		super(MScanVer.APP_NAME);
		// The settings and the three lists are created first because addExperiment in the deferred
		// GUI code writes into them. doGui, macify, the first empty experiment and the silent
		// start-up update check then run on the Swing event thread.
		mConfig = MScanConfig.initConfig(this);
		mExperiments = new ArrayList<>();
		mUndoExperiments = new ArrayList<>();
		mDesktops = new ArrayList<>();
        /* init gui */
		Runnable guiMaker = new Runnable() {
    		public void run() {
    			doGui();
    			macify();
    			addExperiment();
    			/* check for update */
				checkUpdate(false);
    		}
		};
		SwingUtilities.invokeLater(guiMaker);
	}
}
