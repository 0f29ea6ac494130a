/*
 * Moves joints at a constant speed so that they reach the next frame's angles after a fixed number
 * of cycles. afterSwitchFrame divides each needed joint's angle change by the animation's Time and
 * sets the cycle counter to that Time. Each execute sends the same stored speeds and decrements
 * the counter, and shouldSwitchFrame reports true when the counter reaches exactly zero.
 */
package edu.syveria.younger.motion.strategy;

import edu.syveria.younger.motion.IAnimationExecutorStrategy;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.ioc.Ioc;

public class LinearAnimationStrategy implements IAnimationExecutorStrategy {

	@SuppressWarnings("rawtypes")
	@Override
	public Class getMatchClass() {
		return LinearAnimation.class;
	}

	private int count = 0;
	@Override
	public boolean shouldSwitchFrame(IFrame current,Ioc ioc) {
		// Because count starts at 0, the very first call asks for a switch before any speeds have
		// been set up.
		if(count==0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void beforeSwitchFrame(IFrame current) {
		
		
	}

	private Map<JointType, Double> speeds = new HashMap<JointType, Double>();
	@Override
	public void afterSwitchFrame(IFrame current) {
		LinearAnimation ani = (LinearAnimation) current.getNextAnimation();
		// Clearing first drops the previous frame's joints from the effector list even if the new
		// frame needs fewer joints.
		speeds.clear();
		
		if(ani instanceof LinearAnimation){
			
			int timer = ani.Time;
			if(timer==0){
				timer=1;
			}
			// The frame lasts the cycles the speeds are spread over, so zero time takes one cycle.
			count = timer;
			IFrame next = current.getNextFrame();
			
			
			for(JointType jt:current.getNeededJoints()){
				double speed = next.getAngle(jt) - current.getAngle(jt);
				// For example, moving from 10 to 40 with Time 6 gives 30/6 = 5 per cycle.
				speed = speed/timer;
				speeds.put(jt, speed);
			}
		}
	}

	@Override
	public List<HingeJointEffector> execute(IFrame current, Ioc ioc) {
		count--;		
		List<HingeJointEffector> effectors = new ArrayList<HingeJointEffector>();
		
		for(JointType jt:speeds.keySet()){
			double spd = speeds.get(jt);
			effectors.add(new HingeJointEffector(jt.toString(), spd));
		}
		
		return effectors;
	}

}
