/*
 * Contract for running a frame chain step by step: set a base frame, then call execute each cycle
 * until isComplete.
 */
package edu.syveria.younger.motion;

import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;

import java.util.List;

import org.nutz.ioc.Ioc;

public interface IAnimationExecutor {

	/**
	 * 设置基本的Frame，然后根据实际，可能在每一个周期都会有差异，所以存在后续的每周期都会一点不同
	 * 
	 * @param f
	 */
	public void setFrame(IFrame f);

	public IFrame getCurrentFrame();

	public boolean isComplete();

	public List<HingeJointEffector> execute(Ioc ioc);
}
