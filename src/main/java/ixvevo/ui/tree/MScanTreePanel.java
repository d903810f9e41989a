package ixvevo.ui.tree;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel holding a tree of groups and their items (an experiment's groups and samples). Nodes
 * are addressed by an index pair {group, item}, -1 standing for "none" (the root or a whole
 * group).
 */
public abstract class MScanTreePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public MScanTree mTree = null;
	public DefaultTreeModel mTreeModel = null;
	public DefaultMutableTreeNode mRootNode = null;
	public JPopupMenu mPopupMenu = null;

	/** Rebuilds the tree from its data. */
	public abstract void updateTree();

	/** Index pair of the selected node. */
	public abstract int[] getSelection();

	/** Index pairs of all selected nodes. */
	public abstract int[][] getSelections();

	/** Adds a node named name at index. */
	public abstract void addNode(String name, int[] index);

	public abstract void removeNode(int[] index);

	/** Renames the node at index; false when the name is taken. */
	public abstract boolean renameNode(int[] index, String name);
}
