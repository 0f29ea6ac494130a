/*
 * Contract for one behavior: executors use its name as identity, its priority and needed joints to
 * resolve conflicts, and isComplete to retire it.
 */
package edu.syveria.younger.behavior;

import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import org.nutz.ioc.Ioc;

public interface IBehavior {
	int PRIORITY_HIGHEST = 4;
	int PRIORITY_HIGH = 3;
	int PRIORITY_NORMAL = 2;
	int PRIORITY_LOW = 1;
	int PRIORITY_LOWEST = 0;
	
	String getName();

	int getPriority();

	Set<JointType> getNeedJoint();

	void perform(Ioc ioc);

	@Deprecated
	public IBehaviorAffect getAffect();

	boolean isComplete();

	@Deprecated
	boolean isRunning();

	void forceStop() throws BehaviorException;
}
