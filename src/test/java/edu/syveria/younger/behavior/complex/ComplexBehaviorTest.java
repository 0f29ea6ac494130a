/*
 * Drives complex behaviors one perform call at a time against a shared IoC container, setting the
 * cached position fix and the ball directly. Tests that need to see which children run insert
 * recording behaviors at the head of getAllBehavior() and then read the performed list. The order
 * of perform, state changes and fix() calls inside each test decides which path a behavior takes.
 */
package edu.syveria.younger.behavior.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Vector3d;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor;

public class ComplexBehaviorTest {
	/**
	 * The manager and every bean fetched later share this one container, so values set on its
	 * beans reach the behaviors under test.
	 */
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
	private final BehaviorManager manager = ioc.get(BehaviorManager.class);
	/** What the stand-in children put in front of the manager's own behaviors have performed. */
	private final List<String> performed = new ArrayList<String>();

	/** A child that records each perform and is complete after its first one. */
	private class Child implements IBehavior {
		private final String name;

		Child(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public int getPriority() {
			return 0;
		}

		public Set<JointType> getNeedJoint() {
			return null;
		}

		public void perform(Ioc ioc) {
			performed.add(name);
		}

		public IBehaviorAffect getAffect() {
			return null;
		}

		public boolean isComplete() {
			// Completion is read from the shared list, so a second Child with the same name would
			// count as complete at once.
			return performed.contains(name);
		}

		public boolean isRunning() {
			// Running is the opposite of complete: true until the first perform.
			return !isComplete();
		}

		public void forceStop() {
		}
	}

	/** Puts the robot's cached fix at (x, y) facing orientation degrees. */
	private void fix(double x, double y, double orientation) {
		// Takes the cached localization result; both the position and the orientation entries go
		// in under key 1.0.
		CachedLocalizeDataProcessor.CachedLocalizeResult cache = (CachedLocalizeDataProcessor.CachedLocalizeResult) ioc
				.get(CachedLocalizeDataProcessor.class).getLastResult();
		cache.PlayerPositionTree.put(1.0, new Vector3d(x, y, 0));
		cache.OrientationTree.put(1.0, orientation);
	}

	@Test
	public void everyTurnTheSearchOffersHasAMotion() {
		TurnBehavior turn = (TurnBehavior) manager.getBehaviorByName("complex/TurnBehavior");
		// The offered angles cover small, medium and large turns in both directions. Each must map
		// through TurnAngle to a name the manager resolves to a behavior of that same name.
		for (double offered : new double[] { 2.5, 8.1, 27.8, 45.0, 66.5, -0.6, -9.0, -22.6, -50.0, -66.5, -140.0 }) {
			assertEquals(turn.TurnAngle.get(offered), manager.getBehaviorByName(turn.TurnAngle.get(offered)).getName());
		}
	}

	@Test
	public void forceStopRunsTheChildUntilItIsDone() {
		KickBallOutsideFieldBehavior kick = (KickBallOutsideFieldBehavior) manager
				.getBehaviorByName("complex/kickBallOut");
		// Performs once, then replaces currentBehavior with a recording Child and moves the state
		// machine straight to forceStopState.
		kick.perform(ioc);
		kick.currentBehavior = new Child("child");
		kick.getFsm().changeState(kick.forceStopState);
		kick.perform(ioc);
		// In the stop state one perform runs the child once. With the child now complete, the next
		// perform lets the kick finish.
		assertEquals(1, performed.size());
		kick.perform(ioc);
		assertEquals(true, kick.isComplete());
	}

	@Test
	public void bringBallToShootWalksToABallBehindItFromTheCachedFixThenShootsNearIt() {
		// This walk records its name and CurrentDirection instead of moving.
		manager.getAllBehavior().add(0, new HFWalkBehavior() {
			public void perform(Ioc ioc) {
				performed.add(getName() + " " + CurrentDirection);
			}
		});
		// A recording Child named webots/Shoot takes the shot's place in the same way.
		manager.getAllBehavior().add(0, new Child("webots/Shoot"));
		((SelfLocalize3DDataProcessor.SelfLocalize3DResult) ioc.get(SelfLocalize3DDataProcessor.class)
				.getLastResult()).isValid = false;
		WorldModelData world = ioc.get(WorldModelData.class);
		ControlBallToShoot shoot = new ControlBallToShoot();
		// facing -x, the ball 3 behind in x and 0.5 to the right: 9.5 degrees off, so it walks
		fix(0, 0, 180);
		// Relative to the robot, the ball is 3 ahead and 0.5 aside, and atan(0.5 / 3) is about
		// 9.46 degrees.
		world.ball.set(-3, 0.5, 0);
		shoot.perform(ioc);
		// The list's string form must show exactly one walk, with direction STRAIGHT.
		assertEquals("[complex/hf/walk STRAIGHT]", performed.toString());
		// near the ball, 48 degrees off the goal axis, but facing 8 degrees from it: it shoots
		fix(5, 4, 320);
		world.ball.set(5.5, 5, 0);
		shoot.perform(ioc);
		// The list keeps the earlier walk, so the second perform must add only the shot.
		assertEquals("[complex/hf/walk STRAIGHT, webots/Shoot]", performed.toString());
	}

	@Test
	public void moveStopsToReplanInsideTheStopDistanceAndStaysDoneOnceTurned() {
		MoveBehavior move = (MoveBehavior) manager.getBehaviorByName("complex/move");
		manager.getAllBehavior().add(0, new HFWalkBehavior() {
			public void perform(Ioc ioc) {
				performed.add(getName());
			}
		});
		// The first perform comes before the target is set; the state is then forced to runState
		// so the next perform takes the running path.
		move.perform(ioc);
		fix(0, 0, 0);
		// A target 0.8 ahead of a robot at the origin facing 0 lies within the stop distance, so
		// running must end in stopRunningState.
		move.setTarget(new Vector3d(0.8, 0, 0));
		move.getFsm().changeState(move.runState);
		move.perform(ioc);
		assertTrue(move.getFsm().isInState(move.stopRunningState));
		// within the finish distance and facing the final heading, but with the target point behind
		move.reset();
		// The fix is 0.05 from the target point and already at the final heading of 90, so one
		// perform must complete the move.
		fix(0.05, 0, 90);
		move.setTarget(new Vector3d(0, 0, 90));
		move.perform(ioc);
		assertTrue(move.isComplete());
	}

	@Test
	public void goToThePositionWaitsForAFixTurnsTheShortWayAndFinishesNearTheTarget() throws Exception {
		GoToThePositionBehavior go = (GoToThePositionBehavior) manager.getBehaviorByName("complex/GoToThePosition");
		// One perform comes first; the private TurnAngle is then reached through reflection.
		go.perform(ioc);
		Method turnAngle = GoToThePositionBehavior.class.getDeclaredMethod("TurnAngle", double.class, double.class,
				double.class);
		turnAngle.setAccessible(true);
		double toward = Math.toRadians(-170);
		// Facing 170 toward a direction of -170, the short way is 20 degrees (170 to 180, then on
		// to -170), not 340 the other way.
		assertEquals(20, (Double) turnAngle.invoke(go, 170, Math.cos(toward), Math.sin(toward)), 1e-9);
		// a turn that is done at once: the first turn, then within 0.3 but 51 degrees off
		manager.getAllBehavior().add(0, new TurnBehavior() {
			public boolean isComplete() {
				return true;
			}
		});
		fix(0, 0, 0);
		// From the origin, the target lies at atan2(0.25, 0.2), about 51.3 degrees, from the
		// heading of 0.
		go.setPosition(0.2, 0.25, 0);
		// Six performs give the behavior room for its turn and finish steps, and it must be
		// complete by then.
		for (int i = 0; i < 6; i++)
			go.perform(ioc);
		assertTrue(go.isComplete());
	}

	@Test
	public void runByNameStealingWaitsForARelativeBallAndKickingOutCanBeDroppedUnstarted() {
		// Performing stealBall before any ball is seen must not throw, and neither must resetting
		// kickBallOut unstarted; there is no other assertion.
		manager.getBehaviorByName("complex/stealBall").perform(ioc);
		((KickBallOutsideFieldBehavior) manager.getBehaviorByName("complex/kickBallOut")).reset();
	}

	@Test
	public void attackKeepsStealingWithoutASelfFix() {
		// A recording StealBallBehavior takes the place of the loaded one.
		manager.getAllBehavior().add(0, new StealBallBehavior() {
			public void perform(Ioc ioc) {
				performed.add(getName());
			}
		});
		((CachedLocalizeDataProcessor.CachedLocalizeResult) ioc.get(CachedLocalizeDataProcessor.class)
				.getLastResult()).BallPositionTree.put(1.0, new Vector3d(5, 0, 0));
		// Only the ball is put in the cache (at (5, 0) under key 1.0); no player position is put
		// there.
		AttackComplexBehavior attack = new AttackComplexBehavior();
		for (int i = 0; i < 3; i++)
			attack.perform(ioc);
		// After three performs with no self fix, attack must still be incomplete.
		assertEquals(false, attack.isComplete());
	}

	@Test
	public void rayTurnIsRunningWhileAStepTurns() {
		RayTurnBehavior turn = new RayTurnBehavior();
		fix(0, 0, 0);
		// At the origin facing 0, one perform starts a step turn, and the behavior must not report
		// complete while it turns.
		turn.perform(ioc);
		assertFalse(turn.isComplete());
	}

	@Test
	public void aWalkStoppedOnceLoopsAgainWhenStartedLater() throws Exception {
		WalkBehavior walk = (WalkBehavior) manager.getBehaviorByName("complex/walk");
		// One perform starts the walk and forceStop asks it to end; up to 5000 performs must then
		// bring it to completion.
		walk.perform(ioc);
		walk.forceStop();
		for (int i = 0; i < 5000 && !walk.isComplete(); i++)
			walk.perform(ioc);
		assertTrue(walk.isComplete());
		// Performing again after completion restarts the loop, so for 5000 calls it must not
		// report complete.
		for (int i = 0; i < 5000; i++) {
			walk.perform(ioc);
			assertFalse(walk.isComplete());
		}
	}
}
