/*
 * Turns the robot to face where the ball is predicted to be, handing the motion to the turn
 * behavior named complex/hf/turn. The first perform fetches the localization getter, the turn
 * behavior and the world model data. Each perform then computes the angle from the trusted own
 * position and orientation to the future ball position. It sets that angle and the threshold on
 * the turn before performing it.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;

/**
 * @describe: 该动作转身对准将要在的球位置
 */


public class TurnToBallBehavior extends AbstractComplexBehavior implements IResetable{

	/**
	 * 默认误差为2.0°
	 */
	private double threshold = 2.0;

	public void setThreshold(double threshold){
		this.threshold = threshold;
	}
	@Override
	public String getName() {
		return "complex/turn/toBall";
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
		// Before the first perform there is no turn behavior, so this reports complete.
		return turnBehavior == null || turnBehavior.isComplete();
	}

	@Override
	public void forceStop() throws BehaviorException {

	}

	private LocalizeResultGetter getter = null;
	private AbstractTurnBehavior turnBehavior = null;
	private WorldModelData worldModelData = null;
	@Override
	protected void doPerform(Ioc ioc) {
		// 如果为空 就新建一个
		if (getter == null){
			init(ioc);
		}

		Vector3d ballPos = getter.getFutureBallPosition();
		Vector3d selfPos = getter.getTrustSelfPosition();
		double curOrien = 0;
		// Without a trusted orientation the call does nothing, and the turn waits for a later
		// cycle.
		try {
			curOrien = getter.getTrustSelfOrientation();
		} catch (LocalizeResultGetter.CannotGetOrientationException e) {
			// 等等吧
			return;
		}
		double shouldTurn = GeometryUtil.getTurnAngle(selfPos, curOrien, ballPos);
		System.out.printf("Self Location Pos is %s, Server Recieve is %s\n", selfPos, worldModelData.MyPos);
		turnBehavior.setAngle(shouldTurn);
		turnBehavior.setThreshold(threshold);
		turnBehavior.perform(ioc);
	}

	private void init(Ioc ioc) {
		getter = new LocalizeResultGetter(ioc);
		turnBehavior = (AbstractTurnBehavior) behaviorManager.getBehaviorByName("complex/hf/turn");
		worldModelData = ioc.get(WorldModelData.class);
	}

	@Override
	public void reset() {
		if(turnBehavior instanceof IResetable)
			((IResetable) turnBehavior).reset();
	}
}
