/*
 * Walks continuously by turning a one-shot step motion into a loop. On the first perform the
 * motion's frames are followed to the last one, which is linked back to the first through a
 * LinearAnimation, so the step repeats. forceStop removes that link, letting the current step run
 * to its end, after which the walk is released.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.HashSet;
import java.util.Set;

import org.nutz.ioc.Ioc;

/**
 * 复杂行为WalkBehavior
 */


public class WalkBehavior extends  AbstractComplexBehavior{
	
	@Override
	public String getName() {

		return "complex/walk";
	}

	@Override
	public int getPriority() {
	
		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {
	
		return new HashSet<JointType>();
	}

	@Override
	public boolean isComplete() {
		// Reports complete whenever no walk is loaded, including before the first perform and
		// right after a stopped walk finishes.
		if (walk == null)
			return true;
		return false;
	}

	@Override
	public void forceStop() throws BehaviorException {
		this.forceStoped  = true;
	}
	private boolean forceStoped = false;

	private BasicBehaviorPerform walk = null;
	private IFrame lastFrame = null;

	@Override
	protected void doPerform(Ioc ioc) {
		if( walk == null){

			System.out.println(behaviorManager);
			walk = (BasicBehaviorPerform) behaviorManager.getBehaviorByName("walk/rio/SmallDirectStep");
			IFrame root = walk.getRootFrame();

			IFrame cur = root;
			while (cur.getNextFrame() != null){
				cur = cur.getNextFrame();
			}
			lastFrame = cur;

			// 最后一帧接回第一帧，使步伐循环
			lastFrame.setNextFrame(root, new LinearAnimation(2));
		}

		// The link is removed on every perform while stopping, so the step runs out instead of
		// repeating.
		if( forceStoped){
			lastFrame.unsetNextFrame();
		}

		walk.perform(ioc);

		// Dropping the walk makes the next perform load it again and re-link the loop, and a later
		// walk is no longer stopped.
		if (walk.isComplete()) {
			walk = null;
			forceStoped = false;
		}
		
	}
}
