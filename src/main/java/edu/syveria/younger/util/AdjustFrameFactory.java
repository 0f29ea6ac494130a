/*
 * Builds a chain of frames from a base frame. beginAdjustFrame appends a frame with its own
 * AdjustAngleAnimation and makes it current, and it must come first, before adjustHJ or
 * makeLeftJoints.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.AdjustAngleAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

public class AdjustFrameFactory {
	IFrame base = null;
	IFrame current = null;
	AdjustAngleAnimation animation = null;
	
	public AdjustFrameFactory(IFrame f) {
		base = f;
	}

	public void beginAdjustFrame(int time) {
		// The first call chains onto base.
		if(current == null) current = base;
		Frame next = new Frame();
		animation = new AdjustAngleAnimation();
		animation.MaxTime = time;
		current.setNextFrame(next, animation);
		current = next;
	}

	public void makeLeftJoints(double speed) {
		IFrame last = base;
		// Walks from base to the frame just before current.
		while(last.getNextFrame() != current){
			last = last.getNextFrame();
		}
		
		Set<JointType> lastJoints = last.getNeededJoints();
		Set<JointType> currentJoints = current.getNeededJoints();
		
		for (JointType type : lastJoints) {
			// Joints set in the previous frame but not in this one keep their last angle and
			// receive the given speed.
			if(!currentJoints.contains(type)){
				current.setAngle(type, last.getAngle(type));
				animation.ExpectSpeed.put(type, speed);
			}
		}
	}
	
	public void adjustHJ(JointType jt, double angle,double speed){
		current.setAngle(jt, angle);
		animation.ExpectSpeed.put(jt, speed);
	}
	
	public IFrame getRootFrame() {
		return base;
	}

}
