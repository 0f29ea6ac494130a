/*
 * Holds the base cycle count that NoLinearAnimationStrategy divides each joint's angle change by.
 */
package edu.syveria.younger.motion.animations;

import edu.syveria.younger.motion.IAnimation;

public class NoLinearAnimation implements IAnimation {
	private static final long serialVersionUID = -6871619308106860236L;

	public int Time;

	public NoLinearAnimation(int t){
		Time = t;
	}
}
