/*
 * Builds the player's container with player number 2, connects it to a local socket that only
 * drains bytes, and feeds the PerceptorParser frames whose accelerometer y value shows a fall onto
 * the back or the front. The Match rule collects the logged behaviors, and the awaits check which
 * stand-up runs and that the player then gets ready again.
 */
package edu.syveria.younger.brain.strategies;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.Match;
import edu.syveria.younger.connection.Connection;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.PluginCommandLineParser;
import edu.syveria.younger.worldmodel.JointType;

/**
 * The player's container, joined as BasicAgent joins it, fed frames whose accelerometer shows a
 * fall (the server stand-in always stands upright); what it sends goes to a sink.
 */
public class GetUpBrainStrategyTest {
	private ServerSocket sink;
	private PerceptorParser parser;
	@Rule
	public final Match match = new Match();
	private double time;

	@Before
	public void join() throws Exception {
		sink = new ServerSocket(0);
		// The sink accepts one connection and reads until end of stream, discarding what the agent
		// sends. Any error, including the sink being closed in close(), ends the thread.
		new Thread(() -> {
			try (Socket s = sink.accept(); InputStream in = s.getInputStream()) {
				while (in.read(new byte[4096]) >= 0) {
				}
			} catch (Exception closed) {
			}
		}).start();
		Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
		// Player number 2, with the connection pointed at the sink port instead of the Match
		// server.
		ioc.get(PluginCommandLineParser.class).parse(new String[] { "--num", "2", "--port", "" + sink.getLocalPort() });
		// Getting these beans by name creates them before the first frame arrives.
		for (String bean : new String[] { "cachedLocalizeDataProcessor", "basicStrategyBrain", "goalkeeperBrainStrategy",
				"guardBrainStrategy", "forwardAttackBrainStrategy" })
			ioc.get(null, bean);
		ioc.get(Connection.class).connect();
		parser = ioc.get(PerceptorParser.class);
	}

	@After
	public void close() throws Exception {
		sink.close();
	}

	private void frames(int count, double accY) {
		StringBuilder joints = new StringBuilder();
		// Every joint gets an angle of zero in each frame, written under its lowercase name.
		for (JointType j : JointType.values())
			joints.append("(HJ (n ").append(j.name().toLowerCase()).append(") (ax 0.00))");
		for (int i = 0; i < count; i++) {
			// Each frame advances both clocks by 0.02, so six frames span 0.12.
			time += 0.02;
			// Locale.ROOT keeps the decimal point a dot whatever the default locale, so the parser
			// sees 0.02 and not 0,02.
			parser.onUpdate(String.format(java.util.Locale.ROOT,
					"(time (now %.2f))(GS (unum 2) (team left) (t %.2f) (pm KickOff_Left))(ACC (n torso) (a 0.00 %.2f 2.00))%s",
					time, time, accY, joints));
		}
	}

	@Test
	public void standsUpFromTheBackThenFromTheFront() throws Exception {
		// Six frames with a y acceleration of 9.5 must start the stand-up from the back.
		frames(6, 9.5);
		match.await("Performing Behavior basic/standup/back");
		// 600 upright frames, 12 seconds of frame time, let the stand-up finish and the player get
		// ready and freeze.
		frames(600, 0);
		match.await("Performing Behavior basic/getReady");
		match.await("Performing Behavior basic/freeze");
		// Clears the text seen so far, so the later check covers only the fall onto the front.
		match.mark();
		frames(6, -9.5);
		match.await("Performing Behavior basic/standup/front");
		// Nothing after the mark may mention standup/back.
		assertTrue(!match.mark().contains("standup/back"));
	}
}
