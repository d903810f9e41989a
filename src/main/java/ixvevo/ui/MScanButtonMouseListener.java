package ixvevo.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Rollover look of a flat button: its area is filled while the mouse is over the enabled button.
 */
public class MScanButtonMouseListener extends MouseAdapter
{
	private final AbstractButton mButton;

	public MScanButtonMouseListener(AbstractButton button)
	{
		mButton = button;
	}

	@Override
	public void mouseEntered(MouseEvent evt)
	{
		if (mButton.isEnabled()) mButton.setContentAreaFilled(true);
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
		mButton.setContentAreaFilled(false);
	}
}
