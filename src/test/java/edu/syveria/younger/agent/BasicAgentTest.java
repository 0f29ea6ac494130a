/*
 * Calls the BasicAgent and BasicMain main methods directly and checks what they print. System.out
 * is swapped for a buffer before each test and put back after it.
 */
package edu.syveria.younger.agent;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.syveria.younger.main.BasicMain;

public class BasicAgentTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void captureOut() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	@Test
	public void gHandsTheRestToTheOtherClient() {
		// With g as the first argument, the remaining arguments x and y must show up in the output
		// as the list [x, y].
		BasicAgent.main(new String[] { "g", "x", "y" });
		assertTrue(out.toString(), out.toString().contains("[x, y]"));
	}

	@Test
	public void saysWhichHostAndPortFailed() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a port that was free a moment ago, so
		// nothing should be listening there when BasicMain connects.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// A failed connection may end in a RuntimeException; the test needs only the printed
		// message to name localhost and the port.
		try {
			BasicMain.main(new String[] { "--host", "localhost", "--port", "" + port, "--num", "2", "--team", "A" });
		} catch (RuntimeException noConnection) {
		}
		assertTrue(out.toString(), out.toString().contains("localhost:" + port));
	}
}
