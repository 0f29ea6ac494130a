/*
 * Builds a single head-sweep behavior named basic/LookAround. Four frames on HJ1 and HJ2 are
 * chained with linear animations and passed with the joint list to BasicBehaviorPerform. load
 * wraps that behavior in a one-element list.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LookAroundBehaviorLoader implements IBehaviorLoader{
	
	protected BasicFrameBehavior getLookAroundBehavior() {
		//LookAround Header
		Frame LookFrame1 = new Frame();
		// HJ2 stays at -40 in all four frames, so only HJ1 sweeps: 0 to 120, to -120, and back to
		// 0.
		LookFrame1.setAngle(JointType.HJ1,0);
		LookFrame1.setAngle(JointType.HJ2,-40);
		
		Frame LookFrame2 = new Frame();
		LookFrame2.setAngle(JointType.HJ1,120);
		LookFrame2.setAngle(JointType.HJ2,-40);
		
		Frame LookFrame3 = new Frame();
		LookFrame3.setAngle(JointType.HJ1,-120);
		LookFrame3.setAngle(JointType.HJ2,-40);
		
		Frame LookFrame4 = new Frame();
		LookFrame4.setAngle(JointType.HJ1,0);
		LookFrame4.setAngle(JointType.HJ2,-40);
		
		// Each animation length is proportional to its HJ1 span. The 120-unit moves get 20 and the
		// 240-unit middle move gets 40, 6 units per step each. LookFrame4 gets no next frame, so
		// the chain ends there.
		LookFrame1.setNextFrame(LookFrame2, new LinearAnimation(20));
		LookFrame2.setNextFrame(LookFrame3, new LinearAnimation(40));
		LookFrame3.setNextFrame(LookFrame4, new LinearAnimation(20));
		
		IFrame LookStart = LookFrame1;
		
		
		// The TreeSet removes duplicates and orders the joints by JointType's natural ordering
		// before toArray turns them into the array BasicBehaviorPerform takes.
		Set<JointType> LookJoint = new TreeSet<JointType>();
		LookJoint.add(JointType.HJ1);
		LookJoint.add(JointType.HJ2);
		
		BasicBehaviorPerform behavior = new BasicBehaviorPerform(LookStart,"basic/LookAround", LookJoint.toArray(new JointType[0]));
		
		return behavior;
	}

	@Override
	public List<IBehavior> load() {
		// A new list and behavior are built on every call.
		List<IBehavior> list = new ArrayList<IBehavior>();
		
		list.add(getLookAroundBehavior());
		
		return list;
	}
	

}
