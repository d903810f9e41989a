/*
 * Shows a hierarchical clustering tree in an internal frame and lets the user cut it either at a
 * similarity threshold or at a chosen number of clusters, then save the tree or export the plot as
 * an image. The constructor stores the clustering result, takes the shared TreeViewerConfig and
 * builds the panels, edit boxes, menu bar and popup. Both edit boxes lead to setThreshold, which
 * stores the cut level in the config, asks mHC for the cluster of each leaf and then calls setRoot
 * to redraw, resize the view and refresh the edit boxes and check items. The display flags live
 * only in mConfig; the menu bar and the popup each hold a copy of the check items, and updateMenu
 * copies the flags back into both. setRoot reads mClusters and the widgets, so setThreshold has to
 * have filled mClusters and doGui has to have run before it.
 */
package apps.mscan.plots;

import apps.mscan.MScan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Class that handles hierarchical clustering tree drawing and all corresponding
 * menus and settings.
 * 
 */
public class TreeViewer2 extends MScanInternalDialogFrame {

	// Selection color
	public static final Color SELECTION_COLOR = new Color(184, 207, 229);

	// Cluster colors
	public static final Color[] COLOR_TABLE = { new Color(1.0f, 0.0f, 0.0f),
		new Color(0.0f, 0.0f, 1.0f), new Color(0.0f, 1.0f, 0.0f), new Color(1.0f, 1.0f, 0.0f),
		new Color(1.0f, 0.0f, 1.0f), new Color(0.0f, 1.0f, 1.0f), new Color(0.5f, 0.0f, 0.0f),
		new Color(0.0f, 0.0f, 0.5f), new Color(0.0f, 0.5f, 0.0f), new Color(0.5f, 0.5f, 0.0f),
		new Color(0.5f, 0.0f, 0.5f), new Color(0.0f, 0.5f, 0.5f), new Color(0.5f, 0.5f, 0.5f),
		new Color(1.0f, 0.5f, 0.5f), new Color(0.5f, 0.5f, 1.0f), new Color(0.5f, 1.0f, 0.5f),
		new Color(1.0f, 1.0f, 0.5f), new Color(1.0f, 0.5f, 1.0f), new Color(0.75f, 0.75f, 0.75f), };

	// Plot configuration
	public TreeViewerConfig mConfig = null;

	// Hierarchical clustering result
	public Vector<String> mProteinsList = null;
	public DistanceMatrix mDistMtx = null;
	/**
	 * Supplies the tree root for drawing, the per-leaf clusters for a threshold, the threshold for
	 * a wanted cluster count, and the text export.
	 */
	public HierarchicalClustering mHC = null;

	// Clusters
	private int[] mClusters = null;

	// Plot panel
	private TreePlotPanel2 mPlotPanel = null;
	/**
	 * Wraps the plot panel; setRoot sizes this pane rather than the frame itself, and pack then
	 * fits the frame around it.
	 */
	private JScrollPane mScrollPanel = null;

	// Controls
	private MScanNumberEdit mThresholdEdit = null;
	/**
	 * Shows the current number of clusters, which setRoot derives from mClusters, and takes a
	 * wanted count from the user.
	 */
	private MScanNumberEdit mClustersEdit = null;
	/**
	 * Read-only field that shows the name of the leaf the plot panel reports through
	 * setSelectedLeafName.
	 */
	private JTextField mProteinNameEdit = null;

	// Popup menu
	private JPopupMenu mPopupMenu = null;

	public TreeViewer2(MScanDesktopPane desktop,
		HierarchicalClustering hc, DistanceMatrix distMtx, Vector<String> proteinsList) {

		// The title and flags go to the base frame; the flags' meanings are defined there.
		super(desktop, "Samples clustering", false, true, false, true, false, false);

		mHC = hc;
		mDistMtx = distMtx;
		mProteinsList = proteinsList;

		// Must run before doGui, which reads mConfig for the initial threshold value and for the
		// menu check states.
		readConfig();

		doGui();

	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		// The edit boxes are matched by source before any command string is compared, so their
		// events never reach the command branches of the first chain.
		if (evt.getSource() == mThresholdEdit) {

			// -1.0 tells setThreshold to read the value from the threshold edit box instead of
			// using the argument.
			setThreshold(-1.0);

		} else if (evt.getSource() == mClustersEdit) {

			// A cluster count is turned into the matching threshold by mHC, so both edits end up
			// on the same path; typing 3 cuts the tree at the level mHC returns for three
			// clusters.
			setThreshold(mHC.getThreshold((int) mClustersEdit.getValue()));

		} else if (evt.getActionCommand().equals("Save")) {

			saveTree();

		} else if (evt.getActionCommand().equals("Image")) {

			saveImage();

		} else if (evt.getActionCommand().equals("Clustering result")) {

			saveList();

		} else if (evt.getActionCommand().equals("Close")) {

			close();

		}

		// The menu bar and the popup both send these commands. The state is read from whichever
		// item fired, and setRoot then copies it to the other copy.
		if (evt.getActionCommand().equals("Leafs")) {

			// Only JCheckBoxMenuItems send this command, so the cast holds; setState in updateMenu
			// does not fire an action event, so the sync cannot loop back here.
			if (((JCheckBoxMenuItem) evt.getSource()).getState()) {
				mConfig.mPlotLabels = true;
			} else {
				mConfig.mPlotLabels = false;
			}

			setRoot();

		} else if (evt.getActionCommand().equals("Distances")) {

			if (((JCheckBoxMenuItem) evt.getSource()).getState()) {
				mConfig.mPlotDist = true;
			} else {
				mConfig.mPlotDist = false;
			}

			setRoot();

		} else if (evt.getActionCommand().equals("Threshold")) {

			if (((JCheckBoxMenuItem) evt.getSource()).getState()) {
				mConfig.mPlotThreshold = true;
			} else {
				mConfig.mPlotThreshold = false;
			}

			setRoot();

		} else if (evt.getActionCommand().equals("Clustering settings")) {

			return;

		} else if (evt.getActionCommand().equals("Proteins list")) {

			// The state of the popup item is passed straight to showList.
			if (((JCheckBoxMenuItem) evt.getSource()).getState()) {
				showList(true);
			} else {
				showList(false);
			}

		}

	}

	private void readConfig() {

		// Load the plot configuration
		if (mParent != null) {
			// Shares the application's config object, so flag and threshold changes made here stay
			// in the MScan config after the frame closes.
			mConfig = ((MScan) mParent).mConfig.mTreeViewerConfig;
		} else {
			// Without a parent the viewer works on a fresh default config that nothing else sees.
			mConfig = new TreeViewerConfig();
		}

	}

	private void setRoot() {

		int width = 0;

		// The plot panel redraws from the root on every call, including calls that only toggle a
		// display flag.
		mPlotPanel.setRoot(mHC.getRoot());

		// Keep the menu bar and popup check items in step with the config
		updateMenu();

		// Adjust the scroll panel size; keep the width between 450 and 800
		mPlotPanel.getHeight();
		// Clamps the view width to 450..800: a 300-pixel-wide tree gets a 450-pixel view, and a
		// 1000-pixel one gets 800 and scrolls; the 19 added to the height gives extra vertical
		// room.
		width = Math.min(Math.max(mPlotPanel.getWidth(), 450), 800);
		mScrollPanel.setPreferredSize(new Dimension(width, mPlotPanel.getHeight() + 19));
		pack();

		// Repaint the plot panel
		mPlotPanel.repaint();

		// Set the clusters and threshold edit controls
		mClustersEdit.setText(String.valueOf(MathFun.max(mClusters) + 1));
		// Cluster ids are counted from zero, so the largest id plus one is the count. The
		// threshold is shown as 100·(1−2t) rounded to 3 places, so t = 0.1 appears as 80.
		mThresholdEdit.setText(String.valueOf(MathFun.toPrecision(100.0
			* (1.0 - 2.0 * mConfig.mClusteringConfig.mThreshold), 3)));

	}

	public void setThreshold(double threshold) {

		Color[] colors = null;

		// Get the new threshold value from the threshold edit box
		if (threshold == -1.0) {

			// This is the inverse of the display formula in setRoot: an entry of 80 gives
			// (100−80)/200 = 0.1, and the box's 0..100 range maps to thresholds 0.5..0.
			mConfig.mClusteringConfig.mThreshold = (100.0 - mThresholdEdit.getValue()) / 200.0;

		} else {

			// Set the new threshold value directly
			mConfig.mClusteringConfig.mThreshold = threshold;

		}

		// Set the new clusters using the new threshold value
		mClusters = mHC.getClusters((float) mConfig.mClusteringConfig.mThreshold);

		// Repaint the plot
		setRoot();

		// Compute the cluster colors
		colors = getColors();

	}

	/**
	 * The indexes are passed to the plot panel unchanged; repainting right away makes the new
	 * selection visible.
	 */
	public void setSelectedLeafs(int[] index) {

		mPlotPanel.setSelectedLeafs(index);
		mPlotPanel.repaint();

	}

	public void setSelectedLeafName(int index) {

		// Set the corresponding name in the text box
		mProteinNameEdit.setText(mProteinsList.get(index));
		// Moves the caret back to 0 so a long name shows from its start rather than its end.
		mProteinNameEdit.setCaretPosition(0);

	}

	/**
	 * Gives each leaf a color in tree order. A leaf whose cluster id differs from both neighbours
	 * is white, and every other leaf takes COLOR_TABLE at its cluster id minus the singletons seen
	 * so far, wrapped over the 19 entries. For clusters [0,1,1,2,2], leaf 0 is white (singletons
	 * becomes 1), leaves 1 and 2 get entry 0, and leaves 3 and 4 get entry 1.
	 */
	private Color[] getColors() {

		Color[] colors = null;
		int singletonesCount = 0;

		colors = new Color[mClusters.length];

		if (mClusters.length > 1) {

			// Are current sample cluster and next sample different ?
			if (mClusters[0] != mClusters[1]) {
				// The first leaf has only one neighbour, so it is white when that neighbour is in
				// another cluster.
				colors[0] = Color.white;
				singletonesCount++;
			} else {
				// When the first leaf is not a singleton it always takes the first table color,
				// whatever its cluster id.
				colors[0] = COLOR_TABLE[0];
			}

			// Compare current value to the immediate neighbors, use white color
			// if the sample indexes are different for both neighbors
			for (int i = 1; i < mClusters.length - 1; i++) {
				if (mClusters[i] != mClusters[i - 1] && mClusters[i] != mClusters[i + 1]) {
					colors[i] = Color.white;
					singletonesCount++;
				} else {
					// Subtracting the singletons counted so far keeps the table indexes dense, so
					// white leaves do not use up colors.
					colors[i] = COLOR_TABLE[(mClusters[i] - singletonesCount) % COLOR_TABLE.length];
				}
			}

			// Are current sample cluster and previous sample different ?
			if (mClusters[mClusters.length - 1] != mClusters[mClusters.length - 2]) {
				// The last leaf is checked against its previous neighbour only, and it is not
				// added to the singleton count because no leaf follows it.
				colors[mClusters.length - 1] = Color.white;
			} else {
				colors[mClusters.length - 1] = COLOR_TABLE[(mClusters[mClusters.length - 1] - singletonesCount)
					% COLOR_TABLE.length];
			}

		} else {

			// With a single leaf there is no neighbour to compare with, so it is white.
			colors[0] = Color.white;

		}

		return colors;

	}

	private void saveImage() {

		MScanPlotFileChooser fileChooser = null;

		// Choose a file
		fileChooser = MScanPlotFileWriter.getFileChooser(
			((MScan) mParent).mConfig.mImageDir, 0);
		// Cancelling the dialog leaves both the file system and the stored image directory
		// untouched.
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// Save the image
		try {

			// The plot panel is what gets written, so the image matches what is on screen, in the
			// format picked in the chooser.
			MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(),
				fileChooser.getFileFormat(), mPlotPanel);

			// Update the image directory
			((MScan) mParent).mConfig.mImageDir = fileChooser.getSelectedFileWithExt().getParent();

		} catch (MScanPlotException mse) {
			// On failure the exception text is shown in an error dialog, and the image directory
			// is left as it was.
			MScanGuiTools.showInternalMessageDialog(mParent, mse.getMessage(), mParent.getAppName()
				+ " error", JOptionPane.ERROR_MESSAGE);
		}

	}

	private void saveList() {


	}

	private void saveTree() {

		MScanJFileChooser fileChooser = null;

		// Choose a file
		fileChooser = new MScanJFileChooser(((MScan) mParent).mConfig.mTxtDir);
		// Offers only .txt files; getSelectedFileWithExt below supplies the path used for the
		// write.
		fileChooser.setFileFilter(new MScanJFileFilter(".txt", "MATLAB text file (*.txt)", true));
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// Save the tree
		try {
			// The tree is written by mHC; the text directory is remembered only after the write
			// succeeds.
			mHC.save(fileChooser.getSelectedFileWithExt().getPath(), 5);

			// Update the txt directory
			((MScan) mParent).mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();

		} catch (IOException ioe) {
			// Only the file name is shown in the error message, not the exception text.
			MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file "
				+ fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName()
				+ " error", JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public void dispose() {

		super.dispose();

	}

	public void updateIndex() {


	}

	private void doGui() {

		JLabel label = null;
		JPanel plotPanel = null;
		JPanel proteinPanel = null;
		JPanel commandPanel = null;
		JPanel mainPanel = null;
		BoxLayout box = null;
		JButton button = null;

		// Plot panel
		plotPanel = new JPanel();
		box = new BoxLayout(plotPanel, BoxLayout.Y_AXIS);
		plotPanel.setLayout(box);
		plotPanel.setBorder(BorderFactory.createTitledBorder(""));
		// The plot panel gets this frame so that it can call back, for example into
		// setSelectedLeafs and setSelectedLeafName.
		mPlotPanel = new TreePlotPanel2(this);
		mScrollPanel = new JScrollPane(mPlotPanel);
		// Paints the area of the viewport outside the plot white when the tree is smaller than the
		// view.
		mScrollPanel.getViewport().setBackground(Color.white);
		plotPanel.add(mScrollPanel);

		// Protein info panel
		proteinPanel = new JPanel();
		box = new BoxLayout(proteinPanel, BoxLayout.X_AXIS);
		proteinPanel.setLayout(box);
		proteinPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Leaf:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		proteinPanel.add(label);
		mProteinNameEdit = new JTextField();
		mProteinNameEdit.setEditable(false);
		mProteinNameEdit.setHorizontalAlignment(JTextField.LEFT);
		proteinPanel.add(mProteinNameEdit);
		proteinPanel.add(Box.createHorizontalGlue());
		proteinPanel.add(Box.createRigidArea(new Dimension(2, 20)));

		// Command panel
		commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Threshold:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		commandPanel.add(label);
		mThresholdEdit = new MScanNumberEdit((byte) 0,
			100.0 - mConfig.mClusteringConfig.mThreshold * 200.0, 0.0, 100.0);
		mThresholdEdit.addActionListener(this);
		mThresholdEdit.setMaximumSize(new Dimension(45, 20));
		mThresholdEdit.setPreferredSize(new Dimension(45, 20));
		mThresholdEdit.setMinimumSize(new Dimension(45, 20));
		commandPanel.add(mThresholdEdit);

		label = new JLabel("%");
		label.setMinimumSize(new Dimension(20, 20));
		label.setPreferredSize(new Dimension(20, 20));
		label.setMaximumSize(new Dimension(20, 20));
		commandPanel.add(label);

		label = new JLabel("Clusters count:");
		label.setMinimumSize(new Dimension(100, 20));
		label.setPreferredSize(new Dimension(100, 20));
		label.setMaximumSize(new Dimension(100, 20));
		commandPanel.add(label);
		// Accepts counts from 0 up to the number of proteins; the shown value is filled in later
		// by setRoot.
		mClustersEdit = new MScanNumberEdit((byte) 1, 0, 0, mProteinsList.size());
		mClustersEdit.addActionListener(this);
		mClustersEdit.setMaximumSize(new Dimension(45, 20));
		mClustersEdit.setPreferredSize(new Dimension(45, 20));
		mClustersEdit.setMinimumSize(new Dimension(45, 20));
		commandPanel.add(mClustersEdit);

		commandPanel.add(Box.createHorizontalGlue());

		button = new JButton("Close");
		button.addActionListener(this);
		commandPanel.add(button);

		commandPanel.add(Box.createRigidArea(new Dimension(4, 20)));

		// Main panel
		mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(plotPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(proteinPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);

		// Build and update the menu and popup menu
		setMenu();

		setFrame(false);

		setFrameIcon(MScanGuiTools.getImageIcon("tree"));


	}

	private void setMenu() {

		JMenuBar menuBar = null;
		JMenu menu = null, submenu = null;
		JMenuItem menuItem = null;
		JCheckBoxMenuItem checkMenuItem = null;

		// Create the menu bar
		menuBar = new JMenuBar();

		// File menu
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menuItem = new JMenuItem("Open");
		menuItem.setEnabled(false);
		menuItem.setMnemonic(KeyEvent.VK_O);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem("Save");
		menuItem.setMnemonic(KeyEvent.VK_S);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menu.addSeparator();
		submenu = new JMenu("Export");
		submenu.setMnemonic(KeyEvent.VK_E);
		menuItem = new JMenuItem("Image");
		menuItem.setMnemonic(KeyEvent.VK_I);
		menuItem.addActionListener(this);
		submenu.add(menuItem);
		menuItem = new JMenuItem("Clustering result");
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		submenu.add(menuItem);
		menu.add(submenu);
		menu.addSeparator();
		menuItem = new JMenuItem("Close");
		menuItem.setMnemonic(KeyEvent.VK_C);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuBar.add(menu);

		// View menu
		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_V);
		submenu = new JMenu("Labels");
		submenu.setMnemonic(KeyEvent.VK_L);
		checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.setMnemonic(KeyEvent.VK_A);
		// These initial check states are overwritten by updateMenu, so mConfig decides what is
		// shown.
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);
		checkMenuItem = new JCheckBoxMenuItem("Leafs");
		checkMenuItem.setMnemonic(KeyEvent.VK_L);
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);
		menu.add(submenu);
		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.setMnemonic(KeyEvent.VK_T);
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		menuBar.add(menu);

		// Display the menu bar
		menuBar.setVisible(true);
		// The menu must be installed before updateMenu runs, because it reads the items back
		// through getJMenuBar.
		setJMenuBar(menuBar);

		// Create the popup menu
		setPopupMenu();

		// Update the menus
		updateMenu();


	}

	private void setPopupMenu() {

		JMenu submenu = null;
		JCheckBoxMenuItem checkMenuItem = null;

		mPopupMenu = new JPopupMenu();

		// View menu
		submenu = new JMenu("View");
		checkMenuItem = new JCheckBoxMenuItem("Leafs");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);
		checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);
		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.addActionListener(this);
		submenu.add(checkMenuItem);
		mPopupMenu.add(submenu);
		mPopupMenu.addSeparator();
		checkMenuItem = new JCheckBoxMenuItem("Proteins list");
		checkMenuItem.addActionListener(this);
		mPopupMenu.add(checkMenuItem);

		// Configure the popup menu
		mPlotPanel.setComponentPopupMenu(mPopupMenu);
		// The popup is attached both as the component popup and through a mouse listener;
		// updateMenu finds it again via getComponentPopupMenu.
		mPlotPanel.addMouseListener(new MScanPopupMenuListener(mPopupMenu));


	}

	private void updateMenu() {

		JMenu menu = null;
		JMenu submenu = null;

		JPopupMenu popupMenu = null;

		// Get the popup menu
		popupMenu = mPlotPanel.getComponentPopupMenu();

		// Update the menu bar: distances, leafs, threshold
		menu = getJMenuBar().getMenu(1);
		// Depends on the layout built in setMenu: View is menu 1, its item 0 is the Labels submenu
		// (Distances at 0, Leafs at 1), and Threshold is item 1. Reordering setMenu without
		// updating these indexes breaks the sync.
		submenu = (JMenu) menu.getMenuComponent(0);
		((JCheckBoxMenuItem) submenu.getItem(0)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem) submenu.getItem(1)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem) menu.getItem(1)).setState(mConfig.mPlotThreshold);

		// Update the popup menu: leafs, distances, threshold
		submenu = (JMenu) popupMenu.getComponent(0);
		((JCheckBoxMenuItem) submenu.getItem(0)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem) submenu.getItem(1)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem) submenu.getItem(2)).setState(mConfig.mPlotThreshold);

		menu = getJMenuBar().getMenu(2);

	}

	public void showList(boolean show) {


	}

	public void updateLookAndFeel() {

		SwingUtilities.updateComponentTreeUI(this);
		// The popup is not in the frame's component tree while hidden, so it needs its own
		// look-and-feel update.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);

		// Resize the frame
		pack();

	}

}
