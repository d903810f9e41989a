/*
 * Prunes the tree selection so that no node stays selected together with one of its ancestors.
 * Groups are deselected when the root is selected, and samples when their group or the root is
 * selected. The desktop index is then refreshed from the remaining selection.
 */
package apps.mscan.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class ExperimentTreeSelectionListener implements TreeSelectionListener
{
	ExperimentTree mExperimentTree = null;


	public ExperimentTreeSelectionListener( ExperimentTree experimentTree )
	{
		mExperimentTree = experimentTree;
	}


	@Override
	public void valueChanged( TreeSelectionEvent e )
	{
		TreePath[] selectedPaths = null;


		// Path counts of 2 and 3 are group and sample rows. The array is a snapshot taken before
		// any path is removed.
		selectedPaths = mExperimentTree.mTree.getSelectionPaths();
		if (selectedPaths != null)
		{
			for (int i = 0; i < selectedPaths.length; i++)
			{
				for (int j = 0; j < selectedPaths.length; j++)
				{
					if (selectedPaths[j].getPathCount() == 2 && selectedPaths[j].getParentPath() == selectedPaths[i])
					{
						mExperimentTree.mTree.removeSelectionPath( selectedPaths[j] );
					}
					if (selectedPaths[j].getPathCount() == 3 && (selectedPaths[j].getParentPath() == selectedPaths[i] || selectedPaths[j].getParentPath().getParentPath() == selectedPaths[i]))
					{
						mExperimentTree.mTree.removeSelectionPath( selectedPaths[j] );
					}
				}
			}
			mExperimentTree.mDesktop.updateIndex();
		}
	}
}
