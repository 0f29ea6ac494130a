/*
 * Behaviour for one kind of animation: the class it handles, when to leave a frame, hooks around
 * each switch, and the joint commands for the current frame.
 */
package edu.syveria.younger.motion;

import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;

import java.util.List;

import org.nutz.ioc.Ioc;

public interface IAnimationExecutorStrategy {
	
	public Class getMatchClass();

	public boolean shouldSwitchFrame(IFrame frame, Ioc ioc);

	public void beforeSwitchFrame(IFrame frame);

	public void afterSwitchFrame(IFrame frame);

	public List<HingeJointEffector> execute(IFrame frame, Ioc ioc);
}
