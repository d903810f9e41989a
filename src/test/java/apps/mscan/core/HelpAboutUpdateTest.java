package apps.mscan.core;

import static apps.mscan.MScanTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import apps.mscan.MScan;
import apps.mscan.MScanTestSupport;
import apps.mscan.PreferencesFrame;
import server.DbServer;

/**
 * About shows the version, Help opens the help index in the configured browser (and a dialog's
 * Help its own page), and Check for update reads the update file from the local replacement server.
 */
class HelpAboutUpdateTest
{
	@TempDir
	Path mDir;

	private MScan mScan;

	private HttpServer mServer;

	@AfterEach
	void close() throws Exception
	{
		System.clearProperty("mscan.update.url");
		if (mServer != null) mServer.stop(0);
		MScanTestSupport.close(mScan);
	}

	@Test
	void aboutHelpAndUpdate() throws Exception
	{
		mScan = start();
		command(mScan, "About");
		assertTrue(String.valueOf(answerDialog(mScan, JOptionPane.OK_OPTION)).startsWith("MScan 3.0.0 (build 416, "));

		// The browser is the configured command; here a script that writes down what it opens.
		File opened = mDir.resolve("opened.txt").toFile(), browser = mDir.resolve("browser.sh").toFile();
		Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
		browser.setExecutable(true);
		mScan.mConfig.mBrowser = browser.getPath();
		command(mScan, "Help");
		waitFor(() -> opened.length() > 0);
		assertTrue(Files.readString(opened.toPath()).trim().endsWith("help/MScan/index.html"));

		// Help (F1) of a dialog opens the page of that dialog, which ships with the program.
		Files.delete(opened.toPath());
		command(mScan, "Configuration");
		PreferencesFrame prefs = waitFrame(mScan, PreferencesFrame.class);
		press(prefs, "Help");
		waitFor(() -> opened.length() > 0);
		assertTrue(Files.readString(opened.toPath()).trim().endsWith("help/MScan/prefs.html"));
		String page = new String(MScan.class.getResourceAsStream("/help/MScan/prefs.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h1>" + prefs.getTitle() + "</h1>"), page);
		press(prefs, "Cancel");
		waitFor(() -> onEdt(prefs::isClosed));

		mServer = DbServer.start(0, mDir.toFile());
		System.setProperty("mscan.update.url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/mscan/download/MScan.properties");
		Files.writeString(mDir.resolve("MScan.properties"), "version=3.1.0\nbuild=420\ndate=01.02.2024\n");
		command(mScan, "Check for update");
		String text = ((JEditorPane) answerDialog(mScan, JOptionPane.OK_OPTION)).getText();
		assertTrue(text.contains("New version available"), text);
		assertTrue(text.contains("3.1.0 (build 420, 01.02.2024)"), text);
		Files.writeString(mDir.resolve("MScan.properties"), "version=3.0.0\nbuild=416\ndate=03.01.2023\n");
		command(mScan, "Check for update");
		assertEquals("The application is up to date", answerDialog(mScan, JOptionPane.OK_OPTION));
	}
}
