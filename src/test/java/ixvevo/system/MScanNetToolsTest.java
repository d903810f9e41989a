/*
 * Runs MScanNetTools.httpRetrive against a throwaway local HTTP server and checks what it returns
 * for a found path, a path that answers 404 and a malformed URL. The server's handler decides on
 * the path alone, so the query string in the request does not affect the reply.
 */
package ixvevo.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import ixvevo.common.MScanException;

import org.junit.jupiter.api.Test;

class MScanNetToolsTest
{
	/** A local server: the body of a found page comes back whole, a missing page raises MScanException. */
	@Test
	void retrievesBodiesAndReportsHttpErrors() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from the server below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/fasta");
			byte[] body = (found ? ">sp|P1|X\nMKV\nLLA\n" : "none").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			// The base address has to use the bound port, because port 0 was only a request for
			// any free one.
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals(">sp|P1|X\nMKV\nLLA\n", MScanNetTools.httpRetrive(base + "/fasta?id=P1"));
			assertThrows(MScanException.class, () -> MScanNetTools.httpRetrive(base + "/missing"));
			// A string that is no URL raises the same MScanException as an HTTP error.
			assertThrows(MScanException.class, () -> MScanNetTools.httpRetrive("no url"));
		}
		finally
		{
			// Stopping in finally releases the port even when an assertion fails.
			server.stop(0);
		}
	}
}
