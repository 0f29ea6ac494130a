/*
 * Reads the latest localization results cached by the CachedLocalizeDataProcessor bean, which is
 * looked up in the Ioc container once, at construction. Each getter takes the last entry, the one
 * with the highest key, of a tree in the processor's current result. Position getters return null
 * when their tree is empty, while the orientation getter throws one shared
 * CannotGetOrientationException. getFutureBallPosition returns the same value as
 * getTrustBallPosition.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor.CachedLocalizeResult;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;

public final class LocalizeResultGetter {
	private Ioc ioc = null;

	public LocalizeResultGetter(Ioc ioc) {
		this.ioc = ioc;
		init();
	}

	/**
	 * The field is static, so every instance returns the same vector object, and changing it
	 * changes it for all of them.
	 */
	private static Vector3d goalPosition = new Vector3d(15.0, 0.0, 0.0);

	public Vector3d getGoalPosition() {
		return goalPosition;
	}

	public static class CannotGetOrientationException extends Exception {

		private static final long serialVersionUID = 536486832448458853L;

	}

	/**
	 * One instance is reused rather than built per throw, so its stack trace comes from class
	 * initialization.
	 */
	public static final CannotGetOrientationException CANNOT_GET_ORIENTATION_EXCEPTION = new CannotGetOrientationException();

	private CachedLocalizeDataProcessor cachedLocalizeDataProcessor = null;

	
	private void init() {
		// The processor is fetched once here; every getter then reads its current last result.
		this.cachedLocalizeDataProcessor = ioc.get(CachedLocalizeDataProcessor.class);
	}

	public Vector3d getTrustBallPosition() {
		CachedLocalizeResult result = getCachedLocalizeResult();
		if(!result.BallPositionTree.isEmpty()){
			return result.BallPositionTree.lastEntry().getValue();
		}else{
			return null;
		}
	}

	public Vector3d getFutureBallPosition() {
		return getTrustBallPosition();
	}

	public Vector3d getTrustSelfPosition() {
		CachedLocalizeResult result = getCachedLocalizeResult();
		if(!result.PlayerPositionTree.isEmpty()){
			return result.PlayerPositionTree.lastEntry().getValue();
		}else{
			return null;
		}
	}

	public double getTrustSelfOrientation() throws CannotGetOrientationException {
		if (getCachedLocalizeResult().OrientationTree.isEmpty()) {
			throw CANNOT_GET_ORIENTATION_EXCEPTION;
		}
		return getCachedLocalizeResult().OrientationTree.lastEntry().getValue();
	}

	private CachedLocalizeResult getCachedLocalizeResult() {
		// If getLastResult returns null, each getter throws NullPointerException at its tree
		// check.
		return (CachedLocalizeResult) cachedLocalizeDataProcessor.getLastResult();
	}

	public Vector2d getRelativeBallPosition() {
		final CachedLocalizeResult clr = getCachedLocalizeResult();
		// Returns null when no relative ball position is cached.
		if (clr.BallRelativeTree.isEmpty()) {
			return null;
		} else {
				return getCachedLocalizeResult().BallRelativeTree.lastEntry().getValue();
		}
	}
}
