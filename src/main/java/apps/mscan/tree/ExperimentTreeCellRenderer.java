/*
 * Draws the experiment tree's labels, giving leaf rows a group or sample icon chosen by depth.
 * Leaf rows that map to a sample also get an HTML tooltip with the sample name and results file.
 * Non-leaf rows keep the open and closed group icons set in the constructor. The row's node is
 * found through the owning ExperimentTree's tree, and the sample through its experiment and tree
 * model, so those fields must be set before any painting.
 */
package apps.mscan.tree;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import ixvevo.ms.exp.Sample;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;

final class ExperimentTreeCellRenderer extends DefaultTreeCellRenderer
{
	ExperimentTree mParent = null;
	ImageIcon mGroupIcon = null;
	ImageIcon mSampleIcon = null;


	public ExperimentTreeCellRenderer( ExperimentTree parent )
	{
		ImageIcon imageIcon = null;


		mParent = parent;

        mSampleIcon = MScanGuiTools.getImageIcon( "sample" );

        mGroupIcon = MScanGuiTools.getImageIcon( "group_closed" );
        setClosedIcon( mGroupIcon );
        setOpenIcon( MScanGuiTools.getImageIcon( "group_open" ) );
	}


	@Override
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
	{
		Component defaultRenderer = null;
		TreePath path = null;
		DefaultMutableTreeNode node = null;
		Sample sample = null;
		String str = null;


		// The superclass sets the text, colors and default icon; the code below only overrides the
		// icon and tooltip and returns this same component.
		defaultRenderer = super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );

		if (leaf && value != null)
		{
			str = (String)((DefaultMutableTreeNode)value).getUserObject();
			// The tooltip is cleared first so that a reused renderer does not show a previous
			// row's tooltip when no sample is found.
			this.setToolTipText( null );
			if ((path = mParent.mTree.getPathForRow( row )) != null)
			{
				node = (DefaultMutableTreeNode)path.getLastPathComponent();
				// The group index is the position of the node's parent under the root, and the
				// sample index is the node's position within that parent.
				if ((sample = mParent.mExperiment.getSample( mParent.mTreeModel.getIndexOfChild( mParent.mRootNode, node.getParent() ), mParent.mTreeModel.getIndexOfChild( node.getParent(), node ) )) != null)
				{
		        	this.setToolTipText( getTooltipString( sample ) );
				}
				// A level 1 leaf is a group with no samples, so it still shows the group icon
				// rather than the sample icon.
				if (node.getLevel() == 1)
				{
					setIcon( mGroupIcon );
				}
				else
				{
					setIcon( mSampleIcon );
				}
			}
		}
		else
		{
        	this.setToolTipText( null );
		}


		return this;
	}


    private String getTooltipString( Sample sample )
    {
        // Builds two HTML tables separated by a rule: the sample name, left blank when null, then
        // the results file name from the sample header, or "no file".
        StringBuilder str = new StringBuilder( "<html><table><tr><td><b>Sample:</b></td><td>" );


        if (sample.getName() != null)
        {
        	str.append( sample.getName() );
        }
        str.append( "</td></tr></table>" );
        str.append( "<hr>" );
        str.append( "<table><tr><td><b>Results file:</b></td><td>" );
        if (MScanSystemTools.getFileName( sample.getHeader().getFileName(), true ) != null)
        {
        	str.append( MScanSystemTools.getFileName( sample.getHeader().getFileName(), true ) );
        }
        else
        {
        	str.append( "no file" );
        }
        str.append( "</td></tr></table></html>" );


        return str.toString();
    }
}
