package apps.mscan.core;

import static apps.mscan.MScanTestSupport.command;
import static apps.mscan.MScanTestSupport.onEdt;
import static apps.mscan.MScanTestSupport.start;
import static apps.mscan.MScanTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import apps.mscan.MScan;

/**
 * Exit ends the program (System.exit), so it runs in a program of its own: MScan is started, the
 * Exit command given, and the program must end at once, having written the user's init file.
 */
class ExitTest
{
	/** The program run by the test: start MScan, then Exit. */
	public static void main(String[] args) throws Exception
	{
		MScan mscan = start();
		// Exit is refused while a task holds the window (at start, the first one)
		waitFor(() -> onEdt(() -> !mscan.mGlassPanel.isActive()));
		command(mscan, "Exit");
		Thread.sleep(30000);
		System.exit(3);
	}

	@Test
	void exitEndsTheProgramAndKeepsTheSettings() throws Exception
	{
		File dir = new File("exit-test").getAbsoluteFile();
		dir.mkdirs();
		File ini = new File(dir, "home/.MScan.ini");
		ini.delete();
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "-Dbasedir=" + System.getProperty("basedir", "."),
			ExitTest.class.getName()).directory(dir).inheritIO().start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		assertTrue(ini.isFile());
	}
}
