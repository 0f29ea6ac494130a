package edu.syveria.younger.serverproxy.effectors;

import edu.syveria.younger.serverproxy.IEffector;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 机器人传送的效应器
 *
 */
@IocBean
public class BeamEffector implements IEffector {
	private double beamX;
	private double beamY;
	private double beamRot;
	private String beamMsg;
	
	/**
	 * 构造函数，传入传送到的目标点及朝向<br>
	 * @param x
	 * @param y
	 * @param rot
	 */
	public BeamEffector(double x, double y, double rot) {
		this.beamX = x;
		this.beamY = y;
		this.beamRot = rot;
		toMessage();
	}
	
	/**
	 * 默认构造函数,传送到场地中央
	 */
	public BeamEffector() {
		// The default target is (0, 0) with rotation 90.
		this(0, 0, 90);
	}
	
	/**
	 * 设定机器人的传送位置
	 * @param x 位置坐标X
	 * @param y 位置坐标Y
	 * @param rot 朝向 (角度)
	 */
	public void setBeamPosition(double x, double y, double rot) {
		this.beamX = x;
		this.beamY = y;
		this.beamRot = rot;
		toMessage();
	}
	
	/**
	 * 更新message的值
	 */
	public String toMessage() {
		// Example: (1.5, -2, 90) gives "1.5 -2.0 90.0".
		beamMsg = Double.toString(beamX) + " " + Double.toString(beamY) + " " + Double.toString(beamRot);
		return beamMsg;
	}
	
	@Override
	public String effect() {
		// This gives "(beam 1.5 -2.0 90.0)" for the example above. Afterwards beamMsg holds the
		// wrapped form.
		beamMsg = "(beam " + toMessage() + ")";
		return beamMsg;
	}
}
