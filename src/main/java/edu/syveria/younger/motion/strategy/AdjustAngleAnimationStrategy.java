/*
 * Drives joints toward the next frame's angles with a proportional controller, producing one
 * effector list per cycle until every joint has arrived or a cycle budget runs out.
 * afterSwitchFrame must run before execute, because it loads the next frame, the animation's
 * per-joint gains and MaxTime, and fills the set of joints still moving. Each execute call
 * decrements the budget. It then sends zero speed to joints whose angle GeometryUtil.roughEqual
 * with tolerance 1 accepts, drops those joints from the set, and sends gain times angle error to
 * the rest. shouldSwitchFrame reports true once the budget is spent or the set is empty.
 */
package edu.syveria.younger.motion.strategy;

import edu.syveria.younger.motion.IAnimationExecutorStrategy;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.AdjustAngleAnimation;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

public class AdjustAngleAnimationStrategy implements
		IAnimationExecutorStrategy {

	@SuppressWarnings("rawtypes")
	@Override
	public Class getMatchClass() {
		return AdjustAngleAnimation.class;
	}

	
	private int count = 0;	
	@Override
	public boolean shouldSwitchFrame(IFrame current,Ioc ioc) {
		// A budget check of <= 0 ends a move that never converges, and the empty-set check ends
		// the frame early once every joint has arrived.
		if(count<=0||movingJoints.isEmpty()){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void beforeSwitchFrame(IFrame current) {
		
	}

	
	IFrame next = null;
	Set<JointType> movingJoints = new HashSet<JointType>();
	AdjustAngleAnimation animation = null;
	@Override
	public void afterSwitchFrame(IFrame current) {
		// Every joint with an expected speed starts unconverged; movingJoints holds the joints still
		// moving.
		movingJoints.clear();
		next = current.getNextFrame();
		
		animation = (AdjustAngleAnimation) current.getNextAnimation();
		
		for(JointType jt:animation.ExpectSpeed.keySet()){
			movingJoints.add(jt);
		}
		
		count = animation.MaxTime;
	}

	private WorldModelData worldModelData = null;
	@Override
	public List<HingeJointEffector> execute(IFrame current,Ioc ioc) {
		Logs.get().debugf("%d:Execute Frame %s", count,current.toString());
		count--;
		
		// The world model is looked up from the container on the first execute and then cached in
		// the field.
		if(worldModelData==null){
			worldModelData = ioc.get(WorldModelData.class);
		}
		List<HingeJointEffector> effectors = new ArrayList<HingeJointEffector>();
		
		Set<JointType> rmset = new HashSet<JointType>();
		for(JointType jt:movingJoints){
			// An arrived joint gets a zero-speed effector only on the cycle it arrives, and after
			// that it gets no effector at all.
			if(GeometryUtil.roughEqual(worldModelData.joints.get(jt), next.getAngle(jt),1)){
				effectors.add(new HingeJointEffector(jt.toString(),0));
				rmset.add(jt);
				
			}
		}
		// Removal happens after the loop because removing from movingJoints while iterating it would
		// throw ConcurrentModificationException.
		for(JointType jt:rmset){
			movingJoints.remove(jt);
		}
		
		for(JointType jt:movingJoints){
			double speed = animation.ExpectSpeed.get(jt);
			
			double curAng = worldModelData.joints.get(jt);
			double expAng = next.getAngle(jt);
			
			// For example, gain 0.5, current angle 10 and target 30 give a speed of
			// 0.5*(30-10)=10, and the command shrinks as the error shrinks.
			effectors.add(new HingeJointEffector(jt.toString(),speed*(expAng-curAng)));
		}
		
		
		return effectors;
	}

}
