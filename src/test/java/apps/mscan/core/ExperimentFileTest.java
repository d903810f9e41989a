package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import ixvevo.ms.exp.Experiment;

/** Save as, Save, Close, the recent files list, Reload and Open on a scanned experiment. */
class ExperimentFileTest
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
	void saveCloseAndOpenAgain() throws Exception
	{
		mScan = start();
		Experiment scanned = scan(mScan, "xtandem_small.xml", "andromeda_small.res");
		File file = mDir.resolve("small.exp2").toFile();
		command(mScan, "Save as");
		chooseFile(file);
		waitFor(() -> onEdt(() -> !mScan.mExperiment.isModified() && !mScan.mGlassPanel.isActive()));
		assertTrue(file.length() > 0);
		assertEquals(file.getPath(), mScan.mConfig.getRecentFile(0));
		assertEquals(file.getPath(), scanned.getFilename());

		// Close leaves one blank experiment; the recent entry opens the file again.
		command(mScan, "Close");
		waitFor(() -> onEdt(() -> mScan.mExperiment != scanned && !mScan.mExperiment.isScanned()));
		command(mScan, "1: " + file.getName());
		waitFor(() -> onEdt(() -> mScan.mExperiment.isScanned() && !mScan.mGlassPanel.isActive()));
		Experiment read = mScan.mExperiment;
		assertEquals(2, read.getSamplesCount());
		for (int i = 0; i < 2; i++)
			assertEquals(scanned.getSample(i).getProteinsCount(), read.getSample(i).getProteinsCount());

		// Save keeps the file name; Reload asks where to open it (new tabs are not preset) and
		// replaces the current tab.
		mScan.mConfig.mNewTab = false;
		read.getSample(1).setName("renamed");
		read.setModified(true);
		long saved = file.lastModified();
		command(mScan, "Save");
		waitFor(() -> onEdt(() -> !mScan.mExperiment.isModified() && !mScan.mGlassPanel.isActive()));
		command(mScan, "Reload");
		answerDialog(mScan, "Current tab");
		waitFor(() -> onEdt(() -> mScan.mExperiment != read && !mScan.mGlassPanel.isActive()));
		assertEquals("renamed", mScan.mExperiment.getSample(1).getName());
		assertEquals(1, mScan.getExperimentCount());

		// Open with the file chooser, into a new tab.
		command(mScan, "Open");
		chooseFile(file);
		answerDialog(mScan, "New tab");
		waitFor(() -> onEdt(() -> mScan.getExperimentCount() == 2 && !mScan.mGlassPanel.isActive()));
		assertEquals(file.getPath(), mScan.mExperiment.getFilename());
	}
}
