/*
 * Checks that the spectrum processing panel gives back the configuration it was set with, both
 * unchanged and after every number field inside it has been emptied, comparing configurations with
 * equals.
 */
package apps.mscan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ui.MScanNumberEdit;

/** Values the spectrum processing panel hands on to peak picking and matching. */
class MsMsSpectrumProcessingPanel2Test
{
	/**
	 * Collects number fields depth first into found; a number field's own children are not
	 * searched, because of the else.
	 */
	private static List<MScanNumberEdit> edits(Container container, List<MScanNumberEdit> found)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof MScanNumberEdit) found.add((MScanNumberEdit) component);
			else if (component instanceof Container) edits((Container) component, found);
		}
		return found;
	}

	/**
	 * Builds a new, equal configuration on each call, so one copy goes into the panel and another
	 * serves as the expected value.
	 */
	private static MsMsSpectrumProcessingConfig config()
	{
		MsMsSpectrumProcessingConfig config = new MsMsSpectrumProcessingConfig();
		config.setPeakPicking(1);
		config.setWindow(50);
		config.setPeakDepth(6);
		config.setFragmentMMD(0.5);
		config.setFragmentMMDUnit(MassTools.MMD_DA);
		return config;
	}

	@Test
	void handsOnTheSettingsItWasGiven()
	{
		MsMsSpectrumProcessingPanel2 panel = new MsMsSpectrumProcessingPanel2(100);
		panel.setConfig(config());
		assertEquals(config(), panel.getConfig());
	}

	/** An emptied field hands on the value set before, not 0 (one window, all peaks, no tolerance). */
	@Test
	void emptyFieldsKeepTheValuesSet()
	{
		MsMsSpectrumProcessingPanel2 panel = new MsMsSpectrumProcessingPanel2(100);
		panel.setConfig(config());
		// Empties every number field the panel holds, whatever its layout.
		for (MScanNumberEdit edit : edits(panel, new ArrayList<MScanNumberEdit>())) edit.setText("");
		// Equal to the configuration set before means no emptied field came back as 0.
		assertEquals(config(), panel.getConfig());
	}
}
