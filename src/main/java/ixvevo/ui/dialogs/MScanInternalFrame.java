package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.panels.MScanStatusPanel;

/**
 * Base of the frames shown on an application desktop. It reaches the application frame (and its
 * status bar and glass panel) through mParent, adds itself to the desktop when first shown and
 * closes on the "Close" and "Cancel" commands; "Help" opens the page named by mHelpString.
 */
public class MScanInternalFrame extends JInternalFrame implements MScanFrame, ActionListener
{
	private static final long serialVersionUID = 1L;

	public MScanAppFrame mParent = null;
	public MScanDesktopPane mDesktop = null;
	public MScanGlassPanel mGlassPanel = null;
	public MScanStatusPanel mStatusBar = null;
	/** Name of the help page of the frame, null for the index */
	protected String mHelpString = null;

	public MScanInternalFrame(MScanDesktopPane desktop, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
	{
		super(title, resizable, closable, maximizable, iconifiable);
		mDesktop = desktop;
		if (desktop != null && (mParent = desktop.getParentFrame()) != null)
		{
			mGlassPanel = mParent.mGlassPanel;
			mStatusBar = mParent.mStatusBar;
			if (mParent.getIcon() != null) setFrameIcon(mParent.getIcon());
		}
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public MScanAppFrame getParentFrame()
	{
		return mParent;
	}

	/** Adds the frame to its desktop the first time it is shown. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && getParent() == null && mDesktop != null) mDesktop.add(this);
		super.setVisible(visible);
		if (mDesktop != null) mDesktop.refershWindowMenu();
	}

	/** Packs the frame and centres it on the desktop. */
	public void setFrame()
	{
		setFrame(true);
	}

	/** Packs the frame and centres it on the desktop, or puts it at the top left corner. */
	public void setFrame(boolean center)
	{
		pack();
		if (!center) setLocation(0, 0);
		else if (mDesktop != null)
		{
			Dimension d = mDesktop.getSize(), f = getSize();
			setLocation(Math.max(0, (d.width - f.width) / 2), Math.max(0, (d.height - f.height) / 2));
		}
	}

	/** Hides the frame and removes it from the desktop. */
	public void close()
	{
		super.setVisible(false);
		dispose();
		if (mDesktop != null) mDesktop.refershWindowMenu();
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		if ("Close".equals(command) || "Cancel".equals(command)) close();
		else if ("Help".equals(command) && mParent != null) mParent.getHelp(mHelpString);
	}

	/** Takes the group and sample now selected in the experiment tree (frames that follow it). */
	public void updateIndex()
	{
	}

	/** Takes changed group and sample names (frames that show them). */
	public void updateNames()
	{
	}

	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
	}
}
