/*
 * Static vector helpers used in localisation. They turn polar readings (distance, horizontal
 * angle, vertical angle, in degrees) into x-y-z coordinates, and measure the distance and turn
 * angle between two seen polars. They also average points, including the in-field candidates
 * carried by TriangleUtil.TwoResultException.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.configs.ServerConfig;

import java.util.Collection;

import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class VectorUtil {
	/**
	 * @param polar polar coordinate
	 * @return Corresponding coordinate on x, y, z axis
	 */
	public final static Vector3d polar2Coordinate(Vector3d polar) {
		Vector3d retv = new Vector3d();
		// Example: polar (2, 90, 0) gives x = 2·cos0·cos90 ≈ 0, y = 2, z = 0; the vertical angle
		// scales both horizontal parts by its cosine.
		retv.x = polar.x * Math.cos(polar.z * Math.PI / 180.0) * Math.cos(polar.y * Math.PI / 180.0);
		retv.y = polar.x * Math.cos(polar.z * Math.PI / 180.0) * Math.sin(polar.y * Math.PI / 180.0);
		retv.z = polar.x * Math.sin(polar.z * Math.PI / 180.0);
		return retv;
	}
	public static double getHorizontalAngleFromTwoPolar(Vector3d seenPolar, Vector3d seenPolar2) {
		return getHorizontalAngleFromTwoCoordinate(polar2Coordinate(seenPolar), polar2Coordinate(seenPolar2));
	}

	public static double getHorizontalAngleFromTwoCoordinate(Vector3d from, Vector3d to) {

		return GeometryUtil.getTurnAngle(from, 0, to);
	}

	public final static double getDistanceFromTwoPolar(Vector3d polar1, Vector3d polar2) {

		double retv = 0.0;

		Vector3d a = polar2Coordinate(polar1);
		Vector3d b = polar2Coordinate(polar2);

		double diffx = a.x - b.x;
		double diffy = a.y - b.y;
		double diffz = a.z - b.z;
		retv = Math.sqrt(diffx * diffx + diffy * diffy + diffz * diffz);
		return retv;
	}

	public final static Vector3d getAverage(Collection<Vector3d> vectors) {
		Vector3d average = new Vector3d(0, 0, 0);
		for (Vector3d v : vectors) {
			average.x = average.x + v.x;
			average.y = average.y + v.y;
			average.z = average.z + v.z;
		}
		// An empty collection skips the division and returns (0,0,0) rather than NaN.
		if (vectors.isEmpty() == false) {
			double sz = vectors.size();
			average.x = average.x / sz;
			average.y = average.y / sz;
			average.z = average.z / sz;
		}
		return average;
	}

	public final static boolean containsNaN(Tuple3d vec) {
		if (Double.isNaN(vec.x) || Double.isNaN(vec.y) || Double.isNaN(vec.z)) {
			return true;
		} else {
			return false;
		}
	}

	public final static boolean containsNaN(Tuple2d vec) {
		if (Double.isNaN(vec.x) || Double.isNaN(vec.y)) {
			return true;
		} else {
			return false;
		}
	}
	public static Vector3d getAverageByTwoResult(Collection<TriangleUtil.TwoResultException> twoResults) {
		Vector3d vec = new Vector3d(0, 0, 0);
		int count = 0;
		// Only points inside the field count towards the average
		for (TriangleUtil.TwoResultException e : twoResults) {
			// Both candidates of each pair are offered, and each in-field one counts once; one
			// pair with a single in-field point averages to that point.
			count = appendPoint(vec, count, e.Result1);
			count = appendPoint(vec, count, e.Result2);
		}
		// Returns null when no candidate lies in the field, unlike getAverage, which returns zero.
		if (count == 0) {
			return null;
		}
		vec.x = vec.x / count;
		vec.y = vec.y / count;
		vec.z = vec.z / count;
		return vec;
	}
	/**
	 * Adds r to vec in place when it lies in the field and returns the new count; the caller must
	 * reassign count because ints pass by value.
	 */
	private static int appendPoint(Vector3d vec, int count, Vector3d r) {
		if (ServerConfig.pointInField(r)) {
			vec.x = vec.x + r.x;
			vec.y = vec.y + r.y;
			vec.z = vec.z + r.z;
			count++;
		}
		return count;
	}
}
