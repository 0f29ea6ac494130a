/*
 * Holds one joint name and speed, and renders them as "(name speed)" when effect is called.
 * setHingeJoint overwrites both values, so the text always reflects the last values set. For
 * example, name "j1" with speed 0.5 gives "(j1 0.5)".
 */
package edu.syveria.younger.serverproxy.effectors;

import edu.syveria.younger.serverproxy.IEffector;
import edu.syveria.younger.worldmodel.JointType;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 关节控制效应器
 */
@IocBean
public class HingeJointEffector implements IEffector {

	private String AxisName;
	private double AxisSpeed;
	private String HingeJointMsg;
	
	/**
	 * 设置关节控制
	 * @param name 关节名称
	 * @param speed 关节旋转速度
	 */
	public HingeJointEffector(String name, double speed) {
		this.AxisName = name;
		this.AxisSpeed = speed;
	}
	
	public HingeJointEffector() {
		this(null, 0);
	}

	public JointType getType() {
		return JointType.fromEffector(AxisName);
	}
	public void setHingeJoint(String name, double speed) {
		this.AxisName = name;
		this.AxisSpeed = speed;
	}
	
	@Override
	public String effect() {
		HingeJointMsg = "(" + AxisName + " " + Double.toString(AxisSpeed) + ")";
		return HingeJointMsg;
	}
}
