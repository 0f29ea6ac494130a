/*
 * Supplies one behavior, named basic/zero, whose single frame sets every JointType to 0 and claims
 * all joints.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;

public class ZeroBehaviorLoader implements IBehaviorLoader {

	public final List<IBehavior> load() {
		List<IBehavior> retv = new ArrayList<IBehavior>();
		retv.add(loadZeroBehavior());
		return retv;
	}

	/**
	 * No next frame is linked, so the behavior is this one pose, and each load() call builds a new
	 * one.
	 */
	private final IBehavior loadZeroBehavior() {
		Frame root = new Frame();
		for (JointType jt : JointType.values()) {
			root.setAngle(jt, 0.);
		}
		BasicBehaviorPerform behavior = new BasicBehaviorPerform(root, "basic/zero", JointType.values());
		return behavior;
	}
}
