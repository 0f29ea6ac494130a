/*
 * Composite behavior base that requires its subclasses to accept an angle and a threshold.
 */
package edu.syveria.younger.behavior.complex;

public abstract class AbstractTurnBehavior extends AbstractComplexBehavior {
	public abstract void setAngle(double angle);
	public abstract void setThreshold(double threshold); 
}
