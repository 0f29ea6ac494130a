/*
 * Drives the robot to a target point and then to a final heading by running a state machine over
 * this object, advancing it once per doPerform call. On each update the global state recomputes
 * the distance and turn angle to the target from localization. The other states use those two
 * values to choose between turning, walking, side-stepping and a final turn. Each such state
 * fetches a sub-behavior from behaviorManager, stores it in currentBehavior and performs it one
 * tick at a time. The states share only the package fields distance, shouldTurn, target and
 * currentBehavior. The move counts as complete exactly while the machine is in the finish state.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.IState;
import edu.syveria.younger.util.IStateMachineEntity;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.util.StateMachine;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import javax.vecmath.Vector3d;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

public class MoveBehavior extends AbstractComplexBehavior implements
		IResetable, IStateMachineEntity {
	/**
	 * Close-range correction: picks one of four stepping motions from the direction of shouldTurn,
	 * runs it to completion, then decides again from the refreshed distance and angle.
	 */
	private static class AdjustDistanceState implements
			IState<MoveBehavior> {
		private static enum AdjustDirection {
			FORWARD(0),
			BACKWARD(1),
			LEFT(2),
			RIGHT(3);
			int id;

			/**
			 * Indexed by each constant's id, so the array order must stay forward, backward, left,
			 * right to match the ids 0 to 3.
			 */
			private static String[] behaviors = new String[] {
					"webots/Forwards", "webots/Backwards",
					"webots/SideStepLeft", "webots/SideStepRight" };

			private AdjustDirection(int id) {
				this.id = id;
			}

			public String getBehaviorName() {
				return behaviors[id];
			}
		}

		private AdjustDirection direction = null;
		private boolean isBehaviorInit = false;

		@Override
		public void enter(MoveBehavior owner) {
			// Degrees, with positive meaning the target is to the left. For example, 30 gives
			// FORWARD, 90 gives LEFT and -100 gives RIGHT. 170 or -150 gives BACKWARD; so does
			// exactly 135, because the LEFT range excludes it.
			if (Math.abs(owner.shouldTurn) < 45.0)
				direction = AdjustDirection.FORWARD;
			else if (owner.shouldTurn >= 45.0 && owner.shouldTurn < 135.0)
				direction = AdjustDirection.LEFT;
			else if (owner.shouldTurn <= -45.0 && owner.shouldTurn > -135.0)
				direction = AdjustDirection.RIGHT;
			else
				direction = AdjustDirection.BACKWARD;
			owner.currentBehavior = owner.behaviorManager
					.getBehaviorByName(direction.getBehaviorName());
			// Makes the first execute perform the fetched behavior even if it still reports
			// complete from an earlier run.
			isBehaviorInit = true;
		}

		@Override
		public void execute(MoveBehavior owner) {
			// Keeps performing while the step is running; decisions are made only after it
			// finishes.
			if (isBehaviorInit
			|| (owner.currentBehavior != null && !owner.currentBehavior
					.isComplete())) {
				owner.currentBehavior.perform(owner.ioc);
				isBehaviorInit = false;
				return;
			} else {
				// With the default adjustDistanceThreshold of 0.5, a distance above 0.75 goes back
				// to running. A distance between finishDistanceThreshold and 0.75 steps again or
				// turns first. Anything closer goes to the final turn.
				if (owner.distance > owner.adjustDistanceThreshold * 1.5)
					owner.getFsm().changeState(owner.runState);
				else if (owner.distance > owner.finishDistanceThreshold) {
					double st = Math.abs(owner.shouldTurn);
					// Near 45 or 135 degrees (within adjustDistanceAngleThreshold by roughEqual)
					// the angle lies between two step directions, so the robot turns first.
					// Otherwise it changes to this state again to choose a fresh step.
					if (GeometryUtil.roughEqual(st, 45.0,
							owner.adjustDistanceAngleThreshold)
							|| GeometryUtil.roughEqual(st, 135.0,
									owner.adjustDistanceAngleThreshold))
						owner.getFsm().changeState(owner.turnState);
					else
						owner.getFsm().changeState(owner.adjustDistanceState);
				} else {
					owner.getFsm().changeState(owner.finalTurnState);
				}
			}
		}

		@Override
		public void exit(MoveBehavior owner) {
			// Clears the step so the next state does not perform or test a leftover behavior.
			owner.currentBehavior = null;
			isBehaviorInit = false;
			direction = null;
		}
	}

	/**
	 * Rotates in place until the heading matches target.z within finalAngleThreshold, then hands
	 * back to the finish state.
	 */
	private static class FinalTurnState implements IState<MoveBehavior> {
		public FinalTurnState() {
			Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
		}

		private boolean turnSetted = false;

		@Override
		public void enter(MoveBehavior owner) {
			// In either branch currentBehavior ends up null, so execute only ever sees the turn it
			// builds itself.
			if (owner.currentBehavior != null || !owner.isComplete())
				owner.currentBehavior = null;
			turnSetted = false;
		}

		@Override
		public void execute(MoveBehavior owner) {
			// The turn is built only once, on the first tick where orientation is available. If
			// orientation cannot be read, execute returns and tries again on the next tick.
			if (!turnSetted) {
				try {
					double orien = owner.getter
							.getTrustSelfOrientation();
					// The z component of target is not a position; it carries the wanted final
					// heading.
					double finalAngle = owner.target.z;
					AbstractTurnBehavior turn = owner.getTurnBehavior();
					turn.setThreshold(owner.finalAngleThreshold);
					// The turn angle is the angular difference from the current orientation to the
					// final heading.
					turn.setAngle(GeometryUtil.angleDistance(orien, finalAngle));
					owner.currentBehavior = turn;
					turnSetted = true;
				} catch (LocalizeResultGetter.CannotGetOrientationException e) {
					return;
				}
			}
			// Finishes if the turn completes or was never built, otherwise keeps performing it.
			if (owner.currentBehavior == null
					|| owner.currentBehavior.isComplete())
				owner.getFsm().changeState(owner.finishState);
			else
				owner.currentBehavior.perform(owner.ioc);
		}

		@Override
		public void exit(MoveBehavior owner) {
			turnSetted = false;
		}

	}

	/**
	 * Resting state: stays idle while the robot is at the target with the right heading, and
	 * otherwise dispatches to whichever motion fits the current distance and angle.
	 */
	private static class FinishState implements IState<MoveBehavior> {

		public FinishState() {
			Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(MoveBehavior owner) {
			owner.currentBehavior = null;
		}

		@Override
		public void execute(MoveBehavior owner) {
			// With no target (initially, or after a force stop) the machine stays here, so
			// isComplete keeps returning true.
			if (owner.target == null)
				return;
			// Close enough to the target, GlobalState has already replaced shouldTurn with the
			// final-heading error. With the defaults, distance 0.1 and shouldTurn 1.0 therefore
			// stay idle.
			if (Math.abs(owner.distance) < owner.finishDistanceThreshold
					&& Math.abs(owner.shouldTurn) < owner.finalAngleThreshold)
				return;

			// With the defaults: distance 0.1 and shouldTurn 5 gives the final turn, and distance
			// 0.3 steps or turns. Distance 3 with shouldTurn 30 (above 20) turns, while distance 3
			// with shouldTurn 10 runs.
			if (Math.abs(owner.distance) < owner.finishDistanceThreshold)
				owner.getFsm().changeState(owner.finalTurnState);
			else if (Math.abs(owner.distance) < owner.adjustDistanceThreshold) {
				double st = Math.abs(owner.shouldTurn);
				if (GeometryUtil.roughEqual(st, 45.0,
						owner.adjustDistanceAngleThreshold)
						|| GeometryUtil.roughEqual(st, 135.0,
								owner.adjustDistanceAngleThreshold))
					owner.getFsm().changeState(owner.turnState);
				else
					owner.getFsm().changeState(owner.adjustDistanceState);
			} else if (Math.abs(owner.shouldTurn) > owner.runAngleThreshold)
				owner.getFsm().changeState(owner.turnState);
			else
				owner.getFsm().changeState(owner.runState);
		}

		@Override
		public void exit(MoveBehavior owner) {
		}

	}

	/**
	 * Stops whatever sub-behavior is active, performs it until it reports complete, then returns
	 * to finish with the target cleared.
	 */
	private static class ForceStopState implements IState<MoveBehavior> {

		public ForceStopState() {
			Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(MoveBehavior owner) {
			if (owner.currentBehavior != null) {
				try {
					// A failed stop is only printed; execute still waits for the behavior's own
					// completion.
					owner.currentBehavior.forceStop();
				} catch (BehaviorException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void execute(MoveBehavior owner) {
			if (owner.currentBehavior == null
					|| owner.currentBehavior.isComplete())
				owner.getFsm().changeState(owner.finishState);
			else
				owner.currentBehavior.perform(owner.ioc);
		}

		@Override
		public void exit(MoveBehavior owner) {
			// With target null, both GlobalState and FinishState return early, so the robot stays
			// idle until a new setTarget call.
			owner.target = null;
			owner.distance = 0;
			owner.shouldTurn = 0.0;
			owner.currentBehavior = null;
		}

	}

	/**
	 * Runs on every update alongside the current state and refreshes distance and shouldTurn from
	 * localization.
	 */
	private static class GlobalState implements IState<MoveBehavior> {
		public GlobalState() {
			Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(MoveBehavior owner) {
		}

		@Override
		public void execute(MoveBehavior owner) {
			// When the target, position or orientation is missing, the values from the previous
			// update are kept.
			if (owner.target == null)
				return;
			Vector3d self = owner.getter.getTrustSelfPosition();
			if (self == null)
				return;
			double orien = 0;
			try {
				orien = owner.getter
						.getTrustSelfOrientation();
			} catch (LocalizeResultGetter.CannotGetOrientationException e) {
				return;
			}
			// The distance is planar between position and target. The turn angle is how far to
			// rotate from the current orientation to face the target.
			owner.distance = GeometryUtil.distance2d(self, owner.target);
			owner.shouldTurn = GeometryUtil.getTurnAngle(self, orien, owner.target);
			// A NaN turn angle, or any angle once within finishDistanceThreshold of the target, is
			// replaced by the error to the final heading, so FinishState tests that heading.
			if (Double.isNaN(owner.shouldTurn)
					|| owner.distance < owner.finishDistanceThreshold) { /* 仅居中的adjustment */
				double finalAngle = owner.target.z;
				owner.shouldTurn = GeometryUtil.angleDistance(orien, finalAngle);
			}
		}

		@Override
		public void exit(MoveBehavior owner) {
		}

	}

	/**
	 * Walks toward the target. It steers slightly while the angle is small and hands off to
	 * StopRunningState when the angle grows or the target gets close.
	 */
	private static class RunState implements IState<MoveBehavior> {
		private HFWalkBehavior walkBehavior = null;

		@Override
		public void enter(MoveBehavior owner) {
			// The walk behavior is shared through behaviorManager, so its Direction and Speed
			// fields are set on every entry rather than trusted from a previous use.
			walkBehavior = owner.getRunBehavior();
			walkBehavior.CurrentDirection = HFWalkBehavior.Direction.STRAIGHT;
			// With the default runSlowlyThreshold of 2.0, a target closer than 2.0 starts at the
			// slower ball-control speed.
			if (owner.distance < owner.runSlowlyThreshold)  // 慢走以接近球
				walkBehavior.Speed = HFWalkBehavior.SpeedType.CONTROL_BALL_SPEED;
			else
				walkBehavior.Speed = HFWalkBehavior.SpeedType.MAX_SPEED;
			owner.currentBehavior = walkBehavior;
		}

		@Override
		public void execute(MoveBehavior owner) {
			// Beyond 10 degrees the walk curves toward the target: a negative angle curves right
			// and a positive angle curves left.
			if (Math.abs(owner.shouldTurn) > 10) {
				if (owner.shouldTurn < 0)
					walkBehavior.CurrentDirection = HFWalkBehavior.Direction.SLIGHT_RIGHT;
				else
					walkBehavior.CurrentDirection = HFWalkBehavior.Direction.SLIGHT_LEFT;
			} else
				walkBehavior.CurrentDirection = HFWalkBehavior.Direction.STRAIGHT;
			// Transitions are checked after performing, and speed changes take effect on the next
			// tick. For example, shouldTurn 25 (above 20) or distance 0.8 (below 1.0) stops the
			// run, while distance 1.5 switches to the slow speed.
			owner.currentBehavior.perform(owner.ioc);
			// 其他状态的改变
			if (Math.abs(owner.shouldTurn) > owner.runAngleThreshold)
				owner.getFsm().changeState(owner.stopRunningState);
			else if (owner.distance < owner.runStopThreshold) // 停下来准备重新规划路线
				owner.getFsm().changeState(owner.stopRunningState);
			else if (owner.distance < owner.runSlowlyThreshold) // 慢走以接近球
				walkBehavior.Speed = HFWalkBehavior.SpeedType.CONTROL_BALL_SPEED;
			else
				walkBehavior.Speed = HFWalkBehavior.SpeedType.MAX_SPEED;
		}

		@Override
		public void exit(MoveBehavior owner) {
		}

	}

	/**
	 * Brings the walk to a controlled stop before replanning. It is entered only from RunState, so
	 * currentBehavior is the walk behavior on entry.
	 */
	private static class StopRunningState implements IState<MoveBehavior> {

		@Override
		public void enter(MoveBehavior owner) {
			try {
				owner.currentBehavior.forceStop();
			} catch (BehaviorException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void execute(MoveBehavior owner) {
			// Once the walk has stopped: more than runStopThreshold away means turn and run again;
			// otherwise the robot side-steps.
			if (!owner.currentBehavior.isComplete())
				owner.currentBehavior.perform(owner.ioc);
			else if (owner.distance > owner.runStopThreshold) {
				owner.getFsm().changeState(owner.turnState);
			} else
				owner.getFsm().changeState(owner.adjustDistanceState);
		}

		@Override
		public void exit(MoveBehavior owner) {
		}

	}

	/**
	 * 测试由Frame组成的Behavior各阶段的运行
	 */
	@Deprecated
	private static class TestBehaviorStage implements IState<MoveBehavior> {

		/**
		 * Measures a single frame behavior: runs it once, then prints the distance and angle moved
		 * from the start position along with its step count.
		 */
		private boolean initFlag = false;
		private boolean selfPosPrinted = false;
		private Vector3d preSelfPos = null;
		private int stepCount = 0;
		private final String behaviorName = "StepRight/rio/StepRight";

		public TestBehaviorStage() {
			Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(MoveBehavior owner) {
			owner.currentBehavior = owner.behaviorManager
					.getBehaviorByName(behaviorName);
			initFlag = true;
			// The start position is taken on entry, so the printed values cover only this one run.
			preSelfPos = owner.getter.getTrustSelfPosition();
			BasicFrameBehavior fb = (BasicFrameBehavior) owner.currentBehavior;
			stepCount = fb.getStep();
		}

		@Override
		public void execute(MoveBehavior owner) {
			if (initFlag
					|| (owner.currentBehavior != null && !owner.currentBehavior
							.isComplete())) {
				owner.currentBehavior.perform(owner.ioc);
				initFlag = false;
				return;
			} else {
				if (!selfPosPrinted) {
					Vector3d selfPos = owner.getter.getTrustSelfPosition();
					double distance = GeometryUtil.distance2d(selfPos,
							preSelfPos);
					// The angle is measured against heading 0, not the robot's starting
					// orientation.
					double angle = GeometryUtil.getTurnAngle(preSelfPos, 0.0, selfPos);
					System.out.printf("%s: %f, %f, %d\n", behaviorName,
							distance, angle, stepCount);
					selfPosPrinted = true;
				}
			}
		}

		@Override
		public void exit(MoveBehavior owner) {
		}

	}

	/**
	 * Turns in place by shouldTurn, then runs or steps depending on how far away the target is.
	 */
	private static class TurnState implements IState<MoveBehavior> {

		@Override
		public void enter(MoveBehavior owner) {
			AbstractTurnBehavior turn = owner.getTurnBehavior();
			// Uses the looser turnThreshold here; only the final turn uses finalAngleThreshold.
			turn.setThreshold(owner.turnThreshold);
			turn.setAngle(owner.shouldTurn);
			owner.currentBehavior = turn;
		}

		@Override
		public void execute(MoveBehavior owner) {
			if (owner.currentBehavior == null
					|| owner.currentBehavior.isComplete()) {
				// Compares against adjustDistanceThreshold itself, while AdjustDistanceState uses
				// 1.5 times it. So a distance between the two goes from a turn to stepping.
				if (owner.distance > owner.adjustDistanceThreshold)
					owner.getFsm().changeState(owner.runState);
				else
					owner.getFsm().changeState(owner.adjustDistanceState);
			} else
				owner.currentBehavior.perform(owner.ioc);
		}

		@Override
		public void exit(MoveBehavior owner) {
		}
	}

	/**
	 * Distances are in the units of distance2d and angles in degrees. The defaults order the
	 * distance thresholds as finish < adjust < runStop < runSlowly, which the transition chain
	 * relies on.
	 */
	double finishDistanceThreshold = 0.15;
	double finalAngleThreshold = 1.5;
	double adjustDistanceThreshold = 0.5;
	double turnThreshold = 2.5;
	double runAngleThreshold = 20.0;
	double runSlowlyThreshold = 2.0;
	double runStopThreshold = 1.0;
	double adjustDistanceAngleThreshold = 20.0;
	public void setAdjustDistanceThreshold(double adjustDistanceThreshold) {
		this.adjustDistanceThreshold = adjustDistanceThreshold;
	}

	public void setTurnThreshold(double turnThreshold) {
		this.turnThreshold = turnThreshold;
	}

	public void setFinalAngleThreshold(double finalAngleThreshold) {
		this.finalAngleThreshold = finalAngleThreshold;
	}

	public void setFinishDistanceThreshold(double finishDistanceThreshold) {
		this.finishDistanceThreshold = finishDistanceThreshold;
	}

	/**
	 * Written by GlobalState and ForceStopState and read by every state. currentBehavior is the
	 * one sub-behavior being performed on this tick.
	 */
	double distance = 0.0;
	double shouldTurn = 0.0;
	Vector3d target;
	IBehavior currentBehavior = null;
	Ioc ioc = null;
	private StateMachine<MoveBehavior> fsm = new StateMachine<MoveBehavior>(
			this);
	FinishState finishState = new FinishState();
	FinalTurnState finalTurnState = new FinalTurnState();
	GlobalState globalState = new GlobalState();
	AdjustDistanceState adjustDistanceState = new AdjustDistanceState();
	TurnState turnState = new TurnState();
	RunState runState = new RunState();
	StopRunningState stopRunningState = new StopRunningState();
	ForceStopState forceStopState = new ForceStopState();

	/**
	 * Starts in the finish state with no target, so the behavior idles and reports complete until
	 * setTarget is called.
	 */
	public MoveBehavior() {
		fsm.setCurrentState(finishState);
		fsm.setGlobalState(globalState);
	}

	@Override
	public String getName() {
		return "complex/move";
	}

	public void setTarget(Vector3d target) {
		// While a force stop is in progress a new target is ignored, because leaving that state
		// clears target anyway.
		if (!fsm.isInState(forceStopState))
			this.target = target;
	}

	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllExceptHead;
	}

	@Override
	public boolean isComplete() {
		// Completion is defined by the state alone, not by whether the target has been reached.
		return fsm.isInState(finishState);
	}

	@Override
	public void forceStop() throws BehaviorException {
		// Only switches state; the sub-behavior is actually stopped on entry to ForceStopState.
		getFsm().changeState(forceStopState);
	}

	private LocalizeResultGetter getter = null;
	private WorldModelData worldModelData = null;

	@Override
	protected void doPerform(Ioc ioc) {
		// The localization getter, Ioc and world model are first obtained on the first perform, so
		// the states cannot run before a perform call.
		if (getter == null)
			init(ioc);
		fsm.update();
		Logs.get().debugf("Current State Is %s", fsm.getCurrentState()
				.getClass().getSimpleName());
	}

	private void init(Ioc ioc) {
		getter = new LocalizeResultGetter(ioc);
		this.ioc = ioc;
		worldModelData = ioc.get(WorldModelData.class);
	}

	@Override
	public StateMachine<MoveBehavior> getFsm() {
		return fsm;
	}

	/**
	 * The casts assume these names are registered with behaviorManager as an AbstractTurnBehavior
	 * and an HFWalkBehavior; anything else throws ClassCastException.
	 */
	AbstractTurnBehavior getTurnBehavior() {
		return (AbstractTurnBehavior) behaviorManager
				.getBehaviorByName("complex/hf/turn");
	}

	HFWalkBehavior getRunBehavior() {
		return (HFWalkBehavior) behaviorManager
				.getBehaviorByName("complex/hf/walk");
	}

	/**
	 * Resets the active sub-behavior when it supports resetting. It then returns to the idle
	 * finish state with all target data cleared.
	 */
	@Override
	public void reset() {
		if (currentBehavior instanceof IResetable)
			((IResetable) currentBehavior).reset();
		getFsm().setCurrentState(finishState);
		target = null;
		distance = 0.0;
		shouldTurn = 0.0;
	}
}
