package edu.syveria.younger.brain.formation;

import edu.syveria.younger.brain.PlayerType;

import javax.vecmath.Vector3d;

public class Formation implements IFormation {
	private int number;

	public Formation(int number) {
		this.number = number;
	}

	@Override
	public int getNo() {
		return number;
	}

	@Override
	public Vector3d getHomePosition() {
		// A new vector per call, so callers may change the result without affecting later calls.
		Vector3d homePosition = new Vector3d();
		switch (number) {
		case 1:
			homePosition.x = -14;
			homePosition.y = 0;
			homePosition.z = 0;
			break;
		case 2:
			homePosition.x = -10;
			homePosition.y = -6;
			// z is an angle in degrees: atan gives radians and /PI*180 converts; e.g. atan(5/3) ≈
			// 59.04°, so z ≈ 30.96. The 5.0 keeps the division in floating point, where 5/3 would
			// give 1.
			homePosition.z = 90 - ((Math.atan(5.0 / 3) / Math.PI) * 180);
			break;
		case 3:
			homePosition.x = -10;
			homePosition.y = -2;
			homePosition.z = 90 - ((Math.atan(5.0 / 1) / Math.PI) * 180);
			break;
		case 4:
			homePosition.x = -10;
			homePosition.y = 2;
			// Points on the positive-y side use 270 plus the angle instead of 90 minus it, e.g.
			// atan(5) ≈ 78.69°, giving z ≈ 348.69.
			homePosition.z = 270 + ((Math.atan(5.0 / 1) / Math.PI) * 180);
			break;
		case 5:
			homePosition.x = -10;
			homePosition.y = 6;
			homePosition.z = 270 + ((Math.atan(5.0 / 3) / Math.PI) * 180);
			break;
		case 6:
			homePosition.x = -5;
			homePosition.y = -6;
			homePosition.z = 90 - ((Math.atan(5.0 / 6) / Math.PI) * 180);
			break;
		case 7:
			homePosition.x = -5;
			homePosition.y = -2;
			homePosition.z = 90 - ((Math.atan(5.0 / 2) / Math.PI) * 180);
			break;
		case 8:
			homePosition.x = -5;
			homePosition.y = 2;
			homePosition.z = 270 + ((Math.atan(5.0 / 2) / Math.PI) * 180);
			break;
		case 9:
			homePosition.x = -5;
			homePosition.y = 6;
			homePosition.z = 270 + ((Math.atan(5.0 / 6) / Math.PI) * 180);
			break;
		case 10:
			// -sqrt(2) on both axes puts this point at distance 2 from the origin.
			homePosition.x = -Math.sqrt(2);
			homePosition.y = -Math.sqrt(2);
			homePosition.z = 45;
			break;
		case 11:
			homePosition.x = -0.18;
			homePosition.y = -0.08;
			homePosition.z = 45;
			break;
		default:
			break;
		}
		return homePosition;
	}

	@Override
	public double getLines() {
		double lineX = 0;
		switch (number) {
		case 1:
			lineX = -13;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			lineX = -5;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
			lineX = 0;
			break;
		case 10:
		case 11:
			lineX = 16;
			break;
		default:
			break;
		}
		return lineX;
	}

	@Override
	public PlayerType getPlayerType() {
		// Stays null for unknown numbers, which compare as non-forward in getDefenseBeamPosition.
		PlayerType player = null;
		switch (number) {
		case 1:
			player = PlayerType.Goalkeeper;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			player = PlayerType.Back;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
			player = PlayerType.CenterBack;
			break;
		case 10:
		case 11:
			player = PlayerType.Forward;
			break;
		default:
			break;
		}
		return player;
	}

	@Override
	public Vector3d getAttackBeamPosition() {
		return getHomePosition();
	}

	@Override
	public Vector3d getDefenseBeamPosition() {
		// Only numbers 10 and 11 reach the switch; every other number, unknown ones included,
		// returns its home point, which for an unknown number is a zero vector.
		if (getPlayerType() != PlayerType.Forward) {
			return getHomePosition();
		}
		Vector3d retv = new Vector3d();
		switch (number) {
		case 10:
			retv.x = -2;
			retv.y = -2;
			retv.z = 45;
			break;

		case 11:
			retv.x = -2;
			retv.y = 2;
			// Number 11 mirrors number 10 across the x axis: y and z change sign.
			retv.z = -45;
			break;

		default:
			break;
		}
		return retv;
	}

}
