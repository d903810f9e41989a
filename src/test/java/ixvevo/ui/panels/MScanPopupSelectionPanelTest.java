package ixvevo.ui.panels;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.ui.ChargeSelectPanel;
import ixvevo.ui.interfaces.MScanPanelListener;

class MScanPopupSelectionPanelTest
{
	/** Charges chosen are read back in list order; switching the choice off is told to the listeners. */
	@Test
	void chargesRoundTripThroughThePopupSelection()
	{
		ChargeSelectPanel panel = new ChargeSelectPanel(null, true, 260, 98, 105, "Charge states:");
		assertNull(panel.getSelectedCharges());
		panel.setSelectedCharges(new int[] { 3, 2 });
		assertArrayEquals(new int[] { 2, 3 }, panel.getSelectedCharges());
		assertEquals(7, panel.getPopupPanel().getSelectedEntriesList(true).size());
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
		javax.swing.JCheckBox check = (javax.swing.JCheckBox) ((JPanel) panel.getComponent(0)).getComponent(0);
		check.doClick();
		assertFalse(panel.isSelected());
		assertEquals(1, actions[0]);
		panel.setSelectedCharges(null);
		assertNull(panel.getSelectedCharges());
	}
}
