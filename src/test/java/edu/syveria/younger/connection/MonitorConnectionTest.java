/*
 * Connects a MonitorConnection from a fresh container to the server run by the Match rule. The
 * tests check the frames it reads back and how its receive loop ends.
 */
package edu.syveria.younger.connection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.Match;

/**
 * MonitorConnection against the simulation server stand-in from stubs/ (monitor port 3200).
 */
public class MonitorConnectionTest {
	@Rule
	public final Match match = new Match();

	@Test(timeout = 20000)
	public void framesShowPlayModeSentByMonitor() {
		Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
		MonitorConnection monitor = ioc.get(MonitorConnection.class);
		monitor.connect();
		monitor.sendMessage("(playMode PlayOn)");
		boolean playOn = false;
		// Frames may still show the old mode until the command takes effect, so up to 50 are read;
		// each must exist and start with (time.
		for (int i = 0; i < 50 && !playOn; i++) {
			String frame = monitor.receiveMessage();
			assertNotNull("no frame from the monitor port", frame);
			assertTrue(frame, frame.startsWith("(time "));
			playOn = frame.contains("(playMode PlayOn)");
		}
		assertTrue("no frame showed PlayOn", playOn);
	}

	@Test(timeout = 20000)
	public void receiveLoopEndsWhenTheServerCloses() {
		MonitorConnection monitor = new NutIoc(new AnnotationIocLoader("edu.syveria")).get(MonitorConnection.class);
		monitor.connect();
		assertNotNull(monitor.receiveMessage());
		// After one frame has been read, the server closes. startReceiveLoop must then return, and
		// the 20 second timeout fails the test if it does not.
		match.stop();
		monitor.startReceiveLoop();
	}
}
