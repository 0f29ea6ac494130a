/*
 * Serializable set of target angles per joint, with a link to a following frame and the IAnimation
 * that leads to it, which lets an executor walk the frames as a chain.
 */
package edu.syveria.younger.motion;

import edu.syveria.younger.worldmodel.JointType;

import java.io.Serializable;
import java.util.Set;

/**
 * 对于一个IFrame，主要是指描述joints，以及可能的和指定游戏的状态的情况下对应的joints的匹配情况
 * 
 *
 */
public interface IFrame extends Serializable {

	/**
	 * 获取所有已经设定的Joint
	 * 
	 * @return
	 */
	public Set<JointType> getNeededJoints();

	public void setAngle(JointType t, double targetAngle);

	public boolean isAngleSetted(JointType t);

	public double getAngle(JointType t);

	/**
	 * 到下一个IFrame意味着指定串联的一段IFrame，同时指定串联的方式，当然对于运动来说，这里的串联，意味着原始的IFrame到后续IFrame之间的过程
	 * 
	 * @param f
	 */
	public void setNextFrame(IFrame f, IAnimation ani);
	
	public void unsetNextFrame();

	public IFrame getNextFrame();

	public IAnimation getNextAnimation();
}
