/*
 * Loads BehaviorManager from the IoC container. The tests check that each behavior name other code
 * requests resolves to a behavior with exactly that name, and that a few loaded frame chains hold
 * the expected joint angles and length.
 */
package edu.syveria.younger.behavior;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.behavior.loaders.StandUpBehaviorLoader;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.worldmodel.JointType;

public class BehaviorManagerTest {
	/**
	 * JUnit builds a new test object for each test, so each test gets its own container and
	 * manager.
	 */
	private final BehaviorManager manager = new NutIoc(new AnnotationIocLoader("edu.syveria"))
			.get(BehaviorManager.class);

	@Test
	public void holdsEveryNameTheCodeLooksUp() {
		String[] names = { "basic/getReady", "basic/GoHomeBehavior", "basic/StareAtBall", "basic/LookAround",
				"basic/standup/back", "basic/standup/front", "basic/freeze", "complex/GoToThePosition",
				"complex/move", "complex/hf/turn", "complex/hf/walk", "complex/stealBall", "complex/kickBallOut",
				"complex/attack", "complex/TurnBehavior", "complex/walk", "webots/Forwards", "webots/Backwards",
				"webots/SideStepLeft", "webots/SideStepRight", "webots/Shoot", "webots/HandWave",
				"fall_down/front", "fall_down/left", "fall_down/right", "FallOnLeft", "FallOnRight",
				"magma/GetReady", "walk/rio/SmallDirectStep", "/rio/TurnLeft40", "/rio/TurnLeft60",
				"/rio/TurnLeftGently", "/rio/TurnLeft180", "/rio/TurnRight40", "/rio/TurnRight60",
				"turn/rio/TurnLeftGently_DW", "turn/rio/TurnRightGently_DW", "turn/rio/Turn_Left_Type_0",
				"turn/rio/Turn_Right_Type_0", "turn/rio/Turn_Right_Type1" };
		for (String name : names) {
			// A null lookup result would fail here with a NullPointerException rather than an
			// assertion message naming the behavior.
			assertEquals(name, manager.getBehaviorByName(name).getName());
		}
	}

	@Test
	public void fallOnRightRaisesTheRightArmLikeTheOtherFalls() {
		// Reads the frame after the root, where RAJ1 must be at -90 and LAJ4 at 0.
		IFrame second = ((BasicFrameBehavior) manager.getBehaviorByName("FallOnRight")).getRootFrame().getNextFrame();
		assertEquals(-90, second.getAngle(JointType.RAJ1), 1e-9);
		assertEquals(0, second.getAngle(JointType.LAJ4), 1e-9);
	}

	@Test
	public void standingUpFromTheFrontStartsWithMirroredElbows() {
		IFrame first = ((BasicFrameBehavior) manager.getBehaviorByName("basic/standup/front")).getRootFrame()
				.getNextFrame();
		// In the first frame after the root, LAJ4 and RAJ4 must hold opposite angles, for example
		// 30 and -30.
		assertEquals(-first.getAngle(JointType.RAJ4), first.getAngle(JointType.LAJ4), 1e-9);
	}

	@Test
	public void standingUpFromTheBackGoesThroughAllSixFrames() {
		// The loader is built directly with an empty argument, not through the container, and only
		// a behavior named StandUpFromBack is asserted on.
		for (BasicFrameBehavior behavior : new StandUpBehaviorLoader("").loadFrameBehavior()) {
			if (behavior.getName().equals("StandUpFromBack")) {
				int frames = 0;
				// Counts the root and every frame reached through getNextFrame until null, so six
				// means the root plus five more.
				for (IFrame f = behavior.getRootFrame(); f != null; f = f.getNextFrame())
					frames++;
				assertEquals(6, frames);
			}
		}
	}
}
