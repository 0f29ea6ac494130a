/*
 * Base for behaviors played from a chain of frames: holds root frame, name, priority, needed
 * joints, an optional position and orientation effect, and the animation executor whose presence
 * marks the behavior running. Subclasses create and clear the executor in perform. forceStop only
 * raises a flag; a subclass must call forceStopPerform on a later perform to clear the executor
 * and send a hinge value of 0 to the frame's joints.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.motion.IAnimation;
import edu.syveria.younger.motion.IAnimationExecutor;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.AdjustAngleAnimation;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.nutz.ioc.Ioc;

public abstract class BasicFrameBehavior implements IBehavior {

	public BasicFrameBehavior(IFrame root, String name, Set<JointType> joints, int priority, double x, double y, double orien) {
		this.root = root;
		this.name = name;
		this.priority = priority;
		this.affect = new FrameBehaviorAffect();
		this.affect.x = x;
		this.affect.y = y;
		this.affect.orientation = orien;
		this.needJoints = joints;
	}

	public BasicFrameBehavior(IFrame root, String name, Set<JointType> joints, double x, double y, double orien) {
		this(root, name, joints, PRIORITY_NORMAL, x, y, orien);
	}

	/**
	 * The varargs go into a TreeSet, so duplicates collapse; no affect is set, so getAffect
	 * returns null for objects built this way.
	 */
	public BasicFrameBehavior(IFrame root, String name, JointType...joints) {
		this.root = root;
		this.name = name;
		this.priority = PRIORITY_NORMAL;
		this.affect = null;
		Set<JointType> set = new TreeSet<JointType>();
		for(JointType type : joints) {
			set.add(type);
		}
		this.needJoints = set;
	}

	public IFrame getRootFrame() {
		return root;
	}

	protected static class FrameBehaviorAffect implements IBehaviorAffect {

		private double orientation;
		private double x;
		private double y;

		@Override
		public double getOrientation() {
			return orientation;
		}

		public void setOrientation(double orientation) {
			this.orientation = orientation;
		}

		@Override
		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		@Override
		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}
	}

	protected IFrame root;
	protected String name;
	protected int priority;
	protected FrameBehaviorAffect affect;
	protected IAnimationExecutor executor = null;

	protected Set<JointType> needJoints = new HashSet<JointType>();

	/**
	 * Sums durations along the chain from root: LinearAnimation adds Time, AdjustAngleAnimation
	 * adds MaxTime, any other type adds nothing. E.g. linear 20 then adjust with MaxTime 5 gives
	 * 25.
	 */
	public int getStep() {
		IFrame cur = root;
		int cnt = 0;
		while(cur.getNextAnimation() != null) {
			IAnimation ani = cur.getNextAnimation();
			if(ani instanceof LinearAnimation) {
				LinearAnimation lani = (LinearAnimation) ani;
				cnt += lani.Time;
			}else if(ani instanceof AdjustAngleAnimation) {
				AdjustAngleAnimation aaa = (AdjustAngleAnimation)ani;
				cnt += aaa.MaxTime;
			}
			cur = cur.getNextFrame();
		}
		return cnt;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public IBehaviorAffect getAffect() {
		return affect;
	}

	@Override
	public boolean isRunning() {
		// A null executor means not running and complete, including before the first perform.
		if(executor != null)
			return true;
		return false;
	}

	@Override
	public boolean isComplete() {
		return !isRunning();
	}

	private EffectorManager em = null;

	protected void forceStopPerform(Ioc ioc){

		if(em == null)
			em = ioc.get(EffectorManager.class);	

		if(forceStopFlag)
		{
			executor = null;

			// Uses the root frame's own needed joints, which need not match needJoints.
			for(JointType joint: root.getNeededJoints()) 
			{
				em.hingeJoint(joint, 0);	
			}
			// Cleared so later performs run normally again.
			forceStopFlag=false;
		}
		else{
			return ;
		}
	}

	protected static final BehaviorException notSupport = new BehaviorException("This Behavior is not supported about 'forceStop'");

	protected boolean forceStopFlag=false;

	@Override
	public void forceStop() throws BehaviorException{

		forceStopFlag=true;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return needJoints;
	}



}
