package ixvevo.ui.tree;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the suite's tree panels: several nodes may be selected, and its renderer's tool tips
 * are shown.
 */
public class MScanTree extends JTree
{
	private static final long serialVersionUID = 1L;

	public MScanTree(TreeModel model)
	{
		super(model);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		ToolTipManager.sharedInstance().registerComponent(this);
	}
}
