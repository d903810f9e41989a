/*
 * Shows the held popup menu at the mouse position when a press or release is the platform's popup
 * trigger.
 */
package ixvevo.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu where the platform's popup trigger (press or release) happens.
 */
public class MScanPopupMenuListener extends MouseAdapter
{
	private final JPopupMenu mPopupMenu;

	public MScanPopupMenuListener(JPopupMenu popupMenu)
	{
		mPopupMenu = popupMenu;
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
		maybeShowPopup(evt);
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		maybeShowPopup(evt);
	}

	private void maybeShowPopup(MouseEvent evt)
	{
		// Both events are checked because platforms differ on which one triggers; a null menu is
		// ignored.
		if (evt.isPopupTrigger() && mPopupMenu != null) mPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	}
}
