/*
 * Expected effect of a behavior on position and orientation.
 */
package edu.syveria.younger.behavior;

/**
 * 规划影响：行为对位置与朝向的预期影响。
 *
 */
public interface IBehaviorAffect {
	double getX();

	double getY();

	double getOrientation();
}
