/*
 * Checks the popup selection panel: a check box beside a text field that shows the chosen entries
 * of a popup list. Chosen entries are reported in list order, and new entries either keep the
 * existing choice or clear it. The check box enables the field and notifies the listeners, while
 * disabling the panel overrides the check box.
 */
package ixvevo.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ui.interfaces.MScanPanelListener;

class MScanPopupSelectionPanelTest
{
	/** Chosen entries come back in list order and show in the box; new entries keep the choice asked for; the check box switches the choice and tells the listeners. */
	@Test
	void choiceFollowsEntriesAndCheckBox()
	{
		MScanPopupSelectionPanel panel = new MScanPopupSelectionPanel(null, true, 260, 70, 120, 98, 105, "Charge states:", "Select charge states");
		panel.setEntries(new String[] { "+1", "+2", "+3", "+4" }, true);
		panel.setSelectedEntries(new String[] { "+3", "+2" });
		// The entries were chosen as +3, +2 but come back in list order.
		assertEquals(Arrays.asList("+2", "+3"), panel.getPopupPanel().getSelectedEntriesList(false));
		// Passing true returns the entries that are not chosen.
		assertEquals(Arrays.asList("+1", "+4"), panel.getPopupPanel().getSelectedEntriesList(true));
		// The first row holds the check box at index 0 and the text field at index 1, as the casts
		// below rely on.
		JPanel row = (JPanel) panel.getComponent(0);
		assertEquals("+2, +3", ((JTextField) row.getComponent(1)).getText());
		// Keeping the choice drops +3, which is gone from the new list, and keeps +2.
		panel.setEntries(new String[] { "+2", "+5" }, true);
		assertEquals(Arrays.asList("+2"), panel.getPopupPanel().getSelectedEntriesList(false));
		panel.setEntries(new String[] { "+2", "+5" }, false);
		assertTrue(panel.getPopupPanel().getSelectedEntriesList(false).isEmpty());
		// A one-element array lets the anonymous listener count calls, since it cannot assign a
		// local int.
		final int[] actions = new int[1];
		panel.addPanelListener(new MScanPanelListener()
		{
			public void panelAction(JPanel p, ActionEvent evt)
			{
				actions[0]++;
			}

			public void panelResized(JPanel p)
			{
			}

			public void panelDisabled(JPanel p)
			{
			}

			public void panelError(JPanel p, MScanException mse)
			{
			}
		});
		assertTrue(panel.isSelected());
		((JCheckBox) row.getComponent(0)).doClick();
		assertFalse(panel.isSelected());
		assertFalse(row.getComponent(1).isEnabled());
		// A single click notifies the listener exactly once.
		assertEquals(1, actions[0]);
		panel.setEnabled(false);
		panel.setSelected(true);
		// Once the panel is disabled, selecting it does not enable the check box or the field
		// again.
		assertFalse(row.getComponent(0).isEnabled());
		assertFalse(row.getComponent(1).isEnabled());
	}
}
