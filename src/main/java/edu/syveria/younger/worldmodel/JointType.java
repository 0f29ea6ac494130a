/*
 * Names the robot's head, arm and leg joints and converts between these constants and the
 * lowercase perceptor and effector labels. Conversion is done by case changes plus swapping the J
 * and E letters.
 */
package edu.syveria.younger.worldmodel;

import java.util.HashSet;
import java.util.Set;

public enum JointType {
	HJ1,
	HJ2,

	LAJ1,
	LAJ2,
	LAJ3,
	LAJ4,
	RAJ1,
	RAJ2,
	RAJ3,
	RAJ4,

	LLJ1,
	LLJ2,
	LLJ3,
	LLJ4,
	LLJ5,
	LLJ6,
	RLJ1,
	RLJ2,
	RLJ3,
	RLJ4,
	RLJ5,
	RLJ6;

	/**
	 * Both sets are filled once in the static block below; AllExceptHead leaves out only HJ1 and
	 * HJ2.
	 */
	public static final Set<JointType> AllExceptHead = new HashSet<JointType>();
	public static final Set<JointType> AllJoints = new HashSet<JointType>();
	static {
		for (JointType jt : JointType.values()) {
			if (jt != JointType.HJ1 && jt != JointType.HJ2) {
				AllExceptHead.add(jt);
			}
			AllJoints.add(jt);
		}
	}

	/**
	 * True for the twelve LLJ and RLJ constants only.
	 */
	public boolean isLeg() {
		return this == LLJ1 ||
				this == LLJ2 ||
				this == LLJ3 ||
				this == LLJ4 ||
				this == LLJ5 ||
				this == LLJ6 ||
				this == RLJ1 ||
				this == RLJ2 ||
				this == RLJ3 ||
				this == RLJ4 ||
				this == RLJ5 ||
				this == RLJ6;
	}

	/**
	 * Uppercases the label and looks it up by name, so "llj3" gives LLJ3; an unknown label makes
	 * valueOf throw IllegalArgumentException.
	 */
	public static JointType fromPerceptor(String label) {
		return JointType.valueOf(label.toUpperCase());
	}
	
	/**
	 * Effector labels use E where the constant has J, so "lle2" becomes "LLE2" and then LLJ2.
	 */
	public static JointType fromEffector(String label) {
		return JointType.valueOf(label.toUpperCase().replace('E', 'J'));
	}

	/**
	 * Inverse of fromEffector: LLJ2 becomes "LLE2" and then "lle2".
	 */
	public static String toEffector(JointType jt) {
		return jt.name().replace('J', 'E').toLowerCase();
	}

	/**
	 * Prints the effector label rather than the constant name.
	 */
	@Override
	public String toString() {
		return toEffector(this);
	}
}
