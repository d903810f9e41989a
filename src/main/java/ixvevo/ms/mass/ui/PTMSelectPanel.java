package ixvevo.ms.mass.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.panels.MScanPopupSelectionPanel;

/**
 * Panel choosing PTMs by name from a popup list, at first all known PTMs. While none is chosen
 * the box shows a default text ("None" unless set).
 * @see PTMTools
 */
public class PTMSelectPanel extends MScanPopupSelectionPanel
{
	private static final long serialVersionUID = 1L;
	private static final int POPUP_WIDTH = 220, POPUP_HEIGHT = 250;

	private String mDefaultText = "None";
	private final JTextField mSelectionBox;

	/**
	 * @param parent window the popup belongs to
	 * @param enableCheck true for a check box that enables the panel
	 * @param panelWidth width of the panel
	 * @param boxWidth width of the box showing the chosen PTMs
	 * @param labelWidth width of the label
	 * @param labelText text of the label
	 */
	public PTMSelectPanel(Window parent, boolean enableCheck, int panelWidth, int boxWidth, int labelWidth, String labelText)
	{
		super(parent, enableCheck, panelWidth, POPUP_WIDTH, POPUP_HEIGHT, boxWidth, labelWidth, labelText, "Select PTMs");
		mSelectionBox = findBox(this);
		setEntries(PTMTools.getPTMNames(), false);
	}

	private static JTextField findBox(Container container)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof JTextField) return (JTextField) component;
			if (component instanceof Container && !(component instanceof PopupPanel))
			{
				JTextField box = findBox((Container) component);
				if (box != null) return box;
			}
		}
		return null;
	}

	/** Text shown while no PTM is chosen. */
	public void setDefaultText(String text)
	{
		mDefaultText = text;
		showDefaultText();
	}

	private void showDefaultText()
	{
		if (mSelectionBox != null && getPopupPanel().getSelectedEntriesList(false).isEmpty()) mSelectionBox.setText(mDefaultText);
	}

	@Override
	public void setEntries(String[] entries, boolean keepSelection)
	{
		super.setEntries(entries, keepSelection);
		showDefaultText();
	}

	@Override
	public void setSelectedEntries(String[] entries)
	{
		super.setSelectedEntries(entries);
		showDefaultText();
	}

	/** The popup tells of a new choice through here. */
	@Override
	protected void notifyAction(JPanel panel, ActionEvent evt)
	{
		showDefaultText();
		super.notifyAction(panel, evt);
	}

	/**
	 * Names of the chosen PTMs in list order.
	 * @param nullIfNone true to return null rather than an empty array when none is chosen
	 */
	public String[] getSelectedEntries(boolean nullIfNone)
	{
		Vector<String> selected = getPopupPanel().getSelectedEntriesList(false);
		return selected.isEmpty() && nullIfNone ? null : selected.toArray(new String[0]);
	}

	/**
	 * The chosen PTMs (copies of the known ones, or bare ones for unknown names), marked fixed or
	 * variable; null when none is chosen.
	 */
	public PTM[] getSelectedPTMs(boolean fixed)
	{
		String[] names = getSelectedEntries(true);
		if (names == null) return null;
		PTM[] ptms = new PTM[names.length];
		for (int i = 0; i < names.length; i++)
		{
			PTM known = PTMTools.getPTM(names[i]);
			ptms[i] = known != null ? new PTM(known) : new PTM(names[i]);
			ptms[i].setFixed(fixed);
		}
		return ptms;
	}
}
