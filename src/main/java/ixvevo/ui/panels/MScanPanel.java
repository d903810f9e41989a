package ixvevo.ui.panels;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Base of the suite's setting panels: a vertical box of a given width, optionally with a titled
 * border and an enabling check box. It keeps panel listeners and relays to them the actions of
 * its components and of its sub-panels.
 */
public class MScanPanel extends JPanel implements ActionListener, MScanPanelListener
{
	private static final long serialVersionUID = 1L;

	/** Width of the panel in pixels (0 when not given) */
	protected int mPanelWidth = 0;
	/** Window that child dialogs of the panel are opened over */
	protected Window mParentFrame = null;
	/** Check box that enables the panel, null when the panel has none */
	protected JCheckBox mEnableCheck = null;
	protected List<MScanPanelListener> mListeners = new ArrayList<MScanPanelListener>();

	public MScanPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public MScanPanel(int panelWidth)
	{
		this();
		mPanelWidth = panelWidth;
	}

	/**
	 * @param panelWidth width of the panel
	 * @param border true for a titled border
	 * @param title title of the border, or text of the enabling check box
	 * @param enableCheck true to put a check box at the top that enables the panel
	 */
	public MScanPanel(int panelWidth, boolean border, String title, boolean enableCheck)
	{
		this(panelWidth);
		if (border) setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), enableCheck ? null : title));
		if (enableCheck)
		{
			mEnableCheck = new JCheckBox(title, true);
			mEnableCheck.setAlignmentX(Component.LEFT_ALIGNMENT);
			mEnableCheck.addActionListener(this);
			add(mEnableCheck);
		}
	}

	/** A panel with a titled border, with or without enabling check box. */
	public MScanPanel(int panelWidth, String title, boolean enableCheck)
	{
		this(panelWidth, true, title, enableCheck);
	}

	public void setParentFrame(Window parentFrame)
	{
		mParentFrame = parentFrame;
	}

	public void addPanelListener(MScanPanelListener listener)
	{
		if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
	}

	/**
	 * Enables or disables the components of the panel (the enabling check box stays usable) and
	 * tells the listeners when the state has changed.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		boolean changed = enabled != isEnabled();
		super.setEnabled(enabled);
		MScanGuiTools.lockChildComponents(this, enabled);
		if (mEnableCheck != null)
		{
			mEnableCheck.setSelected(enabled);
			mEnableCheck.setEnabled(true);
		}
		if (changed) notifyDisabled();
	}

	/**
	 * The enabling check box switches the panel; any other action is relayed to the listeners.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (mEnableCheck != null && evt.getSource() == mEnableCheck) setEnabled(mEnableCheck.isSelected());
		else notifyAction(evt);
	}

	/** Relays the action of a sub-panel. */
	public void panelAction(JPanel panel, ActionEvent evt)
	{
		notifyAction(panel, evt);
	}

	/** Relays the resize of a sub-panel as a resize of this panel. */
	public void panelResized(JPanel panel)
	{
		notifyResized();
	}

	public void panelDisabled(JPanel panel)
	{
	}

	/** Relays the error of a sub-panel. */
	public void panelError(JPanel panel, MScanException mse)
	{
		notifyError(mse);
	}

	protected void notifyAction(ActionEvent evt)
	{
		notifyAction(this, evt);
	}

	protected void notifyAction(JPanel panel, ActionEvent evt)
	{
		for (MScanPanelListener listener : new ArrayList<MScanPanelListener>(mListeners))
			listener.panelAction(panel, evt);
	}

	protected void notifyResized()
	{
		for (MScanPanelListener listener : new ArrayList<MScanPanelListener>(mListeners))
			listener.panelResized(this);
	}

	protected void notifyDisabled()
	{
		for (MScanPanelListener listener : new ArrayList<MScanPanelListener>(mListeners))
			listener.panelDisabled(this);
	}

	protected void notifyError(MScanException mse)
	{
		for (MScanPanelListener listener : new ArrayList<MScanPanelListener>(mListeners))
			listener.panelError(this, mse);
	}
}
