/*
 * Holds the number of cycles over which LinearAnimationStrategy spreads each joint's move to the
 * next frame.
 */
package edu.syveria.younger.motion.animations;

import edu.syveria.younger.motion.IAnimation;

public class LinearAnimation implements IAnimation {
	public LinearAnimation(int t){
		Time = t;
	}

	private static final long serialVersionUID = -1093106478753991289L;
	public int Time;
}
