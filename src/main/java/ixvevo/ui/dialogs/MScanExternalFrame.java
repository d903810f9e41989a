package ixvevo.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanFrame;

/**
 * Window of its own that belongs to an application frame (its owner, hence getParent()); it
 * closes on "Close" and "Cancel", and "Help" opens the page named by mHelpString.
 */
public class MScanExternalFrame extends JDialog implements MScanFrame, ActionListener
{
	private static final long serialVersionUID = 1L;

	public MScanAppFrame mParent;
	/** Name of the help page of the window, null for the index */
	protected String mHelpString = null;

	public MScanExternalFrame(MScanAppFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		mParent = parent;
		if (parent != null && parent.getIconImage() != null) setIconImage(parent.getIconImage());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public MScanAppFrame getParentFrame()
	{
		return mParent;
	}

	/** Packs the window and centres it over its owner. */
	public void setFrame()
	{
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		if ("Close".equals(command) || "Cancel".equals(command)) dispose();
		else if ("Help".equals(command) && mParent != null) mParent.getHelp(mHelpString);
	}

	/** Takes the look and feel now installed. */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
