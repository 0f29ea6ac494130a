/*
 * Moves every joint except the head into a fixed ready pose. The first perform copies current
 * angles from the world model into a start frame, links it to the ready frame with a 20-cycle
 * linear animation and sends the first step. Later performs send steps until the executor
 * finishes, then clear it so the behavior reads complete. forceStop clears the executor at once,
 * so a later perform restarts the move from the current pose.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.motion.BasicStrategyAnimationExecutor;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IAnimationExecutor;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import org.nutz.ioc.Ioc;

/**
 * 走之前准备
 */
public class GetReadyBehavior implements IBehavior {

	@Override
	public String getName() {
		return "basic/getReady";
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGH;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllExceptHead;
	}

	private WorldModelData worldModelData = null;
	private IAnimationExecutor executor = null;
	private EffectorManager effectorManager = null;

	@Override
	public void perform(Ioc ioc) {
		// Both services are resolved together on first use.
		if(worldModelData == null) {
			worldModelData = ioc.get(WorldModelData.class);
			effectorManager = ioc.get(EffectorManager.class);
		}

		if(executor == null) {
			Frame currentFrame = getExecuteFrame();
			executor = BasicStrategyAnimationExecutor.newExecutor();
			executor.setFrame(currentFrame);
			effectorManager.appendJointEffectors(executor.execute(ioc));
			return;
		}
		if(!executor.isComplete())
			effectorManager.appendJointEffectors(executor.execute(ioc));
		else
			executor = null;
	}

	private final Frame getExecuteFrame() {

		// 1. 表示当前状态的帧
		Frame currentFrame = new Frame();
		// Head joints are left out so the start frame matches getNeedJoint.
		for(JointType type : JointType.AllExceptHead) {
			currentFrame.setAngle(type, worldModelData.joints.get(type));
		}

		// 2. 表示目标状态的帧
		Frame nextFrame = getReadyFrame();

		// Duration is a fixed 20 cycles whatever the angle distance.
		currentFrame.setNextFrame(nextFrame, new LinearAnimation(20));

		return currentFrame;
	}

	private final Frame getReadyFrame() {
		Frame nextFrame = new Frame();   // 状态帧由本方法产生

		// Arm joints 3 and 4 have opposite signs on the two sides; all leg values are the same on
		// both sides.
		nextFrame.setAngle(JointType.LAJ1, -125);
		nextFrame.setAngle(JointType.RAJ1, -125);
		nextFrame.setAngle(JointType.LAJ2, 0);
		nextFrame.setAngle(JointType.RAJ2, 0);
		nextFrame.setAngle(JointType.LAJ3, -90);
		nextFrame.setAngle(JointType.RAJ3, 90);
		nextFrame.setAngle(JointType.LAJ4, -75);
		nextFrame.setAngle(JointType.RAJ4, 75);

		nextFrame.setAngle(JointType.LLJ1, 0);
		nextFrame.setAngle(JointType.RLJ1, 0);
		nextFrame.setAngle(JointType.LLJ2, 0);
		nextFrame.setAngle(JointType.RLJ2, 0);
		nextFrame.setAngle(JointType.LLJ3, 30);
		nextFrame.setAngle(JointType.RLJ3, 30);
		nextFrame.setAngle(JointType.LLJ4, -70);
		nextFrame.setAngle(JointType.RLJ4, -70);
		nextFrame.setAngle(JointType.LLJ5, 42);
		nextFrame.setAngle(JointType.RLJ5, 42);
		nextFrame.setAngle(JointType.LLJ6, 0);
		nextFrame.setAngle(JointType.RLJ6, 0);
		return nextFrame;
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	@Override
	public boolean isComplete() {
		if(executor == null)
			return true;
		else
			return false;
	}

	@Override
	public boolean isRunning() {
		return !this.isComplete();
	}

	@Override
	public void forceStop() throws BehaviorException {
		// No final step is sent; isComplete turns true right away.
		executor=null;
	}

}
