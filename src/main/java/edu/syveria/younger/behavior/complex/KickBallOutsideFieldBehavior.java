/*
 * Steers a soccer robot either to a kick-out spot or into stealing the ball, using a small state
 * machine that advances one step on each perform. On the first perform, init builds the
 * localization getter, fetches the BehaviorManager and puts the machine in the start state. That
 * state chooses the next state on every update. The move or steal sub-state stores its
 * sub-behavior in currentBehavior and keeps performing it until it reports complete, then returns
 * to the start state. The move and steal sub-behaviors are shared instances looked up by name, so
 * reset and the states reset them in place.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.IState;
import edu.syveria.younger.util.IStateMachineEntity;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.util.StateMachine;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

public class KickBallOutsideFieldBehavior extends AbstractComplexBehavior
		implements IStateMachineEntity, IResetable {
	
	public KickBallOutsideFieldBehavior(){
		Logger.getLogger(getClass()).setLevel(Level.DEBUG);
	}

	Ioc ioc = null;
	LocalizeResultGetter getter = null;
	private StateMachine<KickBallOutsideFieldBehavior> fsm = new StateMachine<>(
			this);
	/**
	 * The sub-behavior the active state is driving. Force stop reads it to halt whatever is
	 * running, and clears it on exit.
	 */
	IBehavior currentBehavior = null;
	private BehaviorManager behaviorManager = null;

	@Override
	public void reset() {
		// The shared steal and move behaviors are reset only once init has set behaviorManager,
		// that is after the first perform; the executor may drop this behavior before that.
		if (behaviorManager == null)
			return;
		StealBallBehavior sbb = (StealBallBehavior) behaviorManager
				.getBehaviorByName("complex/stealBall");
		sbb.reset();
		getMoveBehavior().reset();
	}

	// //////////////
	// States
	//
	StartFinishState startFinishState = new StartFinishState();
	GoingKickOutPositionState goingKickOutPositionState = new GoingKickOutPositionState();
	StealingBallState stealingBallState = new StealingBallState();
	ForceStopState forceStopState = new ForceStopState();

	//
	// States
	// //////////////
	@Override
	public String getName() {
		return "complex/kickBallOut";
	}

	public MoveBehavior getMoveBehavior() {
		return (MoveBehavior) behaviorManager
				.getBehaviorByName("complex/move");
	}

	/**
	 * Draws two lines from the ball to (-15, 15) and (-15, -15), takes the one whose distance from
	 * the robot is smaller, and drops a perpendicular from the robot onto it. The foot of that
	 * perpendicular is returned, with z set to the turn angle toward that line's end point.
	 * Example: ball (0,0) and robot (3,1) give k1=-1, k2=1, b1=b2=0 and distances -2.83 and 1.41.
	 * The second line wins, nk is about -1 and nb=4, so the point is (2,2).
	 */
	public Vector3d getKickOutPosition(){
		final double deltaY = 15;
		final double goalX = -15;
		final double goalY1 = deltaY, goalY2 = -deltaY;
		final Vector3d ball = getter.getTrustBallPosition();
		if(ball == null){
			return null;
		}
		// With the ball's x within 0.01 of -15 both lines are near vertical and the slopes blow
		// up, so no position is returned.
		if(GeometryUtil.roughEqual(ball.x, goalX, 0.01)){
			return null;
		}
		final double k1 = (goalY1 - ball.y) / (goalX - ball.x), k2 = (goalY2 - ball.y) / (goalX - ball.x);
		final double b1 = ball.y - k1 * ball.x, b2 = ball.y - k2 * ball.x;
		final Vector3d self = getter.getTrustSelfPosition();
		if(self == null){
			return null;
		}
		final double distance1 = getDistance(self, k1, b1), distance2 = getDistance(self, k2, b2);
		double nk = 0, nb = 0;
		Vector3d intersect = null;
		if(Math.abs(distance1) < Math.abs(distance2)){
			// Adding a right angle to the line's angle gives the slope of the perpendicular
			// through the robot.
			nk = Math.tan( Math.atan(k1) + Math.PI / 2);
			nb = self.y - nk * self.x;
			final Vector2d xy = getIntersectPoint(k1, b1, nk, nb);
			final double orientation = GeometryUtil.getTurnAngle(new Vector3d(xy.x, xy.y, 0), 0, new Vector3d(goalX, goalY1, 0));
			intersect = new Vector3d(xy.x, xy.y, orientation);
		}
		else{
			nk = Math.tan( Math.atan(k2) + Math.PI / 2);
			nb = self.y - nk * self.x;
			final Vector2d xy = getIntersectPoint(k2, b2, nk, nb);
			final double orientation = GeometryUtil.getTurnAngle(new Vector3d(xy.x, xy.y, 0), 0, new Vector3d(goalX, goalY2, 0));
			intersect = new Vector3d(xy.x, xy.y, orientation);
		}
		return intersect;
	}
	
	/**
	 * Solves k1*x+b1 = nk*x+nb for x and puts x back into the first line to get y.
	 */
	private static Vector2d getIntersectPoint(final double k1, final double b1, final double nk, final double nb){
		final double x = (nb - b1) / (k1 - nk);
		return new Vector2d(x, k1 * x + b1);
	}
	
	/**
	 * Signed distance of the point from the line y = k*x + b, written as (k*x - y +
	 * b)/sqrt(k*k+1). The sign shows which side the point lies on, so callers compare absolute
	 * values.
	 */
	private static double getDistance(final Tuple3d self, final double k, final double b){
		final double up = k * self.x - self.y + b;
		final double down = Math.sqrt(k*k + 1);
		return up / down;
	}
	
	
	/**
	 * Whether this robot should change to the kick out position.
	 * 
	 * 
	 * Detect: 1. robot's x should not be smaller than ball's x, 2. extend the
	 * line between ball and robot, calculate its y at x = -15, if the absolute
	 * value of that y is below the limit, then return true.
	 * 
	 * 
	 * @return true for changing to the kick out position. False for don't.
	 */
	public boolean shouldChangeKickOutPosition(){
		final Vector3d self = getter.getTrustSelfPosition();
		final Vector3d ball = getter.getTrustBallPosition();
		if(self == null || ball == null){
			return false;
		}
		if(self.x < ball.x){
			return false;
		}
		else{
			GeometryUtil.Line line = new GeometryUtil.Line(ball, self);
			final double y = line.resolveY(-15);
			// A NaN from resolveY counts as no change of position.
			if(Double.isNaN(y)){
				return false;
			}
			// The line from ball through robot must cross x = -15 within this distance of y = 0.
			if(Math.abs(y) < 1.3124999403953552){
				return true;
			}
			else{
				return false;
			}
		}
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
		// The start state changes state in its own execute, so this is true only between a
		// sub-state finishing and the next update, or after a force stop winds down.
		return getFsm().isInState(startFinishState);
	}

	@Override
	public void forceStop() throws BehaviorException {
		getFsm().changeState(forceStopState);
	}

	@Override
	protected void doPerform(Ioc ioc) {
		// A null getter marks the first perform. Until init runs, behaviorManager is also null,
		// which reset relies on.
		if (getter == null) {
			init(ioc);
		}
		getFsm().update();
	}

	private void init(Ioc container) {
		ioc = container;
		getter = new LocalizeResultGetter(container);
		getFsm().setCurrentState(startFinishState);
		behaviorManager = ioc.get(BehaviorManager.class);
	}

	@Override
	public StateMachine<KickBallOutsideFieldBehavior> getFsm() {
		return fsm;
	}

	// ////////////
	// States
	//
	private static class ForceStopState implements
			IState<KickBallOutsideFieldBehavior> {

		/**
		 * Asks a running sub-behavior to stop and drops any BehaviorException. Execute then keeps
		 * performing it until it reports complete, so it can wind down before the machine returns
		 * to the start state.
		 */
		@Override
		public void enter(KickBallOutsideFieldBehavior owner) {
			if (owner.currentBehavior != null
					&& !owner.currentBehavior.isComplete()) {
				try {
					owner.currentBehavior.forceStop();
				} catch (BehaviorException e) {
				}
			}
		}

		@Override
		public void execute(KickBallOutsideFieldBehavior owner) {
			if (owner.currentBehavior != null
					&& !owner.currentBehavior.isComplete()) {
				owner.currentBehavior.perform(owner.ioc);
			} else {
				owner.getFsm().changeState(owner.startFinishState);
			}
		}

		@Override
		public void exit(KickBallOutsideFieldBehavior owner) {
			// Clearing here keeps a stopped sub-behavior from being driven again by whichever
			// state comes next.
			owner.currentBehavior = null;
		}

	}

	private static class StartFinishState implements
			IState<KickBallOutsideFieldBehavior> {
		public StartFinishState() {
			Logger.getLogger(getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(KickBallOutsideFieldBehavior owner) {
		}

		@Override
		public void execute(KickBallOutsideFieldBehavior owner) {
			// The decision is made again on every return to this state, so the robot switches
			// between moving and stealing as the ball and robot move.
			if (owner.shouldChangeKickOutPosition()) {
				owner.getFsm().changeState(owner.goingKickOutPositionState);
			} else {
				owner.getFsm().changeState(owner.stealingBallState);
			}
		}

		@Override
		public void exit(KickBallOutsideFieldBehavior owner) {
		}

	}

	private static class GoingKickOutPositionState implements
			IState<KickBallOutsideFieldBehavior> {
		/**
		 * Fetched on the first enter and kept for later visits, since the manager hands out one
		 * shared move behavior.
		 */
		private MoveBehavior moveBehavior = null;
		/**
		 * Makes sure the target is set only once per visit; exit sets it back to true.
		 */
		private boolean isFirstBehavior = true;
		
		public GoingKickOutPositionState(){
			Logger.getLogger(getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(KickBallOutsideFieldBehavior owner) {
			if (moveBehavior == null) {
				moveBehavior = owner.getMoveBehavior();
			}
			owner.currentBehavior = moveBehavior;
		}

		@Override
		public void execute(KickBallOutsideFieldBehavior owner) {
			Vector3d targetPosition = owner.getKickOutPosition();
			// If no kick-out position can be computed, this branch is tried again on the next
			// update. Meanwhile the move behavior goes on with whatever target it already holds.
			if(targetPosition != null && isFirstBehavior){
				moveBehavior.setTarget(targetPosition);
				Logs.get().debugf("Set To Target %s", targetPosition);
				owner.currentBehavior = moveBehavior;
				isFirstBehavior = false;
				owner.currentBehavior.perform(owner.ioc);
				return;
			}
			if (owner.currentBehavior != null
					&& !owner.currentBehavior.isComplete()) {
				owner.currentBehavior.perform(owner.ioc);
			} else {
				owner.getFsm().changeState(owner.startFinishState);
			}
		}

		@Override
		public void exit(KickBallOutsideFieldBehavior owner) {
			isFirstBehavior = true;
		}
	}

	private static class StealingBallState implements
			IState<KickBallOutsideFieldBehavior> {
		private StealBallBehavior sbb = null;
		
		public StealingBallState(){
			Logger.getLogger(getClass()).setLevel(Level.DEBUG);
		}

		@Override
		public void enter(KickBallOutsideFieldBehavior owner) {
			// The steal behavior is looked up again on each enter, and exit resets it, so every
			// visit starts the steal from a fresh state.
			sbb = (StealBallBehavior) owner.behaviorManager
					.getBehaviorByName("complex/stealBall");
			owner.currentBehavior = sbb;
		}

		@Override
		public void execute(KickBallOutsideFieldBehavior owner) {
			// If we should transfer to kick out state we interrupt this
			// behavior
			if (owner.shouldChangeKickOutPosition()) {
				try {
					Logs.get().debug("Trying Force Stop");
					owner.currentBehavior.forceStop();
				} catch (BehaviorException e) {
				}
			}
			// After a force stop the steal behavior keeps being performed until it reports
			// complete. Only then does the start state send the robot to the kick-out position.
			if (owner.currentBehavior != null
					&& !owner.currentBehavior.isComplete()) {
				owner.currentBehavior.perform(owner.ioc);
			} else {
				owner.getFsm().changeState(owner.startFinishState);
			}
		}

		@Override
		public void exit(KickBallOutsideFieldBehavior owner) {
			// Resets the shared steal behavior so that reset and the next visit find it in its
			// initial state.
			sbb.reset();
		}
	}
	//
	// States
	// ///////////////
}
