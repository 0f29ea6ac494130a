package edu.syveria.younger.connection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import simserver.SimServer;

/**
 * MonitorConnection against the simulation server stand-in from stubs/ (monitor port 3200).
 */
public class MonitorConnectionTest {
	private SimServer server;

	@Before
	public void startServer() throws IOException {
		int agentPort;
		try (ServerSocket free = new ServerSocket(0)) {
			agentPort = free.getLocalPort();
		}
		server = new SimServer(agentPort, false);
		server.start();
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test(timeout = 20000)
	public void framesShowPlayModeSentByMonitor() {
		Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
		MonitorConnection monitor = ioc.get(MonitorConnection.class);
		monitor.connect();
		monitor.sendMessage("(playMode PlayOn)");
		boolean playOn = false;
		for (int i = 0; i < 50 && !playOn; i++) {
			String frame = monitor.receiveMessage();
			assertNotNull("no frame from the monitor port", frame);
			assertTrue(frame, frame.startsWith("(time "));
			playOn = frame.contains("(playMode PlayOn)");
		}
		assertTrue("no frame showed PlayOn", playOn);
	}
}
