/*
 * Moves joints toward the next frame at per-joint speeds capped at 7 per cycle, stretching the
 * frame to fit the slowest joint. afterSwitchFrame divides each needed joint's angle change by
 * Time, clamps the result, and works out how many cycles that joint needs. It raises the frame
 * length to the largest of those counts and stores each speed divided by 1.143. execute decrements
 * count and sends each stored speed, but sends zero to a joint once its own cycles are used up.
 * shouldSwitchFrame reports true when count reaches zero.
 */
package edu.syveria.younger.motion.strategy;

import edu.syveria.younger.motion.IAnimationExecutorStrategy;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.NoLinearAnimation;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

public class NoLinearAnimationStrategy implements IAnimationExecutorStrategy {

	private int count = 0;
	/**
	 * currentCycle keeps the frame length so that currentCycle - count, taken after the decrement
	 * in execute, gives the number of execute calls so far in this frame.
	 */
	private int currentCycle=0;
	private Map<JointType, Double> speeds = new HashMap<JointType, Double>();
	/**
	 * cycle holds each joint's cycle count, which execute moves forward once the joint is stopped.
	 */
	private Map<JointType, Integer> cycle = new HashMap<JointType, Integer>();

	@Override
	public Class getMatchClass() {
		return NoLinearAnimation.class;
	}

	@Override
	public boolean shouldSwitchFrame(IFrame current,Ioc ioc) {
		if(count==0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void beforeSwitchFrame(IFrame current) {
		
	}

	@Override
	public void afterSwitchFrame(IFrame current) {
		NoLinearAnimation ani = (NoLinearAnimation) current.getNextAnimation();
		speeds.clear();
		cycle.clear();

		if (ani instanceof NoLinearAnimation) {
			int time = ani.Time;
			if (time == 0) {
				time = 1;
			}
			// Zero time still takes one cycle, as the speeds below take it; a stretched frame raises
			// both values.
			count = time;
			// currentCycle is set together with count here and again wherever count is raised, so
			// the two always start a frame equal.
			currentCycle = count;
			
			IFrame next = current.getNextFrame();
			
			for (JointType jt : current.getNeededJoints()) {
				double angle = next.getAngle(jt) - current.getAngle(jt);
				double speed = angle/time;
				
				// clamp the per-cycle speed to [-7, 7]
				if(speed>7 ){
					speed = 7.0;
				}else if(speed<-7){
					speed = -7.0;
				}				
				
				// number of cycles needed for this joint to reach its target
				int JointCycle = 0;			
				// The count is computed from the clamped but undivided speed. For example, angle
				// 20 with Time 2 gives speed 10, clamped to 7; 20 % 7 = 6, so the joint needs
				// (int)(20/7)+1 = 3 cycles and the frame grows from 2 to 3. A zero speed leaves
				// the count at 0.
				if(speed != 0.0 && Math.abs(angle) % speed != 0.0){
					JointCycle = (int)Math.abs(angle/speed) + 1;
				}else if(speed != 0.0 && Math.abs(angle) % speed == 0.0){
					JointCycle = (int)Math.abs(angle/speed);
				}
				if(JointCycle> count){
					count = JointCycle;
					currentCycle = count;
				}					
				cycle.put(jt, JointCycle);
				// Only the sent speed is divided by 1.143; the cycle count above still uses the
				// undivided speed.
				speeds.put(jt, speed/1.143);
			}
		}

	}

	@Override
	public List<HingeJointEffector> execute(IFrame current, Ioc ioc) {

		Logs.get().debug("Exec NoLinear Animation");
		count--;

		List<HingeJointEffector> effectors = new ArrayList<HingeJointEffector>();

		for (JointType jt : speeds.keySet()) {
			double spd = speeds.get(jt);
			// This matches on the call after the joint's own cycles end, and bumping cycle keeps
			// it matching on every later call. For example, with a joint count of 3 in a 5-cycle
			// frame, calls 1 to 3 send the speed and calls 4 and 5 send 0.
			if(currentCycle - count -1 == cycle.get(jt)){
				spd = 0;
				cycle.put(jt, cycle.get(jt)+1);
			}
			System.out.println("cycle = " + (currentCycle-count) + " JointCycle = " + cycle.get(jt));
			System.out.println("joint = " + jt + " speed = " + spd);
			effectors.add(new HingeJointEffector(jt.toString(), spd));
		}
		System.out.println();
		return effectors;
	}

}
