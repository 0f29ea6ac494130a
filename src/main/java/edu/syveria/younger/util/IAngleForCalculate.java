package edu.syveria.younger.util;

/**
 * Lets the gradient method read and write one angle.
 */
public interface IAngleForCalculate {
	/**
	 * 用于梯度法中 求偏导 后用以赋值(矩阵中乘上某个旋转角度等 都可以用这个函数赋值)
	 */
	public double SetAngle(double angle);

	/**
	 * 用于梯度法中 求偏导(矩阵中乘上某个旋转角度等 都可以用这个函数取值)
	 */
	public double GetAngle();
}
