/*
 * Sets the icon and text offset used while a tree label is being edited, so the edit field lines
 * up with the label the renderer draws. The icon is chosen by the node's depth and expansion
 * state, and the offset is that icon's width plus the renderer's icon-text gap.
 */
package apps.mscan.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

final class ExperimentTreeCellEditor extends DefaultTreeCellEditor
{
	public ExperimentTreeCellEditor( JTree tree, DefaultTreeCellRenderer renderer )
	{
		super( tree, renderer );
	}


	@Override
	protected void determineOffset( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row )
	{
		TreePath path = null;
		DefaultMutableTreeNode node = null;
		ExperimentTreeCellRenderer renderer = null;


		// The cast requires the editor to be built with an ExperimentTreeCellRenderer, whose
		// sample icon is read directly below.
		renderer = (ExperimentTreeCellRenderer)(this.renderer);
		if ((path = tree.getPathForRow( row )) != null)
		{
			node = (DefaultMutableTreeNode)path.getLastPathComponent();
			// Level 2 nodes, the children of a group, take the sample icon; other levels get the
			// open or closed group icon.
			if (node.getLevel() == 2)
			{
				this.editingIcon = renderer.mSampleIcon;
			}
			else if (expanded)
			{
				this.editingIcon = this.renderer.getOpenIcon();
			}
			else
			{
				this.editingIcon = this.renderer.getClosedIcon();
			}
		}


		// If no path is found for the row, editingIcon keeps its earlier value. Example: a 16
		// pixel icon with a gap of 4 gives an offset of 20.
		if (this.editingIcon != null)
		{
            this.offset = this.renderer.getIconTextGap() + this.editingIcon.getIconWidth();
		}
		else
		{
            this.offset = this.renderer.getIconTextGap();
		}
    }
}
