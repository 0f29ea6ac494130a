/*
 * Turns the head toward the ball on each perform, using only the two head joints at lowest
 * priority. While a ball is known, each head joint gets 0 inside a tolerance band and -3 or 3
 * outside it by sign; with no ball both get 0. Completion follows a countdown that forceStop sets.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.HashSet;
import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 
 * 用于观察Ball的Behavior
 */
public class StareAtBallBehavior implements IBehavior{

	/**
	 * Evaluates to 1.06, that is 3 times 0.35 plus 0.01.
	 */
	public final double HORANGERR = 3 * Math.sqrt(0.1225) + 0.01;//3*sqrt(Mse)+precision
	/**
	 * Evaluates to about 1.164.
	 */
	public final double VERANGERR = 3 * Math.sqrt(0.148) + 0.01;//3*sqrt(Mse)+precision
	
	@Override
	public String getName() {
		return "basic/StareAtBall";
	}

	@Override
	public int getPriority() {
		return PRIORITY_LOWEST;
	}
	private WorldModelData worldModelData = null;
	private EffectorManager effectorManager = null;
	
	/**
	 * Shared by all instances and filled once by the static block with HJ1 and HJ2.
	 */
	private static Set<JointType> needJoints = null;
	
	@Override
	public Set<JointType> getNeedJoint() {
		return needJoints;
	}

	@Override
	public void perform(Ioc ioc) {
		if(worldModelData == null){
			worldModelData = ioc.get(WorldModelData.class);
			effectorManager = ioc.get(EffectorManager.class);
		}
		
		// Decremented on every perform; after forceStop sets it to 2, the behavior stays
		// incomplete through one more perform and reads complete after the second.
		this.count--;
		
		// E.g. a ball y of -1.5 is below -1.06 and gives HJ1 -3, while a y of 0.5 gives 0.
		if(worldModelData.ball != null)
		{
			// 球偏离视野中心超过误差范围时转动头部
			if(worldModelData.ball.y > -this.HORANGERR && worldModelData.ball.y < this.HORANGERR)
				effectorManager.hingeJoint(JointType.HJ1, 0);
			else if(worldModelData.ball.y < -this.HORANGERR)
				effectorManager.hingeJoint(JointType.HJ1, -3);
			else
				effectorManager.hingeJoint(JointType.HJ1, 3);
			
			// Same banding with VERANGERR: a z of 1.2 exceeds about 1.164 and gives HJ2 3.
			if(worldModelData.ball.z > -this.VERANGERR && worldModelData.ball.z < this.VERANGERR)
				effectorManager.hingeJoint(JointType.HJ2, 0);
			else if(worldModelData.ball.z < -this.VERANGERR)
				effectorManager.hingeJoint(JointType.HJ2, -3);
			else
				effectorManager.hingeJoint(JointType.HJ2, 3);
			
			Logs.get().debug("Perform Stare At Ball Behavior");
		}
		else{
			effectorManager.hingeJoint(JointType.HJ1, 0);
			effectorManager.hingeJoint(JointType.HJ2, 0);
		}
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	static
	{
		needJoints = new HashSet<JointType>();
		needJoints.add(JointType.HJ1);
		needJoints.add(JointType.HJ2);
	}
	
	// forceStop后仍需执行的剩余周期数
	private int count = 0;
	@Override
	public boolean isComplete() {

		// Without a recent forceStop the count is at or below zero, so this is true.
		if(count > 0)
			return false;
		return true;
	}

	@Override
	public boolean isRunning() {
		return !this.isComplete();
	}

	@Override
	public void forceStop() throws BehaviorException {

		count=2;
	}
}
