/*
 * Edits two preferences on the form, saves them to a file in a temporary folder, applies them,
 * then checks both the live config and a fresh MScanConfig that reads the file back. The flag set
 * straight on mConfig before the dialog opens checks that a setting not edited on the form also
 * reaches the file.
 */
package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.MScanTestSupport;
import apps.mscan.PreferencesFrame;

/**
 * Configuration: edited settings are saved to a file that a new config reads back as MScan does
 * at start, and Apply gives them to the program.
 */
class ConfigurationTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	@AfterEach
	void close() throws Exception
	{
		MScanTestSupport.close(mScan);
	}

	@Test
	void saveAndApplySettings() throws Exception
	{
		mScan = start();
		// The form gets the opposite of the current value, so the check holds whatever the default
		// is.
		boolean remember = mScan.mConfig.mRememberTableView;
		// set by the configuration file
		mScan.mConfig.mMascotOnly = true;
		command(mScan, "Configuration");
		PreferencesFrame frame = waitFrame(mScan, PreferencesFrame.class);
		onEdt(() -> {
			((JTextField) field(frame, "mDecoyIdEdit")).setText("REV_;DECOY_");
			((JCheckBox) field(frame, "mTablesRememberViewCheck")).setSelected(!remember);
			return null;
		});
		File cfg = mDir.resolve("MScan.cfg").toFile();
		press(frame, "Save");
		chooseFile(cfg);
		// Save writes through the file chooser, so the test waits until the file is no longer
		// empty.
		waitFor(() -> cfg.length() > 0);
		press(frame, "Apply");
		// Apply may close the frame or only hide it; either ends the wait.
		waitFor(() -> onEdt(() -> frame.isClosed() || !frame.isVisible()));
		// The text "REV_;DECOY_" is split at the semicolon into two ids.
		assertArrayEquals(new String[] { "REV_", "DECOY_" }, mScan.mConfig.mDecoyProteinId);
		assertEquals(!remember, mScan.mConfig.mRememberTableView);

		MScanConfig read = new MScanConfig();
		read.readConfig(cfg.getPath());
		assertArrayEquals(new String[] { "REV_", "DECOY_" }, read.mDecoyProteinId);
		assertEquals(!remember, read.mRememberTableView);
		assertTrue(read.mMascotOnly);
		// Settings nobody edited must come back unchanged.
		assertEquals(mScan.mConfig.mDb, read.mDb);
		assertTrue(read.mCpuCount > 0);
	}
}
