package edu.syveria.younger.util;

import edu.syveria.younger.worldmodel.processors.ReferencePoint;

import javax.vecmath.Vector3d;

import org.nutz.log.Logs;

/**
 * Locates a point from flags with known global positions and measured distances: two flags
 * intersect circles in the x-y plane, three flags subtract sphere equations into linear ones.
 */
public class TriangleUtil {

	private static class TriangleException extends Exception {

		private static final long serialVersionUID = 3466265237854958175L;

	}
	/**
	 * Carries a result, not an error: two candidate points when only one coordinate besides z can
	 * be fixed. Extends Throwable, so catch (Exception) does not catch it.
	 */
	public static class TwoResultException extends Throwable {

		private static final long serialVersionUID = -7784765325581038470L;
		public Vector3d Result1;
		public Vector3d Result2;
		public TwoResultException(Vector3d a, Vector3d b) {
			Result1 = a;
			Result2 = b;
		}
		
	}
	/**
	 * A single shared instance, used only as an internal signal that a coefficient is zero or
	 * close to it.
	 */
	private static final TriangleException exception = new TriangleException();
	/**
	 * @param flag1
	 *            A known Flag Object
	 * @param flag2
	 *            A known Flag Object
	 * @param expectZ
	 *            The Z-Coordinate the agent is expected to stay
	 * @return The cross-point of the two circles chosen by the flag directions, or null if a direction exceeds 120
	 */
	public static Vector3d triangleWith2Flag(TriangleData flag1, TriangleData flag2, double expectZ) {
		return triangleWith2FlagDebug(flag1, flag2, expectZ, null);
	}

	public static Vector3d triangleWith2FlagDebug(TriangleData flag1, TriangleData flag2, double expectZ, Vector3d expectPos) {
		double flag1Direction = flag1.HorizontalAngle;
		double flag2Direction = flag2.HorizontalAngle;
		// The check is one-sided: only angles above 120 reject the pair.
		if (flag1Direction > 120.0 || flag2Direction > 120.0) {
			return null;
		}
		double r1 = flag1.Distance;
		double r2 = flag2.Distance;
		double x1 = flag1.GlobalPosition.x;
		double x2 = flag2.GlobalPosition.x;
		double y1 = flag1.GlobalPosition.y;
		double y2 = flag2.GlobalPosition.y;
		// Distance from COS of LOCAL x-y system
		double dist2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		// Root to get the distance
		double dist = Math.sqrt(dist2); // d
		// The direction from flag 1 to flag 2 keeps the true distance, even when dist is replaced
		// below.
		double flagDist = dist;
		// Process abnormal cases
		if (dist > r1 + r2) {
			// Two circle is making contact or parted
			// Put the intersection on the line of two points
			dist = r1 + r2;
			// Circles too far apart: with d = r1 + r2, a becomes r1 and h becomes 0, so the result
			// lies on the line between the flags. E.g. r1=3, r2=4, d=10 becomes d=7,
			// a=(9-16+49)/14=3.
			dist2 = dist * dist;
		} else if (r1 > r2 && dist + r2 < r1) {
			// Circle of r2 is absolutely contain by circle of r1
			// Put the intersection on the line that is a tangent
			// of circle of r1, which also cross the center of circle 2
			// Process the intersection to the x of the center of circle o
			dist = r1 - r2;
			// Circle 2 inside circle 1: d = r1 - r2 also gives a = r1 and h = 0.
			dist2 = dist * dist;
		} else if (r2 > r1 && dist + r1 < r2) {
			// circle2 contain circle1, process x to the center of r1
			dist = r2 - r1;
			// Circle 1 inside circle 2: d = r2 - r1 gives a = -r1 and h = 0, a point on the line
			// beyond flag 1.
			dist2 = dist * dist;
		}
		
		double r1r1 = r1 * r1;
		double r2r2 = r2 * r2;
		// a is the distance from flag 1, along the line between the flags, to the foot of the
		// chord. Flags at the same x-y position make d zero and the result NaN or infinite.
		double a = (r1r1 - r2r2 + dist2) / (2 * dist);
		// h is the height of the triangle
		double h2 = r1 * r1 - a * a;
		//Process abnormal case
		
		double h = 0;
		// Rounding can leave h2 slightly below zero; clamping keeps sqrt from returning NaN.
		if (h2 < 0) {
			h = 0;
		} else {
			h = Math.sqrt(h2);
		}

		// Position after a / d
		double x3 = x1 + a * (x2 - x1) / flagDist;
		double y3 = y1 + a * (y2 - y1) / flagDist;

		// Use relative direction to normalize it
		flag1Direction = normalize(flag1Direction);
		flag2Direction = normalize(flag2Direction);
		double x, y;
		// The two intersections mirror each other across the line between the flags; the choice
		// depends only on which flag has the larger horizontal angle.
		if (flag1Direction > flag2Direction) {
			x = x3 + h * (y2 - y1) / dist;
			y = y3 - h * (x2 - x1) / dist;
		} else {
			x = x3 - h * (y2 - y1) / dist;
			y = y3 + h * (x2 - x1) / dist;
		}
		// Logs whether the first candidate (1) or the second (0) lies nearer to expectPos, next to
		// the angle comparison; the returned point is unaffected.
		if (expectPos != null) {
			double x_1, x_2, y_1, y_2;
			x_1 = x3 + h * (y2 - y1) / dist;
			x_2 = x3 - h * (y2 - y1) / dist;
			y_1 = y3 - h * (x2 - x1) / dist;
			y_2 = y3 + h * (x2 - x1) / dist;
			double d_1 = GeometryUtil.distance2d(expectPos, new Vector3d(x_1, y_1, 0));
			double d_2 = GeometryUtil.distance2d(expectPos, new Vector3d(x_2, y_2, 0));
			boolean ok = flag1Direction > flag2Direction;
			if (d_1 > d_2) {
				Logs.get().debugf("%f,%f,%s,0", flag1Direction, flag2Direction, ok);
			} else {
				Logs.get().debugf("%f,%f,%s,1", flag1Direction, flag2Direction, ok);
			}
		}
		return new Vector3d(x, y, expectZ);
	}

	private static double normalize(double direction) {
		return direction;
	}

	/**
	 * The set of param is a linear function without knowing one dimension
	 * 
	 * @param f1
	 * @param f2
	 * @param f3
	 * @param expectZ
	 * @throws TwoResultException
	 */
	public static Vector3d triangleWith3Flag(TriangleData f1, TriangleData f2, TriangleData f3, double expectZ) throws TwoResultException {
		double[] ball_param_1 = getBallParam(f1);
		double[] ball_param_2 = getBallParam(f2);
		double[] ball_param_3 = getBallParam(f3);
		// Subtracting two spheres cancels the squared terms, leaving a plane a·x + b·y + c·z = d;
		// with z fixed to expectZ each plane is a line in x and y.
		double[] linear_param_0 = substract(ball_param_1, ball_param_2);
		double[] linear_param_1 = substract(ball_param_1, ball_param_3);
		double x = 0, y = 0, z = 0;
		try {
			// A plane without a y term fixes x by itself; the other plane then gives y. If that
			// plane has no y term either, f1's sphere gives two y candidates.
			if (canResolveX(linear_param_0)) {
				x = resolveX(linear_param_0, expectZ);
				try {
					y = resolveY(linear_param_1, x, expectZ);
					z = expectZ;
				} catch (TriangleException e) {
					throw getResultByXZBall(x, expectZ, f1);
				}
			} else if (canResolveX(linear_param_1)) {
				x = resolveX(linear_param_1, expectZ);
				try {
					y = resolveY(linear_param_0, x, expectZ);
					z = expectZ;
				} catch (TriangleException e) {
					throw getResultByXZBall(x, expectZ, f1);
				}
			} else if (canResolveY(linear_param_0)) {
				// A plane without an x term fixes y; x comes from the other plane.
				y = resolveY(linear_param_0, expectZ);
				try {
					x = resolveX(linear_param_1, y, expectZ);
					z = expectZ;
				} catch (TriangleException e) {
					throw getResultByYZBall(y, expectZ, f1);
				}
			} else if (canResolveY(linear_param_1)) {
				y = resolveY(linear_param_1, expectZ);
				try {
					x = resolveX(linear_param_0, y, expectZ);
					z = expectZ;
				} catch (TriangleException e) {
					throw getResultByYZBall(y, expectZ, f1);
				}
			} else if (GeometryUtil.roughEqual(linear_param_0[0], linear_param_1[0], 0.01)) {
				// the second dimension differ
				double[] sub = substract(linear_param_1, linear_param_0);
				// Equal x coefficients: the difference of the two planes drops x and fixes y.
				double up = sub[3] - sub[2] * expectZ;
				double down = sub[1];
				if (GeometryUtil.roughEqual(down, 0.0, 0.01)) {
					// Also nearly zero y difference means the planes are parallel in x-y; the
					// outer catch turns this into null.
					throw exception;
				}
				y = up / down;
				try {
					x = resolveX(linear_param_0, y, expectZ);
				} catch (TriangleException e) {
					try {
						x = resolveX(linear_param_1, y, expectZ);
					} catch (TriangleException ne) {
						throw getResultByYZBall(y, expectZ, f1);
					}
				}
				z = expectZ;
			} else if (GeometryUtil.roughEqual(linear_param_0[1], linear_param_1[1], 0.01)) {
				// the first dimension differ
				double[] sub = substract(linear_param_1, linear_param_0);
				// Equal y coefficients: the difference drops y and fixes x.
				double up = sub[3] - sub[2] * expectZ;
				double down = sub[0];
				if (GeometryUtil.roughEqual(down, 0.0, 0.01)) {
					throw exception;
				}
				x = up / down;
				try {
					y = resolveY(linear_param_0, x, expectZ);
				} catch (TriangleException e) {
					try {
						y = resolveY(linear_param_1, x, expectZ);
					} catch (TriangleException ne) {
						throw getResultByXZBall(x, expectZ, f1);
					}
				}
				z = expectZ;
			} else {
				// Any other pair of planes is two linear equations in x and y, solved by Cramer's
				// rule; planes parallel in x-y return null through the outer catch.
				double det = linear_param_0[0] * linear_param_1[1] - linear_param_0[1] * linear_param_1[0];
				if (GeometryUtil.roughEqual(det, 0.0, 0.01)) {
					throw exception;
				}
				x = ((linear_param_0[3] - linear_param_0[2] * expectZ) * linear_param_1[1] - (linear_param_1[3] - linear_param_1[2] * expectZ) * linear_param_0[1]) / det;
				y = resolveY(linear_param_0, x, expectZ);
				z = expectZ;
			}

		} catch (TriangleException e) {
			return null;
		}
		return new Vector3d(x, y, z);
	}

	/**
	 * @param x
	 *            The determined x
	 * @param z
	 *            The determined z
	 * @param f1
	 *            Flag info
	 */
	private static TwoResultException getResultByXZBall(double x, double z, TriangleData f1) {
		// From f1's sphere with x and z fixed: (y - Cy)² = r² - (x - Cx)² - (z - Cz)². E.g. r=5, x
		// offset 3, z offset 0 gives y = Cy ± 4. A negative right side, from a noisy distance, is
		// taken as zero.
		double right = f1.Distance * f1.Distance - (f1.GlobalPosition.x - x) * (f1.GlobalPosition.x - x) - (f1.GlobalPosition.z - z) * (f1.GlobalPosition.z - z);
		right = Math.sqrt(Math.max(right, 0));
		double y1 = f1.GlobalPosition.y + right;
		double y2 = f1.GlobalPosition.y - right;
		return new TwoResultException(new Vector3d(x, y1, z), new Vector3d(x, y2, z));
	}

	/**
	 * @param y
	 *            The determined y
	 * @param z
	 *            The determined z
	 * @param f1
	 *            Flag info
	 */
	private static TwoResultException getResultByYZBall(double y, double z, TriangleData f1) {
		// Same as getResultByXZBall with the roles of x and y swapped.
		double right = f1.Distance * f1.Distance - (f1.GlobalPosition.y - y) * (f1.GlobalPosition.y - y) - (f1.GlobalPosition.z - z) * (f1.GlobalPosition.z - z);
		right = Math.sqrt(Math.max(right, 0));
		double x1 = right + f1.GlobalPosition.x;
		double x2 = f1.GlobalPosition.x - right;
		return new TwoResultException(new Vector3d(x1, y, z), new Vector3d(x2, y, z));
	}

	private static double resolveX(double[] linear_param_0, double y, double expectZ) throws TriangleException {
		double up = linear_param_0[3] - linear_param_0[1] * y - linear_param_0[2] * expectZ;
		double down = linear_param_0[0];
		// Tolerance here is 0.001; the other zero tests use 0.01 or exact equality.
		if (GeometryUtil.roughEqual(down, 0.0, 0.001)) {
			throw exception;
		}
		return up / down;
	}

	private static double resolveY(double[] linear_param_1, double expectZ) throws TriangleException {
		// Only an exact zero throws here.
		if (linear_param_1[1] == 0.0) {
			throw exception;
		}
		return (linear_param_1[3] - expectZ * linear_param_1[2]) / linear_param_1[1];
	}

	/**
	 * True when the plane has no x term, so it fixes y alone.
	 */
	private static boolean canResolveY(double[] linear_param_0) {
		return GeometryUtil.roughEqual(linear_param_0[0], 0.0, 0.01);
	}

	private static double resolveY(double[] linear_param_1, double x, double expectZ) throws TriangleException {
		double up = linear_param_1[3] - x * linear_param_1[0] - expectZ * linear_param_1[2];
		double down = linear_param_1[1];
		if (down == 0.0) {
			throw exception;
		}
		return up / down;
	}

	private static double resolveX(double[] linear_param_0, double expectZ) throws TriangleException {
		if (linear_param_0[0] == 0.0) {
			throw exception;
		}
		return (linear_param_0[3] - linear_param_0[2] * expectZ) / linear_param_0[0];
	}

	/**
	 * True when the plane has no y term, so it fixes x alone.
	 */
	private static boolean canResolveX(double[] linear_param_0) {
		return GeometryUtil.roughEqual(linear_param_0[1], 0.0, 0.01);
	}

	@SuppressWarnings("unused")
	private static void print(double[] linear_param_1) {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (int i = 0; i < linear_param_1.length; i++) {
			sb.append(String.format("%.2f", linear_param_1[i]));
			if (i != linear_param_1.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		System.out.println(sb.toString());
	}

	private final static double[] substract(double[] ball_param_1, double[] ball_param_2) {
		double retv[] = new double[ball_param_1.length];
		for (int i = 0; i < retv.length; i++) {
			retv[i] = ball_param_1[i] - ball_param_2[i];
		}
		return retv;
	}

	/**
	 * Sphere |P - C|² = r² expands to -2Cx·x - 2Cy·y - 2Cz·z + |P|² = r² - |C|², stored as [-2Cx,
	 * -2Cy, -2Cz, r² - |C|²].
	 */
	private final static double[] getBallParam(TriangleData f1) {
		double retv[] = new double[4];
		retv[0] = -2 * f1.GlobalPosition.x;
		retv[1] = -2 * f1.GlobalPosition.y;
		retv[2] = -2 * f1.GlobalPosition.z;
		retv[3] = f1.Distance * f1.Distance - f1.GlobalPosition.z * f1.GlobalPosition.z - f1.GlobalPosition.y * f1.GlobalPosition.y - f1.GlobalPosition.x * f1.GlobalPosition.x;
		return retv;
	}

	/**
	 * 2D
	 * 
	 * @param seenPolar
	 *            The SeenPolar A(x, y)
	 * @param expectZ
	 *            The expect z
	 */
	public static Vector3d triangleWithOneSeen2Flag(Vector3d seenPolar, ReferencePoint a, ReferencePoint b, double expectZ) {
		// Locates the point seen at seenPolar rather than the observer: each radius is that
		// point's distance to a flag, taken from both polars in the observer's frame.
		double d1 = VectorUtil.getDistanceFromTwoPolar(seenPolar, a.SeenPolar);
		double d2 = VectorUtil.getDistanceFromTwoPolar(seenPolar, b.SeenPolar);
		double ha1 = VectorUtil.getHorizontalAngleFromTwoPolar(seenPolar, a.SeenPolar);
		double ha2 = VectorUtil.getHorizontalAngleFromTwoPolar(seenPolar, b.SeenPolar);
		TriangleData td1 = new TriangleData(a, d1, ha1);
		TriangleData td2 = new TriangleData(b, d2, ha2);
		return triangleWith2Flag(td1, td2, expectZ);
	}

	/**
	 * 3D
	 * 
	 * @param seenPolar
	 *            The SeenPolar A(x, y)
	 * @param expectZ
	 *            The expect z
	 * @throws TwoResultException
	 */
	public static Vector3d triangleWithOneSeen3Flag(Vector3d seenPolar, ReferencePoint a, ReferencePoint b, ReferencePoint c, double expectZ) throws TwoResultException {
		double d1 = VectorUtil.getDistanceFromTwoPolar(seenPolar, a.SeenPolar);
		double d2 = VectorUtil.getDistanceFromTwoPolar(seenPolar, b.SeenPolar);
		double d3 = VectorUtil.getDistanceFromTwoPolar(seenPolar, c.SeenPolar);
		double ha1 = VectorUtil.getHorizontalAngleFromTwoPolar(seenPolar, a.SeenPolar);
		double ha2 = VectorUtil.getHorizontalAngleFromTwoPolar(seenPolar, b.SeenPolar);
		double ha3 = VectorUtil.getHorizontalAngleFromTwoPolar(seenPolar, c.SeenPolar);
		return triangleWith3Flag(new TriangleData(a, d1, ha1), new TriangleData(b, d2, ha2), new TriangleData(c, d3, ha3), expectZ);
	}
}
