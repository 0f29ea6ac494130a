/*
 * Links the frame chain of runUp to the start of runCycle through a linear animation, then
 * performs runUp on each call until it completes. The behavior declares no joints and never
 * reports complete. forceStop only counts calls and does not affect perform.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.motion.IAnimation;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;
import java.util.TreeSet;

import org.nutz.ioc.Ioc;

/**
 * 快跑
 */
@Deprecated
public class RunComplexBehavior extends AbstractComplexBehavior {

	private Set<JointType> joints = new TreeSet<JointType>();
	private int forceStopCount = 0;

	@Override
	public String getName() {
		return "complex/run";
	}

	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return joints;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public void forceStop() throws BehaviorException {
		forceStopCount += 1;
	}

	private BasicBehaviorPerform RunUp = null,
			RunCycle = null, RunDown = null;
	private IFrame upEnd = null, cycleEnd = null;

	/**
	 * Walks from the root of the first behavior to its last frame, links that frame to the root of
	 * the second using the given animation, and returns the last frame.
	 */
	private static final IFrame connect(BasicBehaviorPerform from,
			BasicBehaviorPerform to, IAnimation ani) {
		IFrame cur = from.getRootFrame();
		while (cur.getNextFrame() != null) {
			cur = cur.getNextFrame();
		}
		cur.setNextFrame(to.getRootFrame(), ani);
		return cur;
	}

	@Override
	protected void doPerform(Ioc ioc) {
		// The three behaviors are fetched and linked only on the first call; later calls reuse
		// them.
		if (RunUp == null) {
			RunUp = (BasicBehaviorPerform) behaviorManager
					.getBehaviorByName("runUp");
			RunCycle = (BasicBehaviorPerform) behaviorManager
					.getBehaviorByName("runCycle");
			RunDown = (BasicBehaviorPerform) behaviorManager
					.getBehaviorByName("runDown");
			connect(RunUp, RunCycle, new LinearAnimation(2));
			RunUp.perform(ioc);
		} else if (!RunUp.isComplete()) {
			RunUp.perform(ioc);
		}
	}
}
