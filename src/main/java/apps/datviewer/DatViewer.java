package apps.datviewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ixvevo.common.MScanException;
import ixvevo.common.MScanExceptionGroup;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.panels.MScanStatusPanel;

/**
 * Viewer of MS/MS result files. Each opened file gets a tab holding the tree of its queries and a
 * DatViewerQueryPanel showing the query selected there; mDatFiles, mTreePanels, mQueryPanels and
 * the tabs of mTabPanel are parallel, and mDatFile / mDatFileIndex follow the selected tab. It runs
 * as a program of its own (main, through DatViewerThread) or as a window of MScan (mParentApp).
 */
public final class DatViewer extends MScanAppFrame implements ChangeListener {

	private static final long serialVersionUID = 1L;

	/** Program that opened this viewer, null when it runs on its own */
	public MScanAppFrame mParentApp = null;

	public DatViewerConfig mConfig = null;

	/** Opened files, one a tab */
	public List<MsMsFileReader> mDatFiles = new ArrayList<MsMsFileReader>();

	/** Query tree of each opened file */
	public List<QueriesTreePanel> mTreePanels = new ArrayList<QueriesTreePanel>();

	/** Query panel of each opened file */
	private List<DatViewerQueryPanel> mQueryPanels = new ArrayList<DatViewerQueryPanel>();

	/** File of the selected tab (null without files) and its index (-1) */
	public MsMsFileReader mDatFile = null;

	public int mDatFileIndex = -1;

	private JToolBar mToolBar = null;

	/** Spectra are drawn with relative intensities */
	private boolean mRelativePlot = false;

	public static void main(String[] args) {

		new DatViewerThread(new MScanExceptionGroup(), args).start();
	}

	/**
	 * Makes and shows the viewer; its window is built on the event thread before this returns.
	 * @param parent program that opens the viewer, null when the viewer is the program
	 */
	public DatViewer(MScanAppFrame parent) {

		super(DatViewerVer.APP_NAME);
		mParentApp = parent;
		mConfig = DatViewerConfig.initConfig(this, parent);
		if (SwingUtilities.isEventDispatchThread())
			doGui();
		else {
			try {
				SwingUtilities.invokeAndWait(this::doGui);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		String command = evt.getActionCommand();

		if (command.equals("Open") || command.equals("Open in new tab"))
			openFiles(command.equals("Open in new tab"));
		else if (command.equals("Save spectra"))
			saveSpectra();
		else if (command.equals("File info"))
			new DatViewerFileInfoFrame(this).setVisible(true);
		else if (command.equals("Close"))
			closeFile(mDatFileIndex);
		else if (command.equals("Close all")) {
			while (!mDatFiles.isEmpty())
				closeFile(mDatFiles.size() - 1);
		} else if (command.equals("Exit"))
			windowClosing(null);
		else if (command.equals("Find"))
			toggleFindPanel(true);
		else if (command.equals("Relative intensities")) {
			mRelativePlot = ((JCheckBoxMenuItem) evt.getSource()).isSelected();
			for (DatViewerQueryPanel panel : mQueryPanels)
				panel.setRelativePlot(mRelativePlot);
			updatePanel(mDatFile);
		} else if (command.equals("Filter queries") || command.equals("m/z calibration") || command.equals("Spectrum quality")) {
			// The dialogs are modal. Filtering and quality refresh the views from their workers;
			// after a calibration or new quality weights the shown query is redrawn here.
			if (command.equals("Filter queries"))
				new DatViewerFilterFrame(this).setVisible(true);
			else if (command.equals("m/z calibration"))
				new DatViewerMzCalibrationFrame(this).setVisible(true);
			else
				new DatViewerQualityFrame(this).setVisible(true);
			for (MsMsFileReader datFile : mDatFiles)
				updatePanel(datFile);
		} else if (command.equals("Help"))
			getHelp(null);
		else if (command.equals("About"))
			handleAbout(null);
	}

	@Override
	public void stateChanged(ChangeEvent evt) {

		mDatFileIndex = mTabPanel.getSelectedIndex();
		mDatFile = (mDatFileIndex >= 0 && mDatFileIndex < mDatFiles.size()) ? mDatFiles.get(mDatFileIndex) : null;
		updateGui();
	}

	/** A running task keeps the window open; the program saves its init file before it ends. */
	@Override
	public void windowClosing(WindowEvent evt) {

		if (mGlassPanel.isActive())
			return;
		if (mParentApp == null) {
			try {
				mConfig.writeInitFile(mConfig.getInitFile(DatViewerVer.APP_NAME));
			} catch (MScanException mse) {
				System.out.println(mse);
			}
		}
		dispose();
	}

	@Override
	public String getAppName() {

		return DatViewerVer.APP_NAME;
	}

	@Override
	public String getAppVersion() {

		return DatViewerVer.APP_VERSION;
	}

	@Override
	public MScanAppConfig getConfig() {

		return mConfig;
	}

	/** Opens help/DatViewer/<page>.html of the program directory in the browser. */
	@Override
	public void getHelp(String page) {

		File file = new File(MScanSystemTools.getAppDir(getClass()), "help" + File.separator + DatViewerVer.APP_NAME
			+ File.separator + (page == null ? "index" : page) + ".html");

		try {
			if (!file.isFile())
				throw new MScanException("Unable to open help: " + file.getPath());
			MScanNetTools.openURL(file.toURI().toString(), mConfig.mBrowser);
		} catch (MScanException mse) {
			MScanGuiTools.showMessageDialog(this, mse.toString(), getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Selects the next (or previous) query of the current file whose label holds text. */
	@Override
	public void find(String text, boolean up, boolean exact) {

		if (text == null || (text = text.trim()).length() == 0 || mDatFileIndex < 0)
			return;
		if (!mTreePanels.get(mDatFileIndex).find(text, up, exact))
			MScanGuiTools.showMessageDialog(this, "Cannot find string " + text, getAppName(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** @return file of the selected tab, null without files */
	public MsMsFileReader getDatFile() {

		return mDatFile;
	}

	/**
	 * Shows datFile in the current tab (replacing its file) or in a new tab, and selects it.
	 */
	public void setDatFile(MsMsFileReader datFile, boolean newTab) {

		int index = (newTab || mDatFileIndex < 0) ? mDatFiles.size() : mDatFileIndex;
		DatViewerQueryPanel queryPanel = null;
		QueriesTreePanel treePanel = null;
		JSplitPane splitPane = null;

		// The query panel takes its settings from the header of mDatFile.
		mDatFile = datFile;
		queryPanel = new DatViewerQueryPanel(this);
		queryPanel.setRelativePlot(mRelativePlot);
		treePanel = new QueriesTreePanel(datFile);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, new JScrollPane(queryPanel));
		splitPane.setDividerLocation(treePanel.getPreferredSize().width);
		if (index == mDatFiles.size()) {
			// The lists grow before the tab is added, since adding it may select it.
			mDatFiles.add(datFile);
			mTreePanels.add(treePanel);
			mQueryPanels.add(queryPanel);
			mTabPanel.addTab(datFile.getNoExtName(), null, splitPane, datFile.getHeader().getFileName());
		} else {
			mDatFiles.set(index, datFile);
			mTreePanels.set(index, treePanel);
			mQueryPanels.set(index, queryPanel);
			mTabPanel.setComponentAt(index, splitPane);
			mTabPanel.setTitleAt(index, datFile.getNoExtName());
			mTabPanel.setToolTipTextAt(index, datFile.getHeader().getFileName());
		}
		mTabPanel.setSelectedIndex(index);
		mDatFileIndex = index;
		mDatFile = datFile;
		updateGui();
	}

	/**
	 * Shows query of the current file (its first query when null) and selects it in the tree.
	 * @param newTab whether the file was just put in a new tab; the query is shown in the current
	 * tab either way
	 */
	public void setQuery(MsMsQuery query, boolean newTab) {

		if (mDatFileIndex < 0)
			return;
		if (query == null)
			query = mDatFile.getFirstNonEmptyQuery();
		mTreePanels.get(mDatFileIndex).selectQuery(query == null ? -1 : query.getNr());
	}

	/** Shows the query numbered queryNr of the current file. */
	public void setQuery(int queryNr) {

		if (mDatFile != null)
			setQuery(mDatFile.getQuery(queryNr), false);
	}

	/**
	 * Reads a file in the background into the current tab and shows its query queryNr.
	 * @param format format of the file, null to take it from the extension
	 */
	public void loadFile(String filename, MsMsFileFormat format, int queryNr) {

		loadFiles(new File[] { new File(filename) }, format, queryNr, false);
	}

	/** Rebuilds the query tree of datFile after queries have been removed. */
	public void updateTree(MsMsFileReader datFile) {

		int index = mDatFiles.indexOf(datFile);

		if (index >= 0)
			mTreePanels.get(index).updateTree();
	}

	/** Shows again the query selected in the tree of datFile (nothing when none is). */
	public void updatePanel(MsMsFileReader datFile) {

		int index = mDatFiles.indexOf(datFile);

		if (index >= 0)
			showQuery(index, mTreePanels.get(index).getQuery());
	}

	/** Enables the commands that the opened files allow. */
	public void updateMenu() {

		boolean hasFiles = !mDatFiles.isEmpty();
		boolean hasQuality = mConfig.mFilterConfig.mQLT != null;
		boolean hasSequences = false;

		for (MsMsFileReader datFile : mDatFiles)
			hasSequences |= datFile.hasSequences();
		setEnabled(hasFiles, "Save spectra", "File info", "Close", "Close all", "Find");
		// Both dialogs start from the quality weights of the configuration.
		setEnabled(hasFiles && hasQuality, "Filter queries");
		setEnabled(mDatFile != null && mDatFile.getQueries() != null && hasQuality, "Spectrum quality");
		// Calibration fits the assigned queries, so it needs a file with sequences.
		setEnabled(hasSequences, "m/z calibration");
	}

	/** Takes the look and feel of the program that opened the viewer. */
	public void updateLookAndFeel(String lookAndFeel) {

		mConfig.mLookAndFeel = lookAndFeel;
		SwingUtilities.updateComponentTreeUI(this);
		for (Window window : getOwnedWindows())
			SwingUtilities.updateComponentTreeUI(window);
	}

	/** Shows query in the panel of the file at index, whose header the panel reads as mDatFile. */
	private void showQuery(int index, MsMsQuery query) {

		MsMsFileReader current = mDatFile;

		mDatFile = mDatFiles.get(index);
		try {
			mQueryPanels.get(index).setQuery(query);
		} finally {
			mDatFile = current;
		}
	}

	private void loadFiles(File[] files, MsMsFileFormat format, int queryNr, boolean newTab) {

		DatViewerFileReadWorker worker = new DatViewerFileReadWorker(this, files, format, queryNr, newTab);

		mGlassPanel.activate(true);
		mStatusBar.setRange(0, 100);
		mStatusBar.setStatus("Reading files...", 0);
		worker.start();
	}

	/** Lets the user choose result files (of Mascot only when so configured) and reads them. */
	private void openFiles(boolean newTab) {

		MScanJFileChooser chooser = MsMsFileTools.getFileChooser(mConfig.mMascotOnly ? 0 : -1, 0, 1, mConfig.mDatDir);

		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFiles().length > 0) {
			mConfig.mDatDir = chooser.getCurrentDirectory().getPath();
			// A single-format filter names its format; the all-formats filter gives null, and the
			// reader then takes the format from each file's extension.
			loadFiles(chooser.getSelectedFiles(), MsMsFileTools.getFileFormat(chooser.getFileFilter().getDescription()), -1, newTab);
		}
	}

	private void closeFile(int index) {

		if (index < 0 || index >= mDatFiles.size())
			return;
		// The lists shrink before the tab goes, since removing it may select another one.
		mDatFiles.remove(index);
		mTreePanels.remove(index);
		mQueryPanels.remove(index);
		mTabPanel.removeTabAt(index);
		stateChanged(null);
	}

	/**
	 * Asks how and where to save the queries and writes them in the background: all files into one
	 * file (merged), or a file for each file, or for each merged sample of a file (split).
	 */
	private void saveSpectra() {

		final DatViewerFileWriteFrame dialog = new DatViewerFileWriteFrame(this);
		final QueriesFileWriterConfig config;
		List<MsMsFileReader> files = new ArrayList<MsMsFileReader>();
		final List<File> outFiles = new ArrayList<File>();
		final List<MsMsSample[]> samples = new ArrayList<MsMsSample[]>();
		final List<int[]> queries = new ArrayList<int[]>();
		int[] selectedQuery = null;
		MScanJFileChooser chooser = null;
		File dir = null;
		int existing = 0;

		// The dialog acts on Cancel only (it is then disposed); its default button, OK, hides it.
		dialog.getRootPane().getDefaultButton().addActionListener(e -> dialog.setVisible(false));
		dialog.setVisible(true);
		if (!dialog.isDisplayable())
			return;
		config = dialog.getConfig();
		mConfig.mWriterConfig = config;
		if (dialog.getFileIndex() >= 0) {
			files.add(mDatFiles.get(dialog.getFileIndex()));
			if (dialog.getSingleQuery())
				selectedQuery = new int[] { mTreePanels.get(dialog.getFileIndex()).getSelectedQuery() };
		} else
			files.addAll(mDatFiles);
		dialog.dispose();

		if (config.mMerged || (files.size() == 1 && (!config.mSplit || !files.get(0).isMerged()))) {
			chooser = new MScanJFileChooser(mConfig.mTxtDir, true);
			QueriesFileWriterConfig.setFileFilters(chooser, config);
			chooser.setSelectedFile(new File(mConfig.mTxtDir, (config.mMerged ? "merged" : files.get(0).getNoExtName()) + "." + config.getFileExtension()));
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
				return;
			config.mAppend = chooser.getAppend();
			outFiles.add(chooser.getSelectedFileWithExt());
			samples.add(files.toArray(new MsMsSample[files.size()]));
			queries.add(selectedQuery);
			mConfig.mTxtDir = chooser.getCurrentDirectory().getPath();
		} else {
			chooser = new MScanJFileChooser(mConfig.mTxtDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle("Directory of the saved files");
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || (dir = chooser.getSelectedFile()) == null)
				return;
			config.mAppend = false;
			mConfig.mTxtDir = dir.getPath();
			for (MsMsFileReader file : files) {
				if (config.mSplit && file.isMerged() && selectedQuery == null) {
					// One file a merged sample, holding the queries of that sample.
					for (int i = 0; i < file.getMergedCount(); i++) {
						outFiles.add(new File(dir, file.getNoExtName() + "_" + file.getMergedList().get(i).getName() + "." + config.getFileExtension()));
						samples.add(new MsMsSample[] { file });
						queries.add(getSubSampleQueries(file, i));
					}
				} else {
					outFiles.add(new File(dir, file.getNoExtName() + "." + config.getFileExtension()));
					samples.add(new MsMsSample[] { file });
					queries.add(selectedQuery);
				}
			}
			for (File outFile : outFiles)
				if (outFile.exists())
					existing++;
			if (existing > 0 && MScanGuiTools.showConfirmDialog(this, existing + " of the files exist already. Overwrite them?",
				getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;
		}

		mGlassPanel.activate(true);
		mStatusBar.setRange(0, 100);
		mStatusBar.setStatus("Saving spectra...", 0);
		new DatViewerWorker(this) {

			private int mSaved = 0;

			@Override
			public Object construct() {

				QueriesFileWriter writer = null;
				double step = 100.0 / outFiles.size();

				try {
					for (int i = 0; i < outFiles.size(); i++) {
						config.mQueriesList = queries.get(i);
						writer = QueriesFileWriter.getFileWriter(outFiles.get(i), config);
						writer.setWorker(this, i * step, (i + 1) * step);
						mSaved += samples.get(i).length == 1 ? writer.writeQueries(samples.get(i)[0]) : writer.writeQueries(samples.get(i));
					}
				} catch (MScanException mse) {
					mWarnings.add(mse.toString());
				} finally {
					config.mQueriesList = null;
				}
				return "Done";
			}

			@Override
			public void finished() {

				unlockGui();
				mWarnings.add(0, "Saved queries: " + mSaved + " (" + outFiles.size() + (outFiles.size() == 1 ? " file)" : " files)"));
				MScanGuiTools.showMessageDialog(DatViewer.this, String.join("\n", mWarnings), "Save spectra", JOptionPane.INFORMATION_MESSAGE);
				mWarnings.clear();
			}
		}.start();
	}

	/** @return the sorted numbers of the queries of merged sample subSample of file */
	private static int[] getSubSampleQueries(MsMsFileReader file, int subSample) {

		return Arrays.stream(file.getQueries()).filter(q -> q != null && q.getSubSample() == subSample).mapToInt(MsMsQuery::getNr).sorted().toArray();
	}

	private void setEnabled(boolean enabled, String... commands) {

		List<String> list = Arrays.asList(commands);
		List<Component> components = new ArrayList<Component>(Arrays.asList(mToolBar.getComponents()));

		for (int i = 0; i < getJMenuBar().getMenuCount(); i++)
			components.addAll(Arrays.asList(getJMenuBar().getMenu(i).getMenuComponents()));
		for (Component component : components)
			if (component instanceof AbstractButton && list.contains(((AbstractButton) component).getActionCommand()))
				component.setEnabled(enabled);
	}

	private void updateGui() {

		if (mConfig.mBlockGui)
			return;
		setTitle(getAppName() + (mDatFile == null ? "" : " - [" + mDatFile.getHeader().getFileName() + "]"));
		updateMenu();
	}

	private void doGui() {

		ImageIcon icon = MScanGuiTools.getImageIcon("DatViewer32");
		JPanel toolbarPanel = new JPanel(new BorderLayout());

		// Inside MScan the look and feel is the one MScan has installed.
		if (mParentApp == null)
			setLookAndFeel();
		setToolTipManager();
		mTabPanel = new JTabbedPane();
		mTabPanel.addChangeListener(this);
		mTabPanel.setFocusable(false);
		mStatusBar = new MScanStatusPanel(this);
		mStatusBar.setPreferredSize(new Dimension(100, 25));
		mStatusBar.addPanelListener(this);
		mToolBar = new JToolBar();
		for (String[] button : new String[][] { { "open", "Open" }, { "save", "Save spectra" }, { "info", "File info" }, null,
			{ "filter", "Filter queries" }, { "regress", "m/z calibration" }, { "sum", "Spectrum quality" }, null, { "help", "Help" } }) {
			if (button == null)
				mToolBar.addSeparator();
			else
				mToolBar.add(MScanGuiTools.createButton(button[0], button[1], button[1], null, null, false, true, this));
		}
		toolbarPanel.add(mToolBar, BorderLayout.WEST);
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		getContentPane().add(mTabPanel, BorderLayout.CENTER);
		getContentPane().add(mStatusBar, BorderLayout.SOUTH);
		setMenu();
		setKeyBindings();
		mGlassPanel = new MScanGlassPanel();
		mGlassPanel.setWaitIcon(MScanGuiTools.getImageIcon("gears.gif"));
		setGlassPane(mGlassPanel);
		if (icon != null)
			setIconImage(icon.getImage());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		setSize(1200, 850);
		setLocationRelativeTo(mParentApp);
		updateGui();
		setVisible(true);
	}

	private void setMenu() {

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = null;

		setJMenuBar(menuBar);
		/* 0 - file */
		menuBar.add(menu = MScanGuiTools.createMenu("File", KeyEvent.VK_F));
		menu.add(MScanGuiTools.createMenuItem("Open", KeyEvent.VK_O, KeyEvent.VK_O, this, null));
		menu.add(MScanGuiTools.createMenuItem("Open in new tab", KeyEvent.VK_T, KeyEvent.VK_T, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Save spectra", KeyEvent.VK_S, KeyEvent.VK_S, this, null));
		menu.add(MScanGuiTools.createMenuItem("File info", KeyEvent.VK_I, KeyEvent.VK_I, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem("Close", KeyEvent.VK_C, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("Close all", KeyEvent.VK_A, -1, this, null));
		menu.addSeparator();
		menu.add(MScanGuiTools.createMenuItem(mParentApp == null ? "Exit" : "Close viewer", KeyEvent.VK_X, -1, this, null)).setActionCommand("Exit");
		/* 1 - view */
		menuBar.add(menu = MScanGuiTools.createMenu("View", KeyEvent.VK_V));
		menu.add(MScanGuiTools.createMenuItem("Find", KeyEvent.VK_F, KeyEvent.VK_F, this, null));
		menu.add(MScanGuiTools.createCheckBoxMenuItem("Relative intensities", KeyEvent.VK_R, this, false));
		/* 2 - tools */
		menuBar.add(menu = MScanGuiTools.createMenu("Tools", KeyEvent.VK_T));
		menu.add(MScanGuiTools.createMenuItem("Filter queries", KeyEvent.VK_F, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("m/z calibration", KeyEvent.VK_C, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("Spectrum quality", KeyEvent.VK_Q, -1, this, null));
		/* 3 - help */
		menuBar.add(menu = MScanGuiTools.createMenu("Help", KeyEvent.VK_H));
		menu.add(MScanGuiTools.createMenuItem("Help", KeyEvent.VK_H, -1, this, null));
		menu.add(MScanGuiTools.createMenuItem("About", KeyEvent.VK_A, -1, this, null));
	}

	/**
	 * Tree of the present queries of one file; selecting a query shows it in the file's query
	 * panel.
	 */
	final class QueriesTreePanel extends JPanel implements TreeSelectionListener {

		private static final long serialVersionUID = 1L;

		private final MsMsFileReader mFile;

		private final JTree mTree = new JTree(new DefaultMutableTreeNode()) {

			private static final long serialVersionUID = 1L;

			@Override
			public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {

				Object object = ((DefaultMutableTreeNode) value).getUserObject();

				return (object instanceof MsMsQuery) ? getLabel((MsMsQuery) object) : String.valueOf(object);
			}
		};

		QueriesTreePanel(MsMsFileReader file) {

			super(new BorderLayout());
			mFile = file;
			mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			mTree.addTreeSelectionListener(this);
			add(new JScrollPane(mTree), BorderLayout.CENTER);
			setPreferredSize(new Dimension(220, 400));
			updateTree();
		}

		/** Rebuilds the tree, selecting again the selected query (the first one if it is gone). */
		void updateTree() {

			int selected = getSelectedQuery();
			MsMsQuery[] queries = mFile.getQueries();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(mFile.getNoExtName() + " (" + mFile.getQueriesCount(true) + " queries)");

			for (int i = 0; queries != null && i < queries.length; i++)
				if (queries[i] != null)
					root.add(new DefaultMutableTreeNode(queries[i], false));
			mTree.setModel(new DefaultTreeModel(root));
			if (selected != -1)
				selectQuery(selected);
		}

		/** @return number of the selected query, -1 when none is */
		int getSelectedQuery() {

			MsMsQuery query = getQuery();

			return query == null ? -1 : query.getNr();
		}

		/** @return the selected query, null when none is */
		MsMsQuery getQuery() {

			TreePath path = mTree.getSelectionPath();
			Object object = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();

			return (object instanceof MsMsQuery) ? (MsMsQuery) object : null;
		}

		/** Selects the query numbered queryNr, or the first query when there is no such one. */
		void selectQuery(int queryNr) {

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) mTree.getModel().getRoot();
			DefaultMutableTreeNode node = root.getChildCount() > 0 ? (DefaultMutableTreeNode) root.getFirstChild() : null;

			for (Enumeration<?> e = root.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
				if (((MsMsQuery) child.getUserObject()).getNr() == queryNr) {
					node = child;
					break;
				}
			}
			if (node != null) {
				mTree.setSelectionPath(new TreePath(node.getPath()));
				mTree.scrollPathToVisible(mTree.getSelectionPath());
			}
		}

		/**
		 * Selects the next query (the previous one when up) after the selected one whose label
		 * holds text (equals it when exact), ignoring case. @return false when there is none
		 */
		boolean find(String text, boolean up, boolean exact) {

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) mTree.getModel().getRoot();
			int count = root.getChildCount();
			TreePath path = mTree.getSelectionPath();
			int start = (path == null || path.getPathCount() < 2) ? (up ? count : -1) : root.getIndex((DefaultMutableTreeNode) path.getLastPathComponent());
			String label = null;

			text = text.toLowerCase(Locale.ROOT);
			for (int i = start + (up ? -1 : 1); i >= 0 && i < count; i += up ? -1 : 1) {
				label = getLabel((MsMsQuery) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).toLowerCase(Locale.ROOT);
				if (exact ? label.equals(text) || label.startsWith(text + ":") || label.endsWith(" " + text) : label.contains(text)) {
					selectQuery(((MsMsQuery) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getNr());
					return true;
				}
			}
			return false;
		}

		@Override
		public void valueChanged(TreeSelectionEvent evt) {

			int index = mTreePanels.indexOf(this);

			if (index >= 0)
				showQuery(index, getQuery());
		}

		/** "number: m/z (charge+)" followed by the first assigned sequence. */
		private String getLabel(MsMsQuery query) {

			MsMsAssignment assignment = query.getAssignment();

			return query.getNr() + ": " + String.format(Locale.ROOT, "%.4f", query.getMz()) + " (" + query.getCharge() + "+)"
				+ ((assignment != null && !assignment.isNA()) ? " " + assignment.getSequence(true) : "");
		}
	}
}
