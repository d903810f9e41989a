package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.popup.MScanPopupWindowButton;

/**
 * Panel choosing several entries of a list: a label, a box showing the chosen entries (comma
 * separated) and a button that opens a popup with one check box an entry. A change of the
 * choice reaches the listeners as a panel action.
 */
public class MScanPopupSelectionPanel extends MScanPanel
{
	private static final long serialVersionUID = 1L;

	private final PopupPanel mPopupPanel;
	private final JTextField mSelectionBox = new JTextField();
	private final MScanPopupWindowButton mPopupButton;
	/** Check box switching the choice on and off, null when the panel has none */
	private JCheckBox mSelectCheck = null;

	/**
	 * @param parent window the popup belongs to
	 * @param enableCheck true for a check box that enables the panel (its text is labelText)
	 * @param panelWidth width of the panel
	 * @param popupWidth width of the popup
	 * @param popupHeight height of the popup
	 * @param boxWidth width of the box showing the chosen entries
	 * @param labelWidth width of the label
	 * @param labelText text of the label
	 * @param popupTitle title of the popup
	 */
	public MScanPopupSelectionPanel(Window parent, boolean enableCheck, int panelWidth, int popupWidth, int popupHeight, int boxWidth, int labelWidth, String labelText, String popupTitle)
	{
		super(panelWidth);
		setParentFrame(parent);
		mPopupPanel = new PopupPanel(popupWidth, popupHeight, popupTitle);
		JPanel row = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
		add(row);
		if (enableCheck)
		{
			mSelectCheck = new JCheckBox(labelText, true);
			mSelectCheck.addActionListener(this);
			MScanGuiTools.setSize(mSelectCheck, labelWidth, 20);
			row.add(mSelectCheck);
		}
		else
		{
			JLabel label = new JLabel(labelText);
			MScanGuiTools.setSize(label, labelWidth, 20);
			row.add(label);
		}
		mSelectionBox.setEditable(false);
		MScanGuiTools.setSize(mSelectionBox, boxWidth, 20);
		row.add(mSelectionBox);
		row.add(Box.createHorizontalStrut(3));
		mPopupButton = new MScanPopupWindowButton(parent, mPopupPanel);
		MScanGuiTools.setButton(mPopupButton, "popup", null, popupTitle, "...", null, false, true, (ActionListener) null);
		row.add(mPopupButton);
		row.add(Box.createHorizontalGlue());
	}

	/** True when the choice is switched on (always without check box). */
	public boolean isSelected()
	{
		return mSelectCheck == null || mSelectCheck.isSelected();
	}

	/** Switches the choice on or off (through the check box). */
	public void setSelected(boolean selected)
	{
		if (mSelectCheck != null) mSelectCheck.setSelected(selected);
		updateSelectable();
	}

	/** Enables or disables the whole panel, check box included. */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateSelectable();
	}

	/** The check box switches the choice; the listeners are told. */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == mSelectCheck)
		{
			updateSelectable();
			notifyAction(evt);
		}
		else super.actionPerformed(evt);
	}

	private void updateSelectable()
	{
		mSelectionBox.setEnabled(isEnabled() && isSelected());
		mPopupButton.setEnabled(isEnabled() && isSelected());
		if (!mPopupButton.isEnabled()) mPopupButton.hidePopup();
	}

	public PopupPanel getPopupPanel()
	{
		return mPopupPanel;
	}

	/** Sets the entries offered; with keepSelection the chosen entries still offered stay chosen. */
	public void setEntries(String[] entries, boolean keepSelection)
	{
		mPopupPanel.setEntries(entries, keepSelection);
		updateSelectionBox();
	}

	/** Chooses exactly the given entries (none for null). */
	public void setSelectedEntries(String[] entries)
	{
		mPopupPanel.setSelectedEntries(entries);
		updateSelectionBox();
	}

	private void updateSelectionBox()
	{
		mSelectionBox.setText(String.join(", ", mPopupPanel.getSelectedEntriesList(false)));
		mSelectionBox.setCaretPosition(0);
	}

	/**
	 * The list of check boxes shown in the popup.
	 */
	public final class PopupPanel extends JPanel implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		private final JPanel mList = new JPanel();
		private final Vector<JCheckBox> mChecks = new Vector<JCheckBox>();

		PopupPanel(int width, int height, String title)
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			mList.setLayout(new BoxLayout(mList, BoxLayout.Y_AXIS));
			JScrollPane scroll = new JScrollPane(mList);
			scroll.setBorder(BorderFactory.createTitledBorder(title));
			scroll.setPreferredSize(new Dimension(width, height));
			add(scroll);
		}

		void setEntries(String[] entries, boolean keepSelection)
		{
			List<String> selected = keepSelection ? getSelectedEntriesList(false) : new Vector<String>();
			mChecks.clear();
			mList.removeAll();
			if (entries != null)
				for (String entry : entries)
				{
					JCheckBox check = new JCheckBox(entry, selected.contains(entry));
					check.addActionListener(this);
					mChecks.add(check);
					mList.add(check);
				}
			mList.revalidate();
		}

		void setSelectedEntries(String[] entries)
		{
			List<String> selected = entries == null ? new Vector<String>() : Arrays.asList(entries);
			for (JCheckBox check : mChecks)
				check.setSelected(selected.contains(check.getText()));
		}

		/**
		 * The chosen entries in list order, or with inverse the entries not chosen.
		 */
		public Vector<String> getSelectedEntriesList(boolean inverse)
		{
			Vector<String> list = new Vector<String>();
			for (JCheckBox check : mChecks)
				if (check.isSelected() != inverse) list.add(check.getText());
			return list;
		}

		public void actionPerformed(ActionEvent evt)
		{
			updateSelectionBox();
			notifyAction(new ActionEvent(MScanPopupSelectionPanel.this, ActionEvent.ACTION_PERFORMED, "selection_changed"));
		}
	}
}
