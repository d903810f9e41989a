package apps.mscan.tree;

import apps.mscan.ExperimentPropertiesFrame;
import apps.mscan.MScan;
import apps.mscan.SamplePropertiesFrame;
import apps.mscan.SampleSplitFrame;
import apps.mscan.SamplesGroupPropertiesFrame;
import apps.mscan.SamplesMergeFrame;
import apps.mscan.ScanFrame;
import apps.mscan.tables.FamiliesTableFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;
import apps.mscan.tables.QueriesTableFrame;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.workers.UndoWorker;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.system.MScanNetTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;
import ixvevo.ui.tree.MScanTree;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * Custom tree representation for the input experiment.
 */
public final class ExperimentTree extends MScanTreePanel implements ActionListener, MScanWorkerListener {
  /* reference to mScan parent */
  protected MScan mParent = null;

  /* list of already opened desktop frames */
  protected List<MScanDesktopPane> mDesktops = null;
  /* reference to desktop that contains this experiment tree */
  protected MScanDesktopPane mDesktop = null;

  /* list of already opened experiments */
  protected List<Experiment> mExperiments = null;
  /* reference to input experiment */
  protected Experiment mExperiment = null;
  /* reference index of input experiment */
  protected int mExperimentIndex = -1;

  /**
   * Creates a {@link ExperimentTree} object. Input parameters are the global references
   * to mScan parent object, already open desktops, already open experiments
   * and the index of the input experiment to represent as tree.
   *
   * @param parent reference to mScan object
   * @param desktops list of already opened desktop frames
   * @param experiments list of already opened experiments
   * @param experimentIndex reference index of input experiment
   */
  public ExperimentTree(MScan parent, List<MScanDesktopPane> desktops, List<Experiment> experiments, int experimentIndex) {
    // The desktop and experiment lists are parallel: the same experimentIndex selects this tree's
    // desktop and its experiment.
    mParent = parent;

    mExperimentIndex = experimentIndex;
    mDesktops = desktops;
    mDesktop = mDesktops.get(mExperimentIndex);
    mExperiments = experiments;
    mExperiment = mExperiments.get(mExperimentIndex);

    // createTree must run first, because the scroll pane, the popup menu listener and the key
    // bindings all use mTree.
    createTree();
    this.setLayout(new GridLayout(1, 0));
    add(new JScrollPane(mTree));
    setPopupMenu();
    setKeyBindings();
  }

  private void setKeyBindings() {
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while the tree inside this panel
    // has focus.
    InputMap iMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap aMap = getActionMap();

    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK), "Transfer focus");
    aMap.put("Transfer focus", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Assumes the desktop sits directly inside a JSplitPane; any other parent makes this cast
        // throw.
        JSplitPane splitPanel = (JSplitPane) mDesktop.getParent();
        splitPanel.transferFocusBackward();
      }
    });

    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), "Context menu");
    aMap.put("Context menu", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        TreePath selectedPath = null;
        Rectangle r = null;
        int x = 0;
        int y = 0;

        // With no selection the menu opens at the tree's origin; otherwise it opens below the
        // selected row, with x capped at the panel width so it stays inside the panel.
        if ((selectedPath = mTree.getSelectionPath()) != null) {
          r = mTree.getPathBounds(selectedPath);
          x = Math.min(r.x + r.width, getWidth());
          y = r.y + r.height;
        }
        // The menu must be rebuilt for the current selection before it is shown.
        preparePopup();
        mPopupMenu.show(mTree, x, y);
      }
    });

    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "Properties");
    aMap.put("Properties", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        showProperties();
      }
    });
  }

  /**
   * Action method for this tree popup menu. Receives the action command and checks what the command is.
   * If it is "Scan" - shows the scan frame.
   * If it is "Merge samples" - shows the merge samples dialog.
   * If it is "Split sample" - shows the split sample dialog.
   * If it is "Remove" then removes the selected nodes from the tree and updates the current dataset.
   * If it is "Rename" then starts editing the selected node.
   * If it is "Add" then displays the properties of a new group or sample.
   * If a "Move to..." or "Copy to..." item is chosen then moves or copies the selected nodes.
   *
   * @param evt input action event from graphical interface.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    // The Move submenu holds "Shift up" and "Shift down" at positions 0 and 1 and a separator at
    // 2, so group targets start at position 3 and map to group index i - 3; for example, item 5
    // moves to group 2. Starting at 3 also keeps getItem away from the separator, for which
    // JMenu.getItem returns null. Hidden items keep their positions, so the mapping holds even
    // when source groups are hidden.
    for (int i = 3; i < ((JMenu) mPopupMenu.getComponent(5)).getMenuComponentCount(); i++) {
      if ((JMenuItem) evt.getSource() == ((JMenu) mPopupMenu.getComponent(5)).getItem(i)) {
        moveNode(i - 3);
        return;
      }
    }

    // Copy submenu items map one to one onto group indices (sample copy) or experiment indices
    // (group copy), with hidden items keeping their positions. Both loops return after a match,
    // so the command checks below do not run for the same event.
    for (int i = 0; i < ((JMenu) mPopupMenu.getComponent(6)).getMenuComponentCount(); i++) {
      if ((JMenuItem) evt.getSource() == ((JMenu) mPopupMenu.getComponent(6)).getItem(i)) {
        copyNode(i);
        return;
      }
    }

    // shift the selected nodes up or down
    if (evt.getActionCommand().indexOf("Shift up") != -1) {
      shiftNode(true);
      return;
    } else if (evt.getActionCommand().indexOf("Shift down") != -1) {
      shiftNode(false);
      return;
    }

    // show the properties frame for a new node
    if (evt.getActionCommand().indexOf("Add") != -1) {
      addNode();

      mDesktop.updateTables();
      return;
    }

    // view sample's file in browser, if it is in html or htm format
    if (evt.getActionCommand().indexOf("View") != -1) {
      int[] index = null;
      String fileName = null;
      File file = null;

      index = getSelection();
      // Only a sample has a file; for a group or the root this does nothing. Files that are not
      // .htm or .html are ignored without a message.
      if (index[1] != -1) {
        fileName = mExperiment.getGroup(index[0]).getSample(index[1]).getHeader().getFileName();

        if (fileName != null && (fileName.toLowerCase().endsWith(".htm") || fileName.toLowerCase().endsWith(".html"))) {
          // check if file exists and is readable
          file = new File(fileName);
          if (file.exists() && file.canRead() && !file.isDirectory()) {
            // open the file in the configured external browser
            try {
              MScanNetTools.openURL("\"" + fileName + "\"", ((MScan) mDesktop.getRootPane().getParent()).mConfig.mBrowser);
            } catch (Exception e) {
              MScanGuiTools.showInternalMessageDialog(mParent, "Error while running external browser", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
          } else {
            MScanGuiTools.showInternalMessageDialog(mParent, "Error while opening file: " + fileName, mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      return;
    }

    // remove action command
    if (evt.getActionCommand().indexOf("Remove") != -1) {
      StringBuffer msg = null;
      int[][] index = null;
      String[] names = null;
      int selectedOption = -1;

      // Each branch sets msg before the dialog. For multiple selections only the node kinds are
      // listed; for a single one the sample and group names are shown.
      if (getSelectionsCount() > 1) {
        index = getSelections();

        // message about groups and samples that will be removed
        msg = new StringBuffer("Are you sure you want to remove the selected ");
        if (onlyGroupsSelected(index)) {
          msg.append("groups?");
        } else if (onlySamplesSelected(index)) {
          msg.append("samples?");
        } else {
          msg.append("groups and samples?");
        }
      } else {
        index = getSelections();
        names = getSelectionName();
        msg = new StringBuffer("Are you sure you want to remove the ");
        if (index[0][1] != -1) {
          msg.append("sample:\n\"");
          msg.append(names[1]);
          msg.append("\" from group \"");
          msg.append(names[0]);
          msg.append("\"?");
        } else {
          msg.append("group:\n\"");
          msg.append(names[0]);
          msg.append("\"?");
        }
      }

      // Option indices follow the button array: 0 is "Yes", 1 is "Yes (without undo)", 2 is "No",
      // and -1 means the dialog was closed.
      selectedOption = MScanGuiTools.showInternalOptionDialog(mParent, msg.toString(), "Remove", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Yes", "Yes (without undo)", "No"}, "No");
      if (selectedOption != 2 && selectedOption != -1) {
        // Nothing is removed here. Removal happens in workerFinished, which reads the tree
        // selection at that moment, so the selection must not change while the worker runs.
        UndoWorker undoWorker = new UndoWorker(mParent, selectedOption == 0 ? 0 : 1);
        undoWorker.addWorkerListener(this);
        undoWorker.start();
      }
      return;
    }

    // rename the exp/group/sample name
    if (evt.getActionCommand().indexOf("Rename") != -1) {
      renameNode();
      return;
    }

    if (evt.getActionCommand().indexOf("Merge samples") != -1) {
      SamplesMergeFrame dialog = new SamplesMergeFrame(mDesktop);
      dialog.setVisible(true);
      return;
    }

    if (evt.getActionCommand().indexOf("Split sample") != -1) {
      SampleSplitFrame dialog = new SampleSplitFrame(mDesktop);
      dialog.setVisible(true);
      return;
    }

    if (evt.getActionCommand().equals("Scan")) {
      new ScanFrame(mDesktop);
      return;
    }

    if (evt.getActionCommand().equals("Prot. families")) {
      if (mExperiment.getFamilies() == null || mExperiment.getFamilies().size() == 0) {
        MScanGuiTools.showInternalMessageDialog(mParent, "No protein families defined.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
      } else {
        MScanTableFrameWorker.createTable((MScan) mDesktop.getRootPane().getParent(), new FamiliesTableFrame(mDesktop, getSelection(), null, null));
      }
      return;
    }

    if (evt.getActionCommand().equals("Samples")) {
      MScanTableFrameWorker.createTable((MScan) mDesktop.getRootPane().getParent(), new SamplesTableFrame(mDesktop));
      return;
    }

    if (evt.getActionCommand().equals("Proteins")) {
      MScanTableFrameWorker.createTable((MScan) mDesktop.getRootPane().getParent(), new ProteinsTableFrame(mDesktop, getSelection(), null, null));
      return;
    }

    if (evt.getActionCommand().equals("Peptides")) {
      MScanTableFrameWorker.createTable((MScan) mDesktop.getRootPane().getParent(), new PeptidesTableFrame(mDesktop, null, getSelection(), null, null));
      return;
    }

    if (evt.getActionCommand().equals("Queries")) {
      MScanTableFrameWorker.createTable((MScan) mDesktop.getRootPane().getParent(), new QueriesTableFrame(mDesktop, null, getSelection(), null));
      return;
    }

    if (evt.getActionCommand().equals("Properties")) {
      showProperties();
      return;
    }
  }

  /**
   * Indicates that the worker has finished its job; for the undo worker the selected nodes
   * are removed and the views are updated.
   *
   * @param worker reference to the worker that finished its job.
   */
  public void workerFinished(MScanWorker worker) {
    // remove the selected nodes
    if (worker instanceof UndoWorker) {
      // Removes whatever is selected now, then refreshes tables and the index and trims the
      // experiment's protein info, in that order.
      removeNode();
      mDesktop.updateTables();
      mDesktop.updateIndex();
      mExperiment.trimProteinsInfo();
      mParent.selectExperiment();
      // The glass panel is released last, after the views reflect the removal.
      worker.mGlassPanel.deactivate(true);
    }
  }

  /**
   * Indicates the error occurred from input worker.
   *
   * @param worker reference to the worker that finished its job.
   * @param mse reference to exception that has occurred.
   */
  public void workerError(MScanWorker worker, MScanException mse) {
  }

  /**
   * Return reference to {@link JTree mTree} object which is the tree visual representation.
   *
   * @return reference to {@link JTree mTree} object
   */
  public JTree getTree() {
    return mTree;
  }

  /**
   * Creates a {@link JTree mTree} object and displays exp nodes from the input experiment object.
   */
  public void createTree() {
    // Tree child order mirrors the group and sample order in the experiment. The index-based
    // lookups in this class depend on that, so any change to one order must be made to the other.
    DefaultMutableTreeNode newGroupNode = null;
    DefaultMutableTreeNode newProbeNode = null;

    // create root node and tree model (root node is experiment)
    mRootNode = new DefaultMutableTreeNode(mExperiment.getName());
    mTreeModel = new DefaultTreeModel(mRootNode);

    // create tree with defined tree model
    mTree = new MScanTree(mTreeModel);

    // insert group and sample nodes
    for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
      newGroupNode = new DefaultMutableTreeNode(mExperiment.getGroup(i).getName());
      mTreeModel.insertNodeInto(newGroupNode, mRootNode, mRootNode.getChildCount());
      for (int j = 0; j < mExperiment.getGroup(i).getSamplesCount(); j++) {
        newProbeNode = new DefaultMutableTreeNode(mExperiment.getGroup(i).getSample(j).getName());
        mTreeModel.insertNodeInto(newProbeNode, newGroupNode, newGroupNode.getChildCount());
      }
    }

    mTree.setShowsRootHandles(true);
    mTree.setEditable(true);
    mTree.putClientProperty("JTree.lineStyle", "Angled");
    // Listeners are attached after the initial nodes are inserted, so building the tree fires no
    // events to them.
    mTreeModel.addTreeModelListener(new ExperimentTreeModelListener(this));
    mTree.addTreeSelectionListener(new ExperimentTreeSelectionListener(this));
    ToolTipManager.sharedInstance().registerComponent(mTree);

    mTree.setCellRenderer(new ExperimentTreeCellRenderer(this));
    // The editor is given the tree's own renderer.
    mTree.setCellEditor(new ExperimentTreeCellEditor(mTree, (DefaultTreeCellRenderer) mTree.getCellRenderer()));
  }

  /**
   * Updates the mTree by removing group and sample nodes that no longer exist in the experiment.
   */
  @Override
  public void updateTree() {
    DefaultMutableTreeNode groupNode = null;
    DefaultMutableTreeNode sampleNode = null;
    String groupName = null;
    String sampleName = null;
    SamplesGroup currentGroup = null;

    // Runs from the last child to the first, so removing a node does not shift the indices still
    // to be visited. Groups and samples are matched by name, not by position.
    for (int i = mRootNode.getChildCount() - 1; i >= 0; i--) {
      groupNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, i);
      groupName = (String) groupNode.getUserObject();

      if ((currentGroup = mExperiment.getGroup(groupName)) != null) {
        for (int j = groupNode.getChildCount() - 1; j >= 0; j--) {
          sampleNode = (DefaultMutableTreeNode) mTreeModel.getChild(groupNode, j);
          sampleName = (String) sampleNode.getUserObject();

          if (currentGroup.getSample(sampleName) == null) {
            mTreeModel.removeNodeFromParent(sampleNode);
          }
        }
      } else {
        mTreeModel.removeNodeFromParent(groupNode);
      }
    }
    this.repaint();
  }

  /**
   * Returns the selected node's indices (group, sample), or {-1, -1} when no node is selected.
   */
  @Override
  public int[] getSelection() {
    // A selected root and an empty selection both give {-1, -1}.
    int[] index = {-1, -1};    // initialize return parameter (exp root node)
    TreePath selectedPath = null;
    DefaultMutableTreeNode selectedNode = null;

    selectedPath = mTree.getSelectionPath();
    if (selectedPath != null) {
      selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

      if (selectedNode.getLevel() == 1) {
        index[0] = mTreeModel.getIndexOfChild(mRootNode, selectedNode);
      }
      if (selectedNode.getLevel() == 2) {
        index[0] = mTreeModel.getIndexOfChild(mRootNode, selectedNode.getParent());
        index[1] = mTreeModel.getIndexOfChild(selectedNode.getParent(), selectedNode);
      }
    }
    return index;
  }

  /**
   * Returns selected nodes indices, or {{-1, -1}} when no node is selected.
   */
  @Override
  public int[][] getSelections() {
    int[][] index = null;
    TreePath[] selectedPaths = null;
    DefaultMutableTreeNode selectedNode = null;

    // Never returns null: an empty selection gives a single {-1, -1} row, and a root row is also
    // {-1, -1}.
    selectedPaths = mTree.getSelectionPaths();
    if (selectedPaths != null) {
      index = new int[selectedPaths.length][];

      for (int i = 0; i < selectedPaths.length; i++) {
        index[i] = new int[]{-1, -1};                    // initialize return parameter (exp root node)
        selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();

        if (selectedNode.getLevel() == 1) {
          index[i][0] = mTreeModel.getIndexOfChild(mRootNode, selectedNode);
        }
        if (selectedNode.getLevel() == 2) {
          index[i][0] = mTreeModel.getIndexOfChild(mRootNode, selectedNode.getParent());
          index[i][1] = mTreeModel.getIndexOfChild(selectedNode.getParent(), selectedNode);
        }
      }
    } else {
      index = new int[][]{{-1, -1}};
    }
    return index;
  }

  /**
   * Return the currently selected nodes count.
   */
  public int getSelectionsCount() {
    return mTree.getSelectionCount();
  }

  /**
   * Returns first selected node name and if second level node is selected then
   * returns it's parent name (group name) and it's name (sample name).
   */
  public String[] getSelectionName() {
    // Empty strings stand for "no group" and "no sample".
    String[] names = {"", ""};
    TreePath selectedPath = mTree.getSelectionPath();

    if (selectedPath != null) {
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();

      if (selectedNode.getLevel() == 1) {
        names[0] = selectedNode.toString();
      }

      if (selectedNode.getLevel() == 2) {
        names[0] = selectedNode.getParent().toString();
        names[1] = selectedNode.toString();
      }
    }
    return names;
  }

  /**
   * Shows the properties frame for a new group (root selected or nothing selected) or a new
   * sample (group selected) with a unique default name. Beeps when a sample is selected.
   */
  public void addNode() {
    TreePath parentPath = null;
    DefaultMutableTreeNode parentNode = null;
    DefaultMutableTreeNode newNode = null;
    String name = null;
    boolean added = false;
    int counter = 0;

    // No selection counts as the root being selected, so a new group is proposed.
    parentPath = mTree.getSelectionPath();
    if (parentPath == null) {
      parentNode = mRootNode;
    } else {
      parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
    }

    // if the selected node is exp root node, add a group node
    if (parentNode.getLevel() == 0) {
      // The first name tried is one past the current count, then the counter rises until the name
      // is free. For example, with 3 groups "Group 4" is tried, then "Group 5" if "Group 4" is
      // taken. No node is inserted here; only the properties frame is opened.
      counter = parentNode.getChildCount() + 1;
      while (!added) {
        name = "Group " + String.valueOf(counter++);
        added = (this.mExperiment.getGroup(name) == null);
      }
      new SamplesGroupPropertiesFrame(mDesktop, new SamplesGroup(name), true);
    }

    // if the selected node is group node, add a sample node
    if (parentNode.getLevel() == 1) {
      counter = parentNode.getChildCount() + 1;
      while (!added) {
        name = "Sample " + String.valueOf(counter++);
        // Uniqueness is checked only within the selected group, located by the node's position in
        // the tree.
        added = (this.mExperiment.getGroup(mTreeModel.getIndexOfChild(mRootNode, parentNode)).getSample(name) == null);
      }
      new SamplePropertiesFrame(mDesktop, new Sample(name), true);
    }

    // if the selected node is sample node, don't add any node (beep only)
    if (parentNode.getLevel() == 2) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Adds new node to the mTree based on the input name and node path (node indices).
   * Newly created node is added to parent node specified by the input node path.
   *
   * @param name node name
   * @param index node indices
   */
  @Override
  public void addNode(String name, int[] index) {
    DefaultMutableTreeNode parentNode = null;
    DefaultMutableTreeNode newNode = null;
    Object treeObject = null;

    // With index {-1, -1} a group node is appended under the root. With {g, -1} a sample node is
    // appended to group g. The caller must already have placed the data object at the matching
    // position.
    if (index[1] == -1) { // add node to the root or to the specified group
      parentNode = (index[0] == -1) ? mRootNode : (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, index[0]);
      newNode = new DefaultMutableTreeNode(name);
      mTreeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
      mTree.scrollPathToVisible(new TreePath(newNode.getPath()));
      this.repaint();
    } else { // not available to add sample node to a sample node
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Removes the currently selected nodes from the tree and the experiment. Sample nodes are
   * removed first, then group nodes. Beeps when nothing is selected.
   */
  public void removeNode() {
    TreePath[] selectedPaths = null;
    DefaultMutableTreeNode selectedNode = null;
    int[][] index = null;

    selectedPaths = mTree.getSelectionPaths();
    if (selectedPaths != null && selectedPaths.length != 0) {
      // The indices are computed once, before anything is removed. Samples are removed first and
      // removed by name, so their stored group index still refers to the right group; deleting
      // groups first would shift the group positions those lookups use.
      index = getSelections();

      // first remove sample nodes
      for (int i = 0; i < selectedPaths.length; i++) {
        selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
        if (selectedNode.getLevel() == 2) {
          mExperiment.getGroup(index[i][0]).removeSample(selectedNode.toString());
          mTreeModel.removeNodeFromParent(selectedNode);
          // A null entry marks the path as handled, so the group pass skips it.
          selectedPaths[i] = null;
        }
      }

      // then remove group nodes
      for (int i = 0; i < selectedPaths.length; i++) {
        if (selectedPaths[i] != null) {
          selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
          if (selectedNode.getLevel() == 1) {
            // Groups are removed by name, so the position shifts caused by earlier removals do not
            // matter. A root selection is skipped.
            mExperiment.removeGroup(selectedNode.toString());
            mTreeModel.removeNodeFromParent(selectedNode);
          }
        }
      }
    } else { // do not remove anything when no nodes are selected
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Removes the specified node from the mTree. If index[1] = -1 then the group node specified by
   * index[0] is removed (nothing is removed if index[0] = -1); otherwise the sample node index[1]
   * of the group node index[0] is removed.
   *
   * @param index node indices
   */
  @Override
  public void removeNode(int[] index) {
    DefaultMutableTreeNode removedNode = null;
    Object treeObject = null;

    if (index[1] == -1) { // remove group node
      if (index[0] != -1) {
        removedNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, index[0]);
      }
    } else { // remove sample node in specified group
      // Removing a sample requires a valid group index in index[0].
      treeObject = mTreeModel.getChild(mRootNode, index[0]);
      removedNode = (DefaultMutableTreeNode) mTreeModel.getChild(treeObject, index[1]);
    }

    if (removedNode != null) {
      mTreeModel.removeNodeFromParent(removedNode);
      this.repaint();
    }
  }

  /**
   * Removes sample nodes from the mTree. If index[0] = -1 and index[1] = -1 then samples of all
   * groups are removed; if index[1] = -1 then samples of the group specified by index[0] are
   * removed; otherwise nothing is removed.
   *
   * @param index node indices
   */
  public void removeLeafs(int[] index) {
    Vector removedNodes = null;
    DefaultMutableTreeNode removedNode = null;
    DefaultMutableTreeNode parentNode = null;

    // Nodes are collected first and removed afterwards, so removal does not disturb the loops.
    // When index[1] is not -1, the list stays empty and only a repaint happens.
    removedNodes = new Vector();

    if (index[1] == -1) {
      if (index[0] == -1) { // remove all nodes in all groups
        for (int i = mRootNode.getChildCount() - 1; i >= 0; i--) {
          parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, i);
          for (int j = parentNode.getChildCount() - 1; j >= 0; j--) {
            removedNodes.add((DefaultMutableTreeNode) mTreeModel.getChild(parentNode, j));
          }
        }
      } else { // remove all nodes in specified group
        parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, index[0]);
        for (int j = parentNode.getChildCount() - 1; j >= 0; j--) {
          removedNodes.add((DefaultMutableTreeNode) mTreeModel.getChild(parentNode, j));
        }
      }
    }

    for (int i = 0; i < removedNodes.size(); i++) {
      mTreeModel.removeNodeFromParent((DefaultMutableTreeNode) removedNodes.get(i));
    }

    this.repaint();
  }

  /**
   * Shifts selected nodes up or down. Sample nodes are shifted inside their parent group node,
   * group nodes are shifted inside the experiment. Nothing happens if the nodes are already at the
   * edge; beeps when nothing is selected or the selected nodes have no common parent.
   *
   * @param up shift up or down
   */
  public void shiftNode(boolean up) {
    int[][] indices = null;
    TreePath[] selectedPaths = null;
    DefaultMutableTreeNode selectedNode = null;
    DefaultMutableTreeNode parentNode = null;
    Sample sample = null;
    SamplesGroup group = null;
    boolean changed = false;
    int level = -1;

    if ((selectedPaths = mTree.getSelectionPaths()) != null) {
      // A root-only selection gives level 0, so nothing shifts and no beep is made.
      if ((level = commonParentSelection()) != -1) {
        indices = getSelections();
        // Both arrays are put in top-to-bottom order, so entry i of each refers to the same node.
        Arrays.sort(selectedPaths, new Comparator<TreePath>() {
          public int compare(TreePath a, TreePath b) {
            DefaultMutableTreeNode na = (DefaultMutableTreeNode) a.getLastPathComponent();
            DefaultMutableTreeNode nb = (DefaultMutableTreeNode) b.getLastPathComponent();
            return na.getParent().getIndex(na) - nb.getParent().getIndex(nb);
          }
        });
        Arrays.sort(indices, new Comparator<int[]>() {
          public int compare(int[] a, int[] b) {
            return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1];
          }
        });

        if (level == 2) { // samples level
          group = mExperiment.getGroup(indices[0][0]);
          // The edge check treats the first selection as the topmost and the last as the
          // bottommost node. When any selected node is already at the edge, nothing moves.
          if ((up && indices[0][1] != 0) || (!up && indices[selectedPaths.length - 1][1] != group.getSamplesCount() - 1)) {
            // removeNodeFromParent drops a removed node from the selection, so the selection is
            // cleared and rebuilt as nodes are reinserted.
            mTree.clearSelection();
            for (int k = 0; k < selectedPaths.length; k++) {
              // Up processes nodes top first and down processes them bottom first, so each node
              // moves into a slot just left by a neighbour it has passed. For example, shifting
              // samples 2 and 3 up moves 2 to 1 and then 3 to 2, and the block stays together.
              int i = (up ? k : selectedPaths.length - 1 - k);

              selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
              parentNode = (DefaultMutableTreeNode) selectedNode.getParent();

              // shift sample in data
              sample = group.getSample(selectedNode.toString());
              // Data and tree are both moved by one position from the originally recorded index,
              // which keeps them in step.
              group.getSamplesList().remove(sample);
              group.getSamplesList().add(up ? indices[i][1] - 1 : indices[i][1] + 1, sample);

              // shift sample in tree
              mTreeModel.removeNodeFromParent(selectedNode);
              mTreeModel.insertNodeInto(selectedNode, parentNode, up ? indices[i][1] - 1 : indices[i][1] + 1);
              mTree.addSelectionPath(new TreePath(selectedNode.getPath()));
            }
            changed = true;
          }
        }

        if (level == 1 && (up && indices[0][0] != 0 || !up && indices[selectedPaths.length - 1][0] != mExperiment.getGroupsCount() - 1)) { // groups level
          mTree.clearSelection();
          for (int k = 0; k < selectedPaths.length; k++) {
            int i = (up ? k : selectedPaths.length - 1 - k);

            selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
            parentNode = mRootNode;

            // shift group in data
            group = mExperiment.getGroup(indices[i][0]);
            // Groups are removed from the data list by position and reinserted one slot over.
            mExperiment.getGroupsList().remove(indices[i][0]);
            mExperiment.getGroupsList().add(up ? indices[i][0] - 1 : indices[i][0] + 1, group);

            // shift group in tree
            mTreeModel.removeNodeFromParent(selectedNode);
            mTreeModel.insertNodeInto(selectedNode, parentNode, up ? indices[i][0] - 1 : indices[i][0] + 1);
            mTree.addSelectionPath(new TreePath(selectedNode.getPath()));
          }
          changed = true;
        }

        if (changed) {
          this.repaint();
          mDesktop.updateTables();
        }
      } else { // shift will not be made
        Toolkit.getDefaultToolkit().beep();
      }
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Moves sample from one group to another group.
   *
   * @param group group index
   */
  public void moveNode(int group) {
    TreePath[] selectedPaths = null;
    DefaultMutableTreeNode selectedNode = null;
    DefaultMutableTreeNode parentNode = null;
    DefaultMutableTreeNode newNode = null;
    int[][] indices = null;
    Sample sample = null;
    int index = -1;
    boolean changed = false;

    // Only sample nodes outside the target group move; groups, the root and samples already in the
    // target are skipped.
    if ((selectedPaths = mTree.getSelectionPaths()) != null) {
      indices = getSelections();

      for (int i = 0; i < selectedPaths.length; i++) {
        selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();

        // we can only move samples from different groups
        if (selectedNode.getLevel() == 2 && indices[i][0] != group) {

          // check if sample with the same name exists in target group
          sample = mExperiment.getGroup(indices[i][0]).getSample(selectedNode.toString());
          // The duplicate check uses List.indexOf, so it depends on how Sample defines equality.
          // Skip is option 1.
          if ((index = mExperiment.getGroup(group).getSamplesList().indexOf(sample)) != -1) {
            if (MScanGuiTools.showInternalOptionDialog(mParent, "Sample \"" + sample.getName() + "\" already exists in the group \"" + mExperiment.getGroup(group).getName() + "\".", mDesktop.getParentFrame().getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[]{"Replace", "Skip"}, "Skip") == 1)
              continue; // skip moving if sample is not replaced

            // remove old sample
            mExperiment.getGroup(group).removeSample(index);
            // Removes the tree node at the same index, keeping the tree aligned with the data.
            removeNode(new int[]{group, index});
          }

          // add sample in target group and remove source sample
          mExperiment.getGroup(indices[i][0]).getSamplesList().remove(mExperiment.getGroup(indices[i][0]).getSampleIndex(sample));
          mExperiment.getGroup(group).getSamplesList().add(sample);
          newNode = new DefaultMutableTreeNode(sample.getName());
          parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, group);
          // The moved node is appended at the end of the target group, matching the add to the end
          // of its samples list.
          mTreeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
          mTreeModel.removeNodeFromParent(selectedNode);

          changed = true;
        }
      }

      if (changed) {
        // newNode is the last moved node, and it is set whenever changed is true.
        mTree.scrollPathToVisible(new TreePath(newNode.getPath()));
        mDesktop.updateTables();
      }
    } else { // move will not be made
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Copies selected nodes to the specified target: selected samples are copied to the target group,
   * selected groups are copied to the target experiment. If a node with the same name already
   * exists in the target, the user is asked whether to replace it.
   *
   * @param targetIndex target group or experiment index
   */
  public void copyNode(int targetIndex) {
    int[][] indices = null;

    if ((indices = getSelections()) != null) {
      // A mixed selection, or one that includes the root, copies nothing.
      if (onlyGroupsSelected(indices)) copyGroupNode(targetIndex, indices);
      else if (onlySamplesSelected(indices)) copySampleNode(targetIndex, indices);
    } else { // copy will not be made
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Copies group node to a target experiment.
   */
  private void copyGroupNode(int targetExpIndex, int[][] indices) {
    SamplesGroup group = null;
    Experiment targetExperiment = null;
    ExperimentTree targetTree = null;
    int index = -1;
    boolean changed = false;

    targetExperiment = mExperiments.get(targetExpIndex);
    // Copying into the same experiment is ignored. The target tree and desktop come from the
    // parallel lists at the same index.
    if (this.mExperiment != targetExperiment) {
      targetTree = (ExperimentTree) mDesktops.get(targetExpIndex).getExperimentTree();

      for (int i = 0; i < indices.length; i++) {
        group = mExperiment.getGroup(indices[i][0]);

        // check if group with the same name exists in target experiment
        if ((index = targetExperiment.getGroupsList().indexOf(group)) != -1) {
          if (MScanGuiTools.showInternalOptionDialog(mParent, "Group \"" + group.getName() + "\" already exists in the expriment \"" + targetExperiment.getName() + "\".", mDesktop.getParentFrame().getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[]{"Replace", "Skip"}, "Skip") == 1)
            continue; // skip copying if group is not replaced

          // remove old group
          targetExperiment.removeGroup(index);
          // The tree node is dropped at the same position the group was removed from in the target
          // experiment.
          targetTree.removeNode(new int[]{index, -1});
        }

        // add local copy of the source group in target experiment
        targetExperiment.addGroup(new SamplesGroup(group));
        targetExperiment.correctPtmStrings();
        // The tree indices assume addGroup appends to the end: the group node goes under the root,
        // and its samples go under the last group.
        targetTree.addNode(group.getName(), new int[]{-1, -1});
        for (int j = 0; j < group.getSamplesCount(); j++)
          targetTree.addNode(group.getSample(j).getName(), new int[]{targetExperiment.getGroupsCount() - 1, -1});
        changed = true;
      }

      if (changed) {
        mDesktops.get(targetExpIndex).updateTables();
      }
    }
  }

  /**
   * Copies sample node to target group within the same experiment.
   */
  private void copySampleNode(int targetGroupIndex, int[][] indices) {
    DefaultMutableTreeNode newNode = null;
    DefaultMutableTreeNode parentNode = null;
    SamplesGroup targetGroup = null;
    Sample sample = null;
    Sample newSample = null;
    int index = -1;
    boolean changed = false;

    targetGroup = mExperiment.getGroup(targetGroupIndex);

    for (int i = 0; i < indices.length; i++) {
      sample = mExperiment.getGroup(indices[i][0]).getSample(indices[i][1]);

      // local copy of the source sample
      newSample = new Sample(sample);
      // The copy gets a prefix, so copying into the sample's own group only clashes with an
      // earlier copy. For example, "A" becomes "Copy_of_A".
      newSample.setName("Copy_of_" + newSample.getName());

      // check if sample with the same name exists in target group
      if ((index = targetGroup.getSamplesList().indexOf(newSample)) != -1) {
        if (MScanGuiTools.showInternalOptionDialog(mParent, "Sample \"" + newSample.getName() + "\" already exists in the group \"" + targetGroup.getName() + "\".", mDesktop.getParentFrame().getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[]{"Replace", "Skip"}, "Skip") == 1)
          continue; // skip copying if sample is not replaced

        // remove old sample
        targetGroup.removeSample(index);
        removeNode(new int[]{targetGroupIndex, index});
      }

      // add copied sample
      targetGroup.addSample(newSample);
      newNode = new DefaultMutableTreeNode(newSample.getName());
      parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, targetGroupIndex);
      // Appended at the end, which assumes addSample appends as well.
      mTreeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());

      changed = true;
    }

    if (changed)
      mDesktop.updateTables();
  }

  /**
   * Starts editing the selected node. Beeps when nothing is selected.
   */
  public void renameNode() {
    TreePath selectedPath = null;

    selectedPath = mTree.getSelectionPath();
    if (selectedPath != null) {
      mTree.startEditingAtPath(selectedPath);
    } else { // no node is selected
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Renames the node specified by its indices. A group or sample is not renamed if another
   * group or sample with the same name already exists.
   *
   * @param index specified node indices
   * @param name node new name
   * @return false if the name is already used, true otherwise
   */
  @Override
  public boolean renameNode(int[] index, String name) {
    boolean renamed = true;
    DefaultMutableTreeNode node = null;

    if (index[1] == -1) { // root or group node renaming
      if (index[0] == -1) {
        // The root is renamed without any duplicate check.
        node = mRootNode;
      } else if (!mExperiment.getGroup(index[0]).getName().equals(name)) { // if name is not the same as old
        if (mExperiment.getGroup(name) == null) { // if group with the same name does not exist
          node = (DefaultMutableTreeNode) mTreeModel.getChild(mRootNode, index[0]);
        } else { // if group with the same name does exists
          Toolkit.getDefaultToolkit().beep();
          MScanGuiTools.showInternalMessageDialog(mParent, "Group \"" + name + "\" already exists in the experiment.", mDesktop.getParentFrame().getAppName() + " error", JOptionPane.ERROR_MESSAGE);
          renamed = false;
        }
      }
    } else { // sample node renaming
      if (!mExperiment.getGroup(index[0]).getSample(index[1]).getName().equals(name)) { // if name is not the same as old
        if (mExperiment.getGroup(index[0]).getSample(name) == null) { // if sample with the same name does not exist
          node = (DefaultMutableTreeNode) mTreeModel.getChild(mTreeModel.getChild(mRootNode, index[0]), index[1]);
        } else { // if sample with the same name does exists
          Toolkit.getDefaultToolkit().beep();
          MScanGuiTools.showInternalMessageDialog(mParent, "Sample \"" + name + "\" already exists in the group \"" + mExperiment.getGroup(index[0]).getName() + "\".", mDesktop.getParentFrame().getAppName() + " error", JOptionPane.ERROR_MESSAGE);
          renamed = false;
        }
      }
    }
    if (node != null) {
      // Only the tree node's text changes here; this method does not rename the group or sample
      // object.
      node.setUserObject(name);
      mTreeModel.nodeChanged(node);
      this.repaint();
    }
    return renamed;
  }

  /**
   * Shows appropriate properties for selected node.
   */
  private void showProperties() {
    int[] index = null;

    index = getSelection();
    // A sample opens sample properties, a group opens group properties, and the root or no
    // selection opens experiment properties. In each case the frame is opened in existing-object
    // mode (false).
    if (index[1] != -1)
      new SamplePropertiesFrame(mDesktop, mExperiment.getGroup(index[0]).getSample(index[1]), false);
    else {
      if (index[0] == -1)
        new ExperimentPropertiesFrame(mDesktop, false);
      else
        new SamplesGroupPropertiesFrame(mDesktop, mExperiment.getGroup(index[0]), false);
    }
  }

  /**
   * Method that makes the popup menu and sets it as a mPopupMenu for mTree.
   */
  private void setPopupMenu() {
    JMenuItem menuItem = null;

    // Create the mPopupMenu:
    mPopupMenu = new JPopupMenu();
    menuItem = new JMenuItem("Add");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    menuItem = new JMenuItem("Rename");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    menuItem = new JMenuItem("Split sample");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    menuItem = new JMenuItem("Merge samples");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    JMenu submenu = new JMenu("Move to...");
    // These placeholder submenus are replaced before each display by preparePopup.
    submenu.setVisible(false);
    mPopupMenu.add(submenu);
    submenu = new JMenu("Copy to...");
    submenu.setVisible(false);
    mPopupMenu.add(submenu);
    mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Scan");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);
    submenu = new JMenu("List");
    menuItem = new JMenuItem("Samples");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    menuItem = new JMenuItem("Prot. families");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    menuItem = new JMenuItem("Proteins");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    menuItem = new JMenuItem("Peptides");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    menuItem = new JMenuItem("Queries");
    menuItem.addActionListener(this);
    submenu.add(menuItem);
    mPopupMenu.add(submenu);
    mPopupMenu.addSeparator();
    menuItem = new JMenuItem("Properties");
    menuItem.addActionListener(this);
    mPopupMenu.add(menuItem);

    // add mouse listener to tree which gives popup menu
    mTree.addMouseListener(new ExperimentTreePopupListener(this));
  }

  /**
   * Prepares the popup menu depending on the current selection. Shows, hides, enables or disables
   * appropriate popup menu items depending on the current selection and state.
   */
  protected void preparePopup() {
    int[][] indices = null;

    indices = getSelections();

    // The submenus are rebuilt for the current selection at the same positions 5 and 6, where
    // actionPerformed looks for them.
    mPopupMenu.remove(5);
    mPopupMenu.insert(prepareMoveMenu(indices), 5);

    mPopupMenu.remove(6);
    mPopupMenu.insert(prepareCopyMenu(indices), 6);

    if (indices.length == 1) { // only one node is selected
      if (indices[0][1] != -1) { // selected node is sample
        // For a single sample, item 0 becomes "View", and actionPerformed dispatches on that text.
        mPopupMenu.getComponent(0).setVisible(true); // View
        ((JMenuItem) mPopupMenu.getComponent(0)).setText("View");
        mPopupMenu.getComponent(1).setVisible(true); // Remove
        mPopupMenu.getComponent(2).setVisible(true); // Rename
        mPopupMenu.getComponent(3).setVisible(true); // Split sample
        // Split is offered but is enabled only for a merged sample.
        mPopupMenu.getComponent(3).setEnabled(mExperiment.getGroup(indices[0][0]).getSample(indices[0][1]).isMerged());
        mPopupMenu.getComponent(4).setVisible(false);
        mPopupMenu.getComponent(5).setVisible(true); // Move to...
        // Copy needs another group to copy into.
        mPopupMenu.getComponent(6).setVisible(mExperiment.getGroupsCount() > 1); // Copy to...
        mPopupMenu.getComponent(7).setVisible(true);
        mPopupMenu.getComponent(8).setVisible(true);
        mPopupMenu.getComponent(9).setVisible(true);
        ((JMenu) mPopupMenu.getComponent(9)).getItem(0).setVisible(false);
        mPopupMenu.getComponent(10).setVisible(true);
        mPopupMenu.getComponent(11).setVisible(true);
      } else { // selected node is group or experiment
        mPopupMenu.getComponent(0).setVisible(true); // Add
        ((JMenuItem) mPopupMenu.getComponent(0)).setText("Add");
        // The root cannot be removed.
        mPopupMenu.getComponent(1).setVisible((indices[0][0] != -1)); // Remove
        mPopupMenu.getComponent(2).setVisible(true); // Rename
        mPopupMenu.getComponent(3).setVisible(false);
        mPopupMenu.getComponent(4).setVisible(true);
        // Merge needs more than one sample, counted in the selected group or, for the root, in the
        // whole experiment.
        mPopupMenu.getComponent(4).setEnabled(indices[0][0] != -1 && mExperiment.getGroup(indices[0][0]).getSamplesCount() > 1 || indices[0][0] == -1 && mExperiment.getSamplesCount() > 1);
        mPopupMenu.getComponent(5).setVisible(indices[0][0] != -1); // Move to...
        // Group copies go to other experiments, so copy is offered only when more than one
        // experiment is open.
        mPopupMenu.getComponent(6).setVisible(indices[0][0] != -1 && mExperiments.size() > 1); // Copy to...
        mPopupMenu.getComponent(7).setVisible(true);
        mPopupMenu.getComponent(8).setVisible(true);
        mPopupMenu.getComponent(9).setVisible(true);
        ((JMenu) mPopupMenu.getComponent(9)).getItem(0).setVisible(true);
        mPopupMenu.getComponent(10).setVisible(true);
        mPopupMenu.getComponent(11).setVisible(true);
      }
    } else { // multiple selection
      mPopupMenu.getComponent(0).setVisible(false); // Add/View
      mPopupMenu.getComponent(1).setVisible(true); // Remove
      mPopupMenu.getComponent(2).setVisible(false); // Rename
      mPopupMenu.getComponent(3).setVisible(false); // Split sample
      mPopupMenu.getComponent(4).setVisible(true); // Merge samples
      mPopupMenu.getComponent(4).setEnabled(true);
      // For multiple selections a submenu is shown only if it has a visible item.
      mPopupMenu.getComponent(5).setVisible(isVisible((JMenu) mPopupMenu.getComponent(5))); // Move to...
      mPopupMenu.getComponent(6).setVisible(isVisible((JMenu) mPopupMenu.getComponent(6))); // Copy to...
      mPopupMenu.getComponent(7).setVisible(false);
      mPopupMenu.getComponent(8).setVisible(false);
      mPopupMenu.getComponent(9).setVisible(false); // List
      mPopupMenu.getComponent(10).setVisible(false);
      mPopupMenu.getComponent(11).setVisible(false);
    }
  }

  /**
   * Prepares the copy submenu according to the current selection.
   */
  private JMenu prepareCopyMenu(int[][] indices) {
    JMenu copyMenu = null;
    JMenuItem menuItem = null;

    copyMenu = new JMenu("Copy to...");

    if (onlySamplesSelected(indices)) {
      // One item per group, in group order, so the item position equals the target group index.
      // The source groups stay in the menu but are hidden.
      for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
        copyMenu.add(menuItem = new JMenuItem(mExperiment.getGroup(i).getName()));
        menuItem.addActionListener(this);
        for (int j = 0; j < indices.length; j++)
          if (i == indices[j][0]) {
            menuItem.setVisible(false);
            break;
          }
      }
    } else if (onlyGroupsSelected(indices)) {
      for (int i = 0; i < mExperiments.size(); i++) {
        menuItem = new JMenuItem(mExperiments.get(i).getName());
        menuItem.addActionListener(this);
        // One item per experiment, in list order. This tree's own experiment is hidden but keeps
        // its position.
        if (i == mExperimentIndex)
          menuItem.setVisible(false);
        copyMenu.add(menuItem);
      }
    }

    return copyMenu;
  }

  /**
   * Prepares the move submenu according to the current selection.
   */
  private JMenu prepareMoveMenu(int[][] indices) {
    JMenu moveSubmenu = null;
    JMenuItem menuItem = null;

    moveSubmenu = new JMenu("Move to...");

    menuItem = new JMenuItem("Shift up");
    menuItem.addActionListener(this);
    moveSubmenu.add(menuItem);
    menuItem = new JMenuItem("Shift down");
    menuItem.addActionListener(this);
    moveSubmenu.add(menuItem);

    // For a mixed selection the shift items are hidden and no group targets are added, so the menu
    // has no visible items.
    if (!onlyGroupsSelected(indices) && !onlySamplesSelected(indices)) {
      moveSubmenu.getItem(0).setVisible(false);
      moveSubmenu.getItem(1).setVisible(false);
    } else {
      // Group targets are added only when every selection is a sample and there is more than one
      // group; otherwise only the shift items are offered.
      if (indices[0][1] == -1 || mExperiment.getGroupsCount() <= 1 || !onlySamplesSelected(indices))
        return moveSubmenu;

      // This separator sits at position 2, which is why actionPerformed starts group targets at 3.
      moveSubmenu.addSeparator();
      for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
        menuItem = new JMenuItem(mExperiment.getGroup(i).getName());
        menuItem.addActionListener(this);
        for (int j = 0; j < indices.length; j++)
          if (i == indices[j][0])
            menuItem.setVisible(false);
        moveSubmenu.add(menuItem);
      }
    }
    return moveSubmenu;
  }

  /**
   * Returns true if at least one menu item is visible.
   */
  private boolean isVisible(JMenu menu) {
    boolean isVisible = false;

    // Shift items come first, so when a separator is present a visible shift item ends the loop
    // before reaching it.
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i).isVisible()) {
        isVisible = true;
        break;
      }
    }

    return isVisible;
  }

  /**
   * Checks whether the selected nodes have common parent and return their level.
   *
   * @return level of the selected nodes or -1 if no common parent
   */
  private int commonParentSelection() {
    TreePath[] selectedPaths = null;
    DefaultMutableTreeNode selectedNode = null;
    int level = -1;

    if ((selectedPaths = mTree.getSelectionPaths()) != null) {
      if (selectedPaths.length > 1) {
        // check if all the selections have the same parents:
        for (int i = 1; i < selectedPaths.length; i++) {
          selectedNode = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
          level = selectedNode.getLevel();
          if (selectedNode.getParent() != ((DefaultMutableTreeNode) selectedPaths[i - 1].getLastPathComponent()).getParent()) {
            level = -1;
            break;
          }
        }
      } else {
        selectedNode = (DefaultMutableTreeNode) selectedPaths[0].getLastPathComponent();
        level = selectedNode.getLevel();
      }
    }
    return level;
  }

  /**
   * Returns true if all selected nodes are samples.
   */
  private boolean onlySamplesSelected(int[][] indices) {
    boolean onlySamples = true;

    for (int i = 0; i < indices.length; i++) {
      // A root or group row makes this false, including the {-1, -1} row for an empty selection.
      if (indices[i][1] == -1)
        onlySamples = false;
    }

    return onlySamples;
  }

  /**
   * Returns true if all selected nodes are groups.
   */
  private boolean onlyGroupsSelected(int[][] indices) {
    boolean onlyGroups = true;

    for (int i = 0; i < indices.length; i++) {
      // A root row counts as not a group.
      if (indices[i][0] == -1 || indices[i][1] != -1)
        onlyGroups = false;
    }

    return onlyGroups;
  }
}
