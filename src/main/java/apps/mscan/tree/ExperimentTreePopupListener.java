package apps.mscan.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Opens the experiment tree's popup menu on the platform's popup trigger, built for the current
 * selection; a click on a node outside the selection selects that node first.
 */
final class ExperimentTreePopupListener extends MouseAdapter
{
	private final ExperimentTree mExperimentTree;

	public ExperimentTreePopupListener(ExperimentTree experimentTree)
	{
		mExperimentTree = experimentTree;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger()) return;
		TreePath path = mExperimentTree.mTree.getPathForLocation(e.getX(), e.getY());
		if (path == null) return;
		if (!mExperimentTree.mTree.isPathSelected(path)) mExperimentTree.mTree.setSelectionPath(path);
		mExperimentTree.preparePopup();
		mExperimentTree.mPopupMenu.show(mExperimentTree.mTree, e.getX(), e.getY());
	}
}
