package edu.syveria.younger.worldmodel;

import edu.syveria.younger.configs.ServerConfig;

import javax.vecmath.Vector3d;

/**
 * Goal posts and corner flags, named by their labels in the See message.
 */
public enum FlagType {
	G1L, G2L, G1R, G2R, F1L, F2L, F1R, F2R;

	public static FlagType fromString(String label) {
		return FlagType.valueOf(label.toUpperCase());
	}

	public Vector3d getGlobalPosition() {
		return ServerConfig.getFlagGlobalPosition(this);
	}
}
