/*
 * Turns keyframes held in the rio entity classes into motion frames and appends them to a playback
 * chain. convertRioFrame maps the positional values to joints, and appendAnimation attaches the
 * converted frame at the tail of the chain with a timed LinearAnimation.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.loaders.rioentity.Animation;
import edu.syveria.younger.behavior.loaders.rioentity.Frame;
import edu.syveria.younger.configs.ServerConfig;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.worldmodel.JointType;

public class RioBehaviorHelper {

	/**
	 * Values map in joint order, except that v7 and v8 go to LAJ3 and LAJ4 before v9 and v10 go to
	 * RAJ3 and RAJ4.
	 */
	public static IFrame convertRioFrame(Frame f) {
		edu.syveria.younger.motion.Frame result = new edu.syveria.younger.motion.Frame();
		// head joints are only set when they differ noticeably from zero
		if(!GeometryUtil.roughEqual(f.v1, 0.0, 0.01)) {
			result.setAngle(JointType.HJ1, f.v1);
		}
		if(!GeometryUtil.roughEqual(f.v2, 0.0, 0.01)) {
			result.setAngle(JointType.HJ2, f.v2);
		}
		result.setAngle(JointType.LAJ1, f.v3);
		result.setAngle(JointType.RAJ1, f.v4);
		result.setAngle(JointType.LAJ2, f.v5);
		result.setAngle(JointType.RAJ2, f.v6);
		result.setAngle(JointType.LAJ3, f.v7);
		result.setAngle(JointType.LAJ4, f.v8);
		result.setAngle(JointType.RAJ3, f.v9);
		result.setAngle(JointType.RAJ4, f.v10);
		result.setAngle(JointType.LLJ1, f.v11);
		result.setAngle(JointType.RLJ1, f.v12);
		result.setAngle(JointType.LLJ2, f.v13);
		result.setAngle(JointType.RLJ2, f.v14);
		result.setAngle(JointType.LLJ3, f.v15);
		result.setAngle(JointType.RLJ3, f.v16);
		result.setAngle(JointType.LLJ4, f.v17);
		result.setAngle(JointType.RLJ4, f.v18);
		result.setAngle(JointType.LLJ5, f.v19);
		result.setAngle(JointType.RLJ5, f.v20);
		result.setAngle(JointType.LLJ6, f.v21);
		result.setAngle(JointType.RLJ6, f.v22);
		return result;
	}

	public static void appendAnimation(IFrame frame, Animation animation) {
		// walk to the last frame of the chain
		IFrame current = frame;
		// frame must be non-null. The runtime divided by the cycle time is cut to an int, so a
		// runtime of 2.5 cycles gives 2.
		while (current.getNextFrame() != null) {
			current = current.getNextFrame();
		}
		current.setNextFrame(convertRioFrame(animation.frameToEntity),
				new LinearAnimation((int) (animation.runtime / ServerConfig.SERVER_CYCLE_TIME)));
	}
}
