/*
 * Issues a beam to a fixed position and rotation given at construction; it claims no joints, runs
 * at highest priority and reports complete at once.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;

import java.util.HashSet;
import java.util.Set;

import org.nutz.ioc.Ioc;

/**
 * 传送到某一位置的Behavior
 * 
 */
public class BeamBehavior implements IBehavior {

	private double x;
	private double y;
	private double rot;

	/**
	 * 该构造函数指定将要传送到的位置坐标(x, y)以及朝向角度rot
	 * 
	 * @param x
	 * @param y
	 * @param rot
	 */
	public BeamBehavior(double x, double y, double rot) {
		this.x = x;
		this.y = y;
		this.rot = rot;
	}

	@Override
	public String getName() {
		return "basic/BeamBehavior";
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGHEST;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return new HashSet<JointType>(); // 本动作不需要控制任何关节
	}

	@Override
	public void perform(Ioc ioc) {
		// Holds no state and beams on every perform; since isComplete is always true,
		// BasicBehaviorExecutor runs it once per append.
		ioc.get(EffectorManager.class).beam(x, y, rot);
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void forceStop() throws BehaviorException {

	}

}
