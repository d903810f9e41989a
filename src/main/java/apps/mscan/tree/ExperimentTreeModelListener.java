/*
 * Keeps the experiment in step with the tree model. Renaming a node renames the experiment, a
 * group or a sample, and any insert, remove or structure change marks the experiment modified and
 * refreshes the main window. The node's depth decides what is renamed: level 0 is the experiment,
 * level 1 a group and level 2 a sample. Group and sample renames are checked for duplicates within
 * their scope, and a clashing name is put back on the node with a beep and an error dialog.
 */
package apps.mscan.tree;

import apps.mscan.MScan;

import java.awt.Toolkit;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import ixvevo.ui.MScanGuiTools;

final class ExperimentTreeModelListener implements TreeModelListener
{
	ExperimentTree mParent = null;


	public ExperimentTreeModelListener( ExperimentTree parent )
	{
		this.mParent = parent;
	}


	@Override
	public void treeNodesChanged( TreeModelEvent e )
	{
		DefaultMutableTreeNode node = null;
		String newName = null;
		boolean modified = false;
		int[] selectionIndex = null;


		// For a change below the root, the event path ends at the parent and the first child index
		// gives the edited node; only that first index is used.
		node = (DefaultMutableTreeNode)e.getTreePath().getLastPathComponent();
		try
		{
			node = (DefaultMutableTreeNode)node.getChildAt( e.getChildIndices()[0] );
		}
		// no child indices: the changed node is the path's last component itself
		catch( NullPointerException nex ) {}

		newName = node.toString();

		// Renaming the experiment is not checked for duplicates and always counts as a change,
		// even when the name is the same.
		if (node.getLevel() == 0)
		{
			mParent.mExperiment.setName( node.toString() );
			((MScan)mParent.mDesktop.getRootPane().getParent()).updateGui();
			((MScan)mParent.mDesktop.getRootPane().getParent()).setTabTitle();
			modified = true;
		}
		else if (node.getLevel() == 1)
		{
			// A group's position under the root is used as its index in the experiment; the second
			// slot is not used for groups.
			selectionIndex = new int[]{ mParent.mTreeModel.getIndexOfChild( mParent.mRootNode, node ), -1 };
			if (node.getLevel() == 1 && !mParent.mExperiment.getGroup( selectionIndex[0] ).getName().equals( newName ))
			{
				// Example: renaming group "A" to "B" when "B" already exists puts "A" back on the
				// node and leaves the experiment unchanged.
				if (mParent.mExperiment.getGroup( newName ) == null)
				{
					mParent.mExperiment.getGroup( selectionIndex[0] ).setName( newName );
					modified = true;
				}
				else
				{
					node.setUserObject( mParent.mExperiment.getGroup( selectionIndex[0] ).getName() );
					Toolkit.getDefaultToolkit().beep();
					MScanGuiTools.showInternalMessageDialog( mParent.mParent, "Group \"" + newName + "\" already exists in the experiment.", mParent.mDesktop.getParentFrame().getAppName() + " error", 0 );
				}
			}
		}
		else if (node.getLevel() == 2)
		{
			// Sample names only have to be unique within their own group, so the duplicate check
			// looks only inside the group at selectionIndex[0].
			selectionIndex = new int[]{ mParent.mTreeModel.getIndexOfChild( mParent.mRootNode, node.getParent() ), mParent.mTreeModel.getIndexOfChild( node.getParent(), node ) };
			if (!mParent.mExperiment.getGroup( selectionIndex[0] ).getSample( selectionIndex[1] ).getName().equals( newName ))
			{
				if (mParent.mExperiment.getGroup( selectionIndex[0] ).getSample( newName ) == null)
				{
					mParent.mExperiment.getGroup( selectionIndex[0] ).getSample( selectionIndex[1] ).setName( newName );
					modified = true;
				}
				else
				{
					node.setUserObject( mParent.mExperiment.getGroup( selectionIndex[0] ).getSample( selectionIndex[1] ).getName() );
					Toolkit.getDefaultToolkit().beep();
					MScanGuiTools.showInternalMessageDialog( mParent.mParent, "Sample \"" + newName + "\" already exists in the group \"" + mParent.mExperiment.getGroup( selectionIndex[0] ).getName() + "\".", mParent.mDesktop.getParentFrame().getAppName() + " error", 0 );
				}
			}
		}


		// Only an accepted rename reaches this block. The experiment is flagged as modified, and
		// the desktop then refreshes its names and index from the new values.
		if (modified)
		{
			mParent.mExperiment.setModified( true );
			((MScan)mParent.mDesktop.getRootPane().getParent()).updateGui();
			mParent.mDesktop.updateNames();
			mParent.mDesktop.updateIndex();
		}
	}


	@Override
	public void treeNodesInserted( TreeModelEvent e )
	{
		// Structural edits are not inspected; they only mark the experiment modified and refresh
		// the GUI.
		mParent.mExperiment.setModified( true );
		((MScan)mParent.mDesktop.getRootPane().getParent()).updateGui();
	}


	@Override
	public void treeNodesRemoved( TreeModelEvent e )
	{
		mParent.mExperiment.setModified( true );
		((MScan)mParent.mDesktop.getRootPane().getParent()).updateGui();
	}


	@Override
	public void treeStructureChanged( TreeModelEvent e )
	{
		mParent.mExperiment.setModified( true );
		((MScan)mParent.mDesktop.getRootPane().getParent()).updateGui();
	}
}
