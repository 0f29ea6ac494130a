/*
 * Drives the robot toward the ball by chaining a turn behavior and a walk behavior taken from the
 * behavior manager. Each perform reads the ball position relative to the robot, using x as the
 * distance and y as the turn angle. It picks a new sub-behavior whenever none is running or the
 * current one has finished, tunes it when it is a walk, then performs it. A force stop is passed
 * on to the running sub-behavior, which keeps being performed until it completes. After that this
 * behavior stays complete until reset is called.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import javax.vecmath.Vector2d;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 复杂动作--StealBall，转身并走向球
 */
public class StealBallBehavior extends AbstractComplexBehavior implements IResetable{
	private LocalizeResultGetter getter = null;



	@Override
	public String getName() {
		return "complex/stealBall";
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
		return isComplete;
	}

	@Override
	public void forceStop() throws BehaviorException {
		isForceStop = true;
	}


	IBehavior currentBehavior = null;

	private double distance;
	private double turnAngle;

	private boolean isForceStop = false;
	private boolean isComplete = false;

	@Override
	protected void doPerform(Ioc ioc) {



		if(isComplete)
			return ;

		// While stopping, the sub-behavior is asked to stop on every call and is still performed
		// so it can wind down. A failure to stop is ignored.
		if(isForceStop){
			if(currentBehavior == null){
				isForceStop = false;
				isComplete = true;
			}
			else{
				try {
					currentBehavior.forceStop();
				} catch (BehaviorException e) {

				}
				if( currentBehavior != null && !currentBehavior.isComplete())
					currentBehavior.perform(ioc);
				else{
					isComplete = true;
					isForceStop = false;
				}
			}

		}
		else{
			if(getter == null){
				getter = new LocalizeResultGetter(ioc);
			}

			// 获取到目标点的相对距离和相对角度
			Vector2d target = getTargetPosition();
			// Nothing is done until a relative ball position has been cached.
			if (target == null)
				return;
			turnAngle = target.y;
			distance = target.x;

			Logs.get().debugf("Current Should Move %f, Turn %f", distance, turnAngle);

			if(currentBehavior == null || currentBehavior.isComplete()){
				// 如果之前的行为已经结束了 那么重新找一个新的行为
				IBehavior newBehavior = thinkNewBehavior();
				switchTo(newBehavior);
			}

			// 根据距离角度 来调整当前行为的走动方式
			adjustCurrentBehavior();

			// 继续走
			currentBehavior.perform(ioc);



		}

	}

	protected Vector2d getTargetPosition() {

		return getter.getRelativeBallPosition();
	}

	private void adjustCurrentBehavior() {
		if( currentBehavior instanceof HFWalkBehavior){
			adjustWalkBehavior((HFWalkBehavior)currentBehavior);
		}

	}

	private void adjustWalkBehavior(HFWalkBehavior walk) {
		walk.Speed = HFWalkBehavior.SpeedType.MAX_SPEED;
		// Above 30 degrees the walk is stopped, so that once it completes thinkNewBehavior picks a
		// turn instead. Above 10 and up to 30 it walks straight. At 10 or below it veers toward
		// the sign of the angle: 5 gives SLIGHT_LEFT and -5 gives SLIGHT_RIGHT.
		if(Math.abs(turnAngle) > 30){

			try {
				walk.forceStop();
			} catch (BehaviorException e) {
				e.printStackTrace();
			}
		}
		else if(Math.abs(turnAngle) > 10){
			walk.CurrentDirection = HFWalkBehavior.Direction.STRAIGHT;
		}
		else{
			if(turnAngle > 0){
				walk.CurrentDirection = HFWalkBehavior.Direction.SLIGHT_LEFT;
			}
			else{
				walk.CurrentDirection = HFWalkBehavior.Direction.SLIGHT_RIGHT;
			}
		}


	}

	private void switchTo(IBehavior newBehavior) {
		// The outgoing sub-behavior is reset before it is replaced, so its state does not carry
		// over if it is picked again.
		if( currentBehavior instanceof IResetable){
			((IResetable)currentBehavior).reset();
		}

		currentBehavior = newBehavior;


	}

	private IBehavior thinkNewBehavior() {
		// For example, a turn angle of 45 yields the turn behavior set to 45, while 20 yields the
		// walk.
		if(Math.abs(turnAngle) > 30){
			return getTurnBehavior(turnAngle);
		}
		return getWalkBehavior();

	}

	private IBehavior getWalkBehavior() {
		return behaviorManager.getBehaviorByName("complex/hf/walk");
	}

	private IBehavior getTurnBehavior(double angle) {
		AbstractTurnBehavior tb = (AbstractTurnBehavior) behaviorManager.getBehaviorByName("complex/hf/turn");
		tb.setAngle(angle);
		return tb;
	}

	@Override
	public void reset() {
		switchTo(null);
		isComplete = false;
		isForceStop = false;
	}
}
