/*
 * Holds one snapshot of perceived data, including game state, joint angles, foot forces, seen
 * flags, lines and players, ball vector and inertial readings. The processors read these public
 * fields directly on each update.
 */
package edu.syveria.younger.worldmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class WorldModelData {
	public double Time;

	public GameState GameState = new GameState();

	public Map<JointType, Double> joints = new HashMap<>();

	/**
	 * Starts as null, unlike the other collections, so readers must check it before use.
	 */
	public Map<BodyPart, ForceResistance> FootForce = null;

	public Map<FlagType, Vector3d> VisionFlags = new HashMap<>();

	public List<VisionLine> Lines = new ArrayList<>();

	public List<VisionPlayer> Players = new ArrayList<>();

	/**
	 * BallLocalizeDataProcessor treats a null ball as "not seen" and marks its result as invalid.
	 */
	public Vector3d ball = new Vector3d();

	public Vector3d Gyro = new Vector3d();

	public Vector3d Acceler = new Vector3d();

	public Vector3d BallposSave = new Vector3d();

	public Vector3d MyPos = new Vector3d();

	public static enum TeamSide {
		Left, Right
	}

	/**
	 * Each part carries a fixed integer index from 0 to 4, which getIndex returns.
	 */
	public static enum BodyPart {
		HEAD(0), RLOWERARM(1), LLOWERARM(2), RFOOT(3), LFOOT(4);

		private int member;

		private BodyPart(int id) {
			member = id;
		}

		public int getIndex() {
			return member;
		}
	}

	/**
	 * Non-static inner class, so each instance is tied to the WorldModelData that created it.
	 */
	public class GameState {
		public double Time;
		public String PlayMode = "";
		public TeamSide Side = null;
		public int Number;
	}

	public static class ForceResistance {
		public Vector3d Center, Force;

		public ForceResistance(Vector3d c, Vector3d f) {
			Center = c;
			Force = f;
		}
	}

	public static class VisionLine {
		/**
		 * Both end vectors stay null until they are set.
		 */
		public Vector3d linePol1 = null, linePol2 = null;
	}

	public static class VisionPlayer {
		public String TeamName;
		public int Id;
		public Map<BodyPart, Vector3d> Parts = new HashMap<BodyPart, Vector3d>();
	}
}
