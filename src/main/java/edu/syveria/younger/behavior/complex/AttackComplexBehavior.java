/*
 * Positions the robot behind the ball and then attacks it, driven by a three-state machine.
 * StartFinishState decides from the predicted ball and the goal whether to walk to an attack point
 * through "complex/move" or to go straight for the ball through "complex/stealBall". The other two
 * states perform their sub-behavior on each update and return to StartFinishState once it
 * completes. doPerform creates the localization getter on its first call and then advances the
 * machine by one update. The behavior reports complete whenever the machine rests in
 * StartFinishState, which is where it starts.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.IState;
import edu.syveria.younger.util.IStateMachineEntity;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.util.StateMachine;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * this behavior means make self's body position to attack optimal position
 * 
 * 
 */
public class AttackComplexBehavior extends AbstractComplexBehavior implements
		IResetable, IStateMachineEntity {
	
	private static class StartFinishState implements IState<AttackComplexBehavior>{

		@Override
		public void enter(AttackComplexBehavior owner) {
			// With no sub-behavior held, reset() has nothing to reset while the machine rests
			// here.
			owner.currentBehavior = null;
		}

		@Override
		public void execute(AttackComplexBehavior owner) {
			Vector3d ball = owner.getter.getFutureBallPosition();
			Vector3d goalPos = owner.getter.getGoalPosition();
			// Without a predicted ball or goal position the machine stays here, so the behavior
			// keeps reporting complete.
			if(ball == null || goalPos == null ) return;
			double distance = GeometryUtil.distance2d(ball, goalPos);
			if (distance > 0.5) // if d(ball,goal) > 0.5, change state
								// depend on self position.
			{
				// The previous-state check stops the machine from bouncing between StartFinish and
				// positioning: right after a positioning run, it kicks.
				if (owner.getFsm().getPrevState() != owner.goKickPositionState
						&& shouldChangeToAttackPosition(ball,
								owner.getter.getTrustSelfPosition())){
					Logs.get().debug("Change State To Go To Attack Position");
					owner.getFsm().changeState(owner.goKickPositionState);
					}
				else {
					Logs.get().debug("Change State To Kick Ball");
					owner.getFsm().changeState(owner.kickBallState);
				}
			} else {
				// TODO: Score
				owner.getFsm().changeState(owner.kickBallState);
			}
			
		}

		@Override
		public void exit(AttackComplexBehavior owner) {
			
		}
		
	}
	
	
private static class GoKickPositionState implements IState<AttackComplexBehavior> {
		
		MoveBehavior mb = null;
		Vector3d ballPosition = null;
		boolean firstEnter = false;

		@Override
		public void enter(AttackComplexBehavior owner) {
			mb = (MoveBehavior) owner.behaviorManager.getBehaviorByName("complex/move");
			owner.currentBehavior = mb;
			ballPosition = owner.getter.getTrustBallPosition();
			Vector3d self = owner.getter.getTrustSelfPosition();

			Vector3d goalPosition = owner.getter.getGoalPosition();
			GeometryUtil.Line line = new GeometryUtil.Line(ballPosition,
					goalPosition);
			Vector2d point;
			if (self.x < ballPosition.x)
				point = line.getNearestPointFrom(self);
			else {
				double x = ballPosition.x - 0.2;
				double y = line.resolveY(x);

				point = new Vector2d(x, y);
			}

			// The target's z carries the heading, which is the turn angle toward the goal measured
			// from the target point with heading 0.
			double orientation = GeometryUtil.getTurnAngle(new Vector3d(point.x, point.y, 0) , 0 , goalPosition);
			
			mb.setTarget(new Vector3d(point.x, point.y, orientation));
			Logs.get().debugf("Position is %s,%f, With Self Position %s",
					point, orientation, owner.getter.getTrustSelfPosition());
			// The move is set up here but first started in execute, so enter does no walking.
			firstEnter = true;
		}

		@Override
		public void execute(AttackComplexBehavior owner) {
			if (firstEnter) {
				owner.currentBehavior.perform(owner.ioc);
				firstEnter = false;
				return;
			}

			// if current ball not almost equal to old ball position. try to
			// recalc route.
			Vector3d newBall = owner.getter.getTrustBallPosition();
			// If the trusted ball has drifted more than 0.5 from its position at entry, the move
			// is force-stopped and any exception is ignored. The completion check below then
			// decides whether to go back to StartFinish and replan.
			if (GeometryUtil.distance2d(newBall, ballPosition) > 0.5) // 0.5 is
																		// threshold
			{
				try {
					mb.forceStop();
				} catch (BehaviorException e) {
				}
			}
			if (owner.currentBehavior != null && !owner.currentBehavior.isComplete())
				owner.currentBehavior.perform(owner.ioc);
			else {
				// if currentBahavior finished, change state.
				owner.getFsm().changeState(owner.startFinishState);
			}
		}

		@Override
		public void exit(AttackComplexBehavior owner) {
			// The move is reset and all references dropped, so the next enter looks it up again
			// and recomputes the target.
			mb.reset();
			mb = null;
			ballPosition = null;
		}
		
	}

	/**
	 * Field initializers run before the constructor body, so the fsm and all three states exist
	 * when the constructor sets the start state.
	 */
	private StateMachine<AttackComplexBehavior> fsm = new StateMachine<>(this);

	 private StartFinishState startFinishState = new StartFinishState(); 
	 private GoKickPositionState goKickPositionState = new GoKickPositionState();
	 private KickBallState kickBallState = new KickBallState();
	
	
	/**
	 * Drives the steal-ball behavior until it completes or the ball gets away, then hands control
	 * back to StartFinishState.
	 */
	private static class KickBallState implements IState<AttackComplexBehavior>{
		private StealBallBehavior stealBallBehavior = null;
		private boolean isFirstBehavior =false;
		private Vector3d prevBallPosition = null;
		
		@Override
		public void enter(AttackComplexBehavior owner) {
			stealBallBehavior=(StealBallBehavior) owner.behaviorManager.getBehaviorByName("complex/stealBall");
			owner.currentBehavior = stealBallBehavior;
			prevBallPosition = owner.getter.getTrustBallPosition();
			isFirstBehavior = true;
		}

		@Override
		public void execute(AttackComplexBehavior owner) {
			Logs.get().debug("During Execute Kick Ball");
			Vector3d ball = owner.getter.getFutureBallPosition();
			Vector3d self = owner.getter.getTrustSelfPosition();
			// Like the positioning state, the first update only starts the steal.
			if(isFirstBehavior)
			{
				owner.currentBehavior.perform(owner.ioc);
				isFirstBehavior = false;
				return;
			}
			
			// Abandon the steal when the predicted ball is more than 1 away from its position at
			// entry, or lies behind the robot in x; the latter only with a known self position.
			if(GeometryUtil.distance2d(ball,prevBallPosition) > 1 || (self != null && ball.x < self.x))
			{
				try {
					owner.currentBehavior.forceStop();
				} catch (BehaviorException e) {
				}
			}
			if (owner.currentBehavior != null && !owner.currentBehavior.isComplete())
				owner.currentBehavior.perform(owner.ioc);
			else {
				// if currentBahavior finished, change state.
				owner.getFsm().changeState(owner.startFinishState);
			}

		}

		@Override
		public void exit(AttackComplexBehavior owner) {
			// Only the steal behavior is reset; its reference and the stored ball stay until the
			// next enter overwrites them.
			stealBallBehavior.reset();
		}
		
	}
	
	
	/**
	 * Starting in StartFinish means isComplete is true until an update moves the machine to
	 * another state.
	 */
	public AttackComplexBehavior() {
		
		getFsm().setCurrentState(startFinishState);
	}

	private IBehavior currentBehavior = null;
	private LocalizeResultGetter getter = null;
	private Ioc ioc = null;

	/**
	 * Returns true when the robot is ahead of the ball in x, or when the line from the robot
	 * through the ball meets x = FIELD_X_HALF outside ±PENALTY_Y_HALF. Example: self (0,-3) and
	 * ball (5,0) give slope 0.6, so y = 6 at x = 15, and the result is true. Self (0,0) and ball
	 * (5,0) give y = 0, so the result is false and the robot kicks directly.
	 */
	private static boolean shouldChangeToAttackPosition(Vector3d ball,
			Vector3d self) {
		if (self == null || ball == null)
			return false;
		if (self.x > ball.x)
			return true;

		GeometryUtil.Line line = new GeometryUtil.Line(ball, self);
		final double FIELD_X_HALF = 15;
		final double PENALTY_Y_HALF = 1.5749999284744263;
		double y = line.resolveY(FIELD_X_HALF);
		Logs.get().debugf("Resolved Y Is : %f",y);
		// A NaN y, from a line with no single y at that x, counts as needing the attack position.
		if (!Double.isNaN(y) && !(Math.abs(y) > PENALTY_Y_HALF))
			return false;

		return true;
	}

	@Override
	protected void doPerform(Ioc ioc) {
		// The Ioc container is only available through perform, so the getter and container are
		// captured on the first call.
		if (getter == null) {
			init(ioc);
		}
		getFsm().update();
		Logs.get().debugf("Current State %s",getFsm().getCurrentState().getClass().getSimpleName());
	}

	@Override
	public String getName() {
		return "complex/attack";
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
		return getFsm().isInState(startFinishState);
	}

	@Override
	public void forceStop() throws BehaviorException {

	}

	private void init(Ioc ioc) {
		getter = new LocalizeResultGetter(ioc);
		this.ioc = ioc;
	}

	@Override
	public void reset() {
		// Only a sub-behavior that implements IResetable is reset; the machine then goes back to
		// the state where it reports complete.
		if (currentBehavior instanceof IResetable)
			((IResetable) currentBehavior).reset();
		getFsm().changeState(startFinishState);
	}

	@Override
	public StateMachine<AttackComplexBehavior> getFsm() {
		return this.fsm;
	}

}
