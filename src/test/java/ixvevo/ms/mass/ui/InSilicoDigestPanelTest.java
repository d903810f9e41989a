/*
 * Checks that the digest panel returns the missed cleavage count it was given, including 0, and
 * that it picks up a later change. It also checks that switching the m/z range on takes the
 * panel's displayed 300 to 2000 range, whatever range the config held.
 */
package ixvevo.ms.mass.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.InSilicoDigestConfig;

/** Settings the digest panel hands on after being given a configuration. */
class InSilicoDigestPanelTest
{
	/**
	 * Depth-first search for a check box by its exact label; it returns the first match, or null
	 * if none is found.
	 */
	private static JCheckBox check(Container container, String text)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof JCheckBox && text.equals(((JCheckBox) component).getText())) return (JCheckBox) component;
			if (component instanceof Container)
			{
				JCheckBox check = check((Container) component, text);
				if (check != null) return check;
			}
		}
		return null;
	}

	@Test
	void handsOnTheMissedCleavagesAndAUsableMzRange()
	{
		InSilicoDigestConfig config = new InSilicoDigestConfig();
		config.mMissedCleavages = 0;
		config.mMzRange = new double[] { 0, Double.POSITIVE_INFINITY };
		InSilicoDigestPanel panel = new InSilicoDigestPanel(null, 300);
		panel.setConfig(config);
		// 0 is handed back as given, not replaced by a default.
		assertEquals(0, panel.getConfig().mMissedCleavages);
		config.mMissedCleavages = 3;
		panel.setConfig(config);
		assertEquals(3, panel.getConfig().mMissedCleavages);
		// switching the m/z range on starts from the shown 300-2000, not from an empty range
		check(panel, "m/z range:").doClick();
		// The config's range was 0 to infinity, yet the result is the 300 to 2000 shown in the
		// panel.
		assertArrayEquals(new double[] { 300, 2000 }, panel.getConfig().mMzRange);
	}
}
