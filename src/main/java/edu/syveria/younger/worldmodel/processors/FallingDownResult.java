/*
 * Holds whether a fall was detected and its style. The style is null until set and again after
 * reset.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.IDataProcessorResult;

public class FallingDownResult implements IDataProcessorResult, IResetable {

	private static final long serialVersionUID = -5502243713703544270L;

	public static enum FallingDownStyle {
		FALL_ON_BACK, FALL_ON_FRONT, FALL_ON_SIDE;
	}

	private boolean isFallingDown = false;
	private FallingDownStyle howFallingDown;

	/**
	 * @return the isFallingDown
	 */
	public boolean isFallingDown() {
		return isFallingDown;
	}

	/**
	 * @param s
	 *            the howFallingDown to set
	 */
	public void setHowFallingDown(FallingDownStyle s) {
		this.howFallingDown = s;
	}

	/**
	 * @return the howFallingDown
	 */
	public FallingDownStyle howFallingDown() {
		return howFallingDown;
	}

	/**
	 * @param isFallingDown
	 *            the isFallingDown to set
	 */
	public void setFallingDown(boolean isFallingDown) {
		this.isFallingDown = isFallingDown;
	}

	@Override
	public void reset() {
		this.isFallingDown = false;
		this.howFallingDown = null;

	}
}
