/*
 * Mutable holder of one angle with no fixed unit. rad and degree convert the stored value in place
 * and return it, so calling rad twice converts twice. The arithmetic and complement methods leave
 * this object unchanged and return a new Angle. suppleAngleDegree assumes degrees and
 * suppleAngleRad assumes radians: 30 gives 150, and PI/6 gives 5PI/6.
 */
package edu.syveria.younger.util;

import java.io.Serializable;

/**
 * 数据持有类
 */
public class Angle implements Serializable {

	private static final long serialVersionUID = 1L;

	public double angle;

	/**
	 * 无参构造
	 */
	public Angle() {
		angle = 0.0;
	}

	/**
	 * 带参构造
	 * 
	 * @param temp
	 */
	public Angle(double temp) {
		angle = temp;
	}

	/**
	 * 角度值转换为弧度，并改变自身的值
	 * 
	 * @return
	 */
	public double rad() {
		angle = Math.toRadians(angle);
		return angle;
	}

	/**
	 * 弧度值转换为度数，并改变自身的值
	 * 
	 * @return
	 */
	public double degree() {
		angle = Math.toDegrees(angle);
		return angle;
	}

	/*
	 * 加操作:参数为二，一角度一数值
	 * 
	 * @param angleTemp
	 * 
	 * @return
	 */

	public Angle add(double angleTemp) {
		return new Angle(angle + angleTemp);
	}

	public Angle addAngle(Angle temp) {
		return new Angle(angle + temp.angle);
	}

	/**
	 * 减操作:参数为二，一角度一数值
	 * 
	 * @param angleTemp
	 * @return
	 */
	public Angle minus(double angleTemp) {
		return new Angle(angle - angleTemp);
	}

	public Angle minusAngle(Angle temp) {
		return new Angle(angle - temp.angle);
	}

	/**
	 * 将角度变为其补角
	 * 
	 * @return 补角
	 */
	public Angle suppleAngleDegree() {
		return new Angle(180 - angle);
	}
	
	public Angle suppleAngleRad() {
		return new Angle(Math.PI - angle);
	}
	
	public Angle negation() {
		
		return new Angle(-angle);
	}

}
