package ixvevo.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.dialogs.MScanInternalTextFrame;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * Desktop of one experiment tab: holds the internal frames, a log frame that workers write to
 * and the "Window" menu listing the frames. It sits in a split pane beside the experiment tree.
 */
public class MScanDesktopPane extends JDesktopPane implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private static final String LOG_TITLE = "Log";

	private final MScanAppFrame mParent;
	private MScanInternalTextFrame mLogFrame = null;
	private final JMenu mWindowMenu = new JMenu("Window");

	public MScanDesktopPane(MScanAppFrame parent, String name)
	{
		mParent = parent;
		setName(name);
		setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		mWindowMenu.setMnemonic('W');
	}

	/** A frame already on the desktop (shown by its own setVisible) is not added again. */
	@Override
	protected void addImpl(java.awt.Component comp, Object constraints, int index)
	{
		if (comp.getParent() == this) return;
		super.addImpl(comp, constraints, index);
	}

	public MScanAppFrame getParentFrame()
	{
		return mParent;
	}

	/** The experiment tree on the left of the split pane holding this desktop (null if none). */
	public MScanTreePanel getExperimentTree()
	{
		if (getParent() instanceof JSplitPane && ((JSplitPane) getParent()).getLeftComponent() instanceof MScanTreePanel)
			return (MScanTreePanel) ((JSplitPane) getParent()).getLeftComponent();
		return null;
	}

	/** Creates the (hidden) log frame of the desktop. */
	public void setLogFrame()
	{
		if (mLogFrame != null) return;
		mLogFrame = new MScanInternalTextFrame(this, LOG_TITLE, null);
		mLogFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		mLogFrame.setMonospacedFont();
		mLogFrame.setVisible(false);
	}

	/** Text area of the log frame. */
	public JTextArea getLogArea()
	{
		setLogFrame();
		return mLogFrame.getTextArea();
	}

	/** Starts a new log section: a time-stamped header line followed by title. */
	public void prepareLogFrame(String title)
	{
		JTextArea area = getLogArea();
		if (area.getDocument().getLength() > 0) area.append("\n");
		area.append("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + title + "\n");
		area.setCaretPosition(area.getDocument().getLength());
	}

	public void setLogFrameVisible(boolean visible)
	{
		setLogFrame();
		mLogFrame.setVisible(visible);
		if (visible) activateFrame(mLogFrame);
	}

	/** Shows the wait cursor over the desktop while busy. */
	public void setBusy(boolean busy)
	{
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
	}

	/** Frames of the desktop whose title starts with title. */
	public JInternalFrame[] getFrames(String title)
	{
		List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : getAllFrames())
			if (frame.getTitle() != null && frame.getTitle().startsWith(title)) frames.add(frame);
		return frames.toArray(new JInternalFrame[frames.size()]);
	}

	/** Brings frame to the front and selects it (restoring it when iconified). */
	public void activateFrame(JInternalFrame frame)
	{
		if (frame == null) return;
		try
		{
			if (frame.isIcon()) frame.setIcon(false);
			if (!frame.isVisible()) frame.setVisible(true);
			frame.toFront();
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	/** Selects the selected frame again, or the top visible one. */
	public void activateFrame()
	{
		if (getSelectedFrame() != null) activateFrame(getSelectedFrame());
		else
			for (JInternalFrame frame : getAllFrames())
				if (frame.isVisible())
				{
					activateFrame(frame);
					return;
				}
	}

	/** Closes every frame but the log frame, which is emptied and hidden. */
	public void removeAllFrames()
	{
		for (JInternalFrame frame : getAllFrames())
		{
			if (frame == mLogFrame) continue;
			if (frame instanceof MScanInternalFrame) ((MScanInternalFrame) frame).close();
			else frame.dispose();
		}
		if (mLogFrame != null)
		{
			mLogFrame.setText("");
			mLogFrame.setVisible(false);
		}
		refershWindowMenu();
	}

	/** Reloads the data of every table frame. */
	public void updateTables()
	{
		updateTables(null);
	}

	/** Reloads the data of every table frame but except. */
	public void updateTables(JInternalFrame except)
	{
		for (JInternalFrame frame : getAllFrames())
			if (frame != except && frame instanceof MScanTableFrame) ((MScanTableFrame) frame).updateTable();
	}

	/** Lets every frame take the group and sample now selected in the tree. */
	public void updateIndex()
	{
		for (JInternalFrame frame : getAllFrames())
			if (frame instanceof MScanInternalFrame) ((MScanInternalFrame) frame).updateIndex();
	}

	/** Lets every frame take the new names of groups and samples. */
	public void updateNames()
	{
		for (JInternalFrame frame : getAllFrames())
			if (frame instanceof MScanInternalFrame) ((MScanInternalFrame) frame).updateNames();
	}

	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		for (JInternalFrame frame : getAllFrames())
			if (frame instanceof MScanInternalFrame) ((MScanInternalFrame) frame).updateLookAndFeel();
		SwingUtilities.updateComponentTreeUI(mWindowMenu);
	}

	/** The "Window" menu: cascade, tile, the log and one check item a visible frame. */
	public JMenu getWindowMenu()
	{
		refershWindowMenu();
		return mWindowMenu;
	}

	/** Rebuilds the "Window" menu from the frames now on the desktop. */
	public void refershWindowMenu()
	{
		JMenuItem item;
		mWindowMenu.removeAll();
		mWindowMenu.add(item = new JMenuItem("Cascade"));
		item.addActionListener(this);
		mWindowMenu.add(item = new JMenuItem("Tile"));
		item.addActionListener(this);
		mWindowMenu.add(item = new JMenuItem("Show log"));
		item.addActionListener(this);
		boolean separator = false;
		for (final JInternalFrame frame : getAllFrames())
		{
			if (!frame.isVisible() || frame == mLogFrame) continue;
			if (!separator)
			{
				mWindowMenu.addSeparator();
				separator = true;
			}
			JCheckBoxMenuItem frameItem = new JCheckBoxMenuItem(frame.getTitle(), frame.isSelected());
			frameItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					activateFrame(frame);
				}
			});
			mWindowMenu.add(frameItem);
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();
		List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : getAllFrames())
			if (frame.isVisible() && !frame.isIcon()) frames.add(frame);
		if (command.equals("Show log")) setLogFrameVisible(true);
		else if (command.equals("Cascade"))
		{
			int offset = 0;
			for (int i = frames.size() - 1; i >= 0; i--, offset += 25)
			{
				frames.get(i).setLocation(offset, offset);
				frames.get(i).toFront();
			}
		}
		else if (command.equals("Tile") && frames.size() > 0)
		{
			int cols = (int) Math.ceil(Math.sqrt(frames.size()));
			int rows = (int) Math.ceil(frames.size() / (double) cols);
			int w = getWidth() / cols, h = getHeight() / rows;
			for (int i = 0; i < frames.size(); i++)
			{
				JInternalFrame frame = frames.get(i);
				if (frame.isResizable()) frame.setBounds((i % cols) * w, (i / cols) * h, w, h);
				else frame.setLocation((i % cols) * w, (i / cols) * h);
			}
		}
	}
}
