/*
 * Drives a keyframe behavior from the current pose to its root frame. The first perform builds a
 * start frame from current joint angles, links it to the root by a linear animation and sends the
 * first step. Later performs send further steps until the executor finishes, then clear it so the
 * behavior reads complete. A pending force stop goes to the parent class first, and reset drops
 * the executor so the next perform starts over.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.motion.BasicStrategyAnimationExecutor;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 在执行behavior时， 就本实现而言， 有如下几个步骤
 * <ol>
 * <li> 通过IFrame中设定的JointType和worldModelData.joints的数据构造起始帧及一个IAnimation</li>
 * <li> 将构造好的帧传给IAnimationExecutor</li>
 * <li> 通过EffectorManager.appendJointEffectors提交执行结果</li>
 * </ol>
 */
public class BasicBehaviorPerform extends BasicFrameBehavior implements IResetable{

	public BasicBehaviorPerform(IFrame root, String name, JointType[] joints) {
		super(root, name, joints);
	}

	public BasicBehaviorPerform(IFrame root, String name, JointType[] joints, int pri) {
		super(root, name,joints);
		// Set after super because the three-argument parent constructor fixes priority to normal.
		priority=pri;
	}
	
	private EffectorManager em = null;
	private WorldModelData wmd = null;

	@Override
	public void perform(Ioc ioc) {
		
		if(forceStopFlag) {
			super.forceStopPerform(ioc);
			return ;
		}
	
		if(em == null) {
			em = ioc.get(EffectorManager.class);
			
			wmd = ioc.get(WorldModelData.class);
		}
		if(executor == null) {
			
			executor = BasicStrategyAnimationExecutor.newExecutor();
			
			
			Frame begin = new Frame();
			
			int time = 0;
			double maxAngle = 0;
			// Only joints that are both in the world model and set in the root frame enter the
			// start frame; the largest angle gap sets the duration.
			for(JointType type : wmd.joints.keySet()) {
				
				if(root.isAngleSetted(type)) {
					
					begin.setAngle(type, wmd.joints.get(type));
					
					double angle = Math.abs(root.getAngle(type) - wmd.joints.get(type));
					
					if(angle > maxAngle) maxAngle = angle;
				}
			}
			time = (int) (maxAngle / 2.0); // 假设每个循环走2.0度
			
			// E.g. a 25 degree gap gives 12 cycles; a gap under 2 truncates to 0 and is raised to
			// 1 so the animation has at least one step.
			if(time == 0) time = 1;
			
			LinearAnimation animation = new LinearAnimation(time);
			
			begin.setNextFrame(root, animation);
			
			executor.setFrame(begin);
			
			em.appendJointEffectors(executor.execute(ioc));
			
			return;
		}
		if(!executor.isComplete()) {
			Logs.get().debugf("Execute Behavior %s", executor.getClass().getSimpleName());
			em.appendJointEffectors(executor.execute(ioc));
			Logs.get().debug(executor.isComplete());
		}else {
			Logs.get().debug("Finish execute Behavior!");
			// This cycle sends no joint commands; the null executor makes isComplete true.
			executor = null;	
		}
	}

	@Override
	public void reset() {
		executor = null;
	}
}
