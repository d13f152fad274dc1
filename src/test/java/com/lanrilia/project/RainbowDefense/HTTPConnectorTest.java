/*
 * Tests HTTPConnector.send and download against a local GameServer serving files from a temp
 * folder, plus one fixed case of encrypt_data.
 */
package com.lanrilia.project.RainbowDefense;

import static org.junit.Assert.*;

import gameserver.GameServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPConnectorTest {
	@Test
	public void sendAndDownload() throws Exception {
		Path dir = Files.createTempDirectory("server");
		Files.writeString(dir.resolve("page.html"), "<html><body> hi </body></html>");
		Files.writeString(dir.resolve("plain.txt"), " 1\n");
		GameServer server = new GameServer(dir);
		// send is expected to return the trimmed text inside body, the trimmed whole text when
		// there is no body, and "" on a 404.
		assertEquals("hi", HTTPConnector.send(server.url() + "page.html", null));
		assertEquals("1", HTTPConnector.send(server.url() + "plain.txt", null));
		assertEquals("", HTTPConnector.send(server.url() + "missing", null));
		List<Callable<Boolean>> calls = new ArrayList<>();
		// 400 calls on 8 threads, half of them to a missing file, check that concurrent calls each
		// get their own result.
		for (int i = 0; i < 400; i++) {
			String file = i % 2 == 0 ? "plain.txt" : "missing";
			calls.add(() -> HTTPConnector.send(server.url() + file, null).equals(file.equals("missing") ? "" : "1"));
		}
		for (Future<Boolean> f : Executors.newFixedThreadPool(8).invokeAll(calls))
			assertTrue(f.get());
		Path dest = dir.resolve("copy");
		// download returns true and writes the raw bytes, tags and spaces kept; on a 404 it
		// returns false.
		assertTrue(HTTPConnector.download(server.url() + "page.html", dest.toString()));
		assertEquals("<html><body> hi </body></html>", Files.readString(dest));
		assertFalse(HTTPConnector.download(server.url() + "missing", dest.toString()));
		// A delay of 0 stops the server without waiting for open exchanges.
		server.http.stop(0);
	}

	@Test
	public void encryptData() {
		// Pins a single input and output, so any change to the encoding breaks this test.
		assertEquals("lcKoumBe", HTTPConnector.encrypt_data("Rainbow9"));
	}
}
