/*
 * Single-method interface for objects that restore their own state on request.
 */
package edu.syveria.younger.util;

public interface IResetable {
	/** 这个实例将被重置，以反复使用 */
	public void reset();
}
