/*
 * Carries the per-joint gains in ExpectSpeed and the cycle limit MaxTime that
 * AdjustAngleAnimationStrategy uses to drive joints toward the next frame.
 */
package edu.syveria.younger.motion.animations;

import edu.syveria.younger.motion.IAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.HashMap;
import java.util.Map;

public class AdjustAngleAnimation implements IAnimation {
	private static final long serialVersionUID = 539225126573342589L;

	public Map<JointType, Double> ExpectSpeed = new HashMap<JointType, Double>();
	public int MaxTime;
}
