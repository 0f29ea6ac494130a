/*
 * Feeds PerceptorParser literal server message strings and checks both the WorldModelData it fills
 * and how it notifies listeners.
 */
package edu.syveria.younger.serverproxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.FlagType;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

public class PerceptorParserTest {
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));

	@Test
	public void fillsTheWorldModelFromOneFrame() {
		// One frame carries time, game state, accelerometer, one joint, objects seen in polar form
		// and a foot force reading. Each assertion below reads one field back.
		ioc.get(PerceptorParser.class).onUpdate("(time (now 12.34))(GS (unum 1) (team right) (t 3.50) (pm PlayOn))"
				+ "(ACC (n torso) (a 0.10 -0.20 9.81))(HJ (n laj3) (ax -45.50))"
				+ "(See (G1R (pol 17.55 -3.33 4.31)) (B (pol 8.51 -0.21 -0.17)) (L (pol 1.00 2.00 3.00) (pol 4.00 5.00 6.00)) "
				+ "(P (team B) (id 2) (head (pol 16.98 -0.21 3.19))))"
				+ "(FRP (n lf) (c -0.14 0.08 -0.05) (f 1.12 -0.26 13.07))");
		WorldModelData data = ioc.get(WorldModelData.class);
		assertEquals(12.34, data.Time, 1e-9);
		assertEquals(WorldModelData.TeamSide.Right, data.GameState.Side);
		assertEquals("PlayOn", data.GameState.PlayMode);
		assertEquals(3.5, data.GameState.Time, 1e-9);
		assertEquals(-0.2, data.Acceler.y, 1e-9);
		assertEquals(-45.5, data.joints.get(JointType.LAJ3), 1e-9);
		// The flag's x holds the first polar value, 17.55.
		assertEquals(17.55, data.VisionFlags.get(FlagType.G1R).x, 1e-9);
		assertEquals(-0.21, data.ball.y, 1e-9);
		assertEquals(2, data.Players.get(0).Id);
		// Two polar pairs inside one L form a single line, whose second end is (4, 5, 6).
		assertEquals(1, data.Lines.size());
		assertEquals(5.0, data.Lines.get(0).linePol2.y, 1e-9);
		assertEquals(13.07, data.FootForce.get(WorldModelData.BodyPart.LFOOT).Force.z, 1e-9);
	}

	@Test
	public void aListenerMayAddAnotherWhileBeingNotified() {
		final PerceptorParser parser = ioc.get(PerceptorParser.class);
		final int[] later = { 0 };
		parser.addListener(new IListener<WorldModelData>() {
			public void onUpdate(WorldModelData data) {
				// Only the first frame, at time 0.5, adds a listener, and it does so during
				// notification. The frame at 1.5 reaches the new listener once, so the counter
				// ends at 1.
				if (data.Time < 1)
					parser.addListener(d -> later[0]++);
			}
		});
		parser.onUpdate("(time (now 0.50))");
		parser.onUpdate("(time (now 1.50))");
		assertEquals(1, later[0]);
	}
}
