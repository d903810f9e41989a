package ixvevo.ui.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.TestAppFrame;

class MScanCheckUpdateWorkerTest
{
	private HttpServer mServer;

	@AfterEach
	void tearDown()
	{
		System.clearProperty(MScanCheckUpdateWorker.UPDATE_URL_PROPERTY);
		if (mServer != null) mServer.stop(0);
	}

	private static MScanAppFrame app()
	{
		return new TestAppFrame();
	}

	/** Serves text as /mscan/MScan.properties and points the check at it. */
	private void serve(String text) throws Exception
	{
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/mscan/MScan.properties", exchange -> {
			byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
		System.setProperty(MScanCheckUpdateWorker.UPDATE_URL_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort() + "/mscan/MScan.properties");
	}

	/** A newer build on the local server is an update; the same build is none. */
	@Test
	void comparesTheServedReleaseWithTheProgram() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		serve("version=3.1.0\nbuild=420\ndate=01.02.2024\n");
		MScanCheckUpdateWorker worker = new MScanCheckUpdateWorker(app());
		worker.start();
		worker.get();
		assertTrue(worker.isUpdate());
		assertEquals("416", worker.getCurrentBuild());
		assertEquals("3.1.0", worker.getNewVersion());
		assertEquals("01.02.2024", worker.getNewDate());
		mServer.stop(0);
		serve("version=3.0.0\nbuild=416\ndate=03.01.2023\n");
		worker = new MScanCheckUpdateWorker(app());
		worker.start();
		worker.get();
		assertFalse(worker.isUpdate());
	}

	/** Without the setting the program's address is used; an unreachable server means no update. */
	@Test
	void unreachableServerMeansNoUpdate()
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		MScanCheckUpdateWorker worker = new MScanCheckUpdateWorker(app());
		worker.start();
		worker.get();
		assertFalse(worker.isUpdate());
		assertNull(worker.getNewBuild());
	}

	/** Builds compare as numbers, and versions part by part when a build is not a number. */
	@Test
	void newerMeansHigherNumber()
	{
		assertTrue(MScanCheckUpdateWorker.isNewer("3.0.0", "1000", "3.0.0", "999"));
		assertTrue(MScanCheckUpdateWorker.isNewer("3.10", "", "3.9", ""));
		assertFalse(MScanCheckUpdateWorker.isNewer("3.0", "x", "3.0.0", "y"));
	}
}
