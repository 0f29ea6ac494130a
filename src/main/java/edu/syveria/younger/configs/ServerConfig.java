/*
 * Holds fixed field dimensions and the global positions of eight goal and corner flags, built once
 * in a static block from those dimensions and looked up by FlagType.
 */
package edu.syveria.younger.configs;

import edu.syveria.younger.worldmodel.FlagType;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Vector3d;

public class ServerConfig {
	static public final double FIELD_LENGTH = 30.f;
	static public final double FIELD_WIDTH = 20.f;
	static public final double GOAL_WIDTH = 2.1f;
	static public final double GOAL_HEIGHT = 0.8f;

	public final static double SERVER_CYCLE_TIME = 0.02f;

	/**
	 * Goal flags sit at x = ±15, y ≈ ±1.05, height 0.8; corner flags at x = ±15, y = ±10, height
	 * 0.
	 */
	private static final Map<FlagType, Vector3d> flagPositions;
	static {
		flagPositions = new HashMap<FlagType, Vector3d>();
		/** Goal flags. */
		flagPositions.put(FlagType.G1L, new Vector3d(-FIELD_LENGTH / 2, GOAL_WIDTH / 2, GOAL_HEIGHT));
		flagPositions.put(FlagType.G2L, new Vector3d(-FIELD_LENGTH / 2, -GOAL_WIDTH / 2, GOAL_HEIGHT));
		flagPositions.put(FlagType.G1R, new Vector3d(FIELD_LENGTH / 2, GOAL_WIDTH / 2, GOAL_HEIGHT));
		flagPositions.put(FlagType.G2R, new Vector3d(FIELD_LENGTH / 2, -GOAL_WIDTH / 2, GOAL_HEIGHT));

		/** Other flags. */
		flagPositions.put(FlagType.F1L, new Vector3d(-FIELD_LENGTH / 2, FIELD_WIDTH / 2, 0));
		flagPositions.put(FlagType.F2L, new Vector3d(-FIELD_LENGTH / 2, -FIELD_WIDTH / 2, 0));
		flagPositions.put(FlagType.F1R, new Vector3d(FIELD_LENGTH / 2, FIELD_WIDTH / 2, 0));
		flagPositions.put(FlagType.F2R, new Vector3d(FIELD_LENGTH / 2, -FIELD_WIDTH / 2, 0));

	}

	public static Vector3d getFlagGlobalPosition(FlagType type) {
		// Returns null for any FlagType not put in the map.
		return flagPositions.get(type);
	}

	public static boolean XOutOfField(double x) {
		return true;
	}

	public static boolean pointInField(Vector3d point) {
		// Strict bounds reaching past the half-length 15 and half-width 10; a point at x = 16.5
		// counts as outside.
		if (point.x > -16.5 && point.x < 16.5 && point.y > -11 && point.y < 11) {
			return true;
		}
		return false;
	}

}
