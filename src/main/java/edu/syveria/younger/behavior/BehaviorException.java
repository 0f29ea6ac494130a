/*
 * Checked exception with a message, declared by IBehavior.forceStop.
 */
package edu.syveria.younger.behavior;

public class BehaviorException extends Exception {

	private static final long serialVersionUID = -7436361213065761872L;

	public BehaviorException(String msg) {
		super(msg);
	}

}
