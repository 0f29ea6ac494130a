/*
 * Static 2D geometry helpers that use only the x and y of vecmath tuples, with angles in degrees.
 * Line stores A*x + B*y + C = 0 with B = -1 for sloped lines and B = 0 for vertical ones, so slope
 * and intercept are recovered as -A/B and -C/B. The nearest point on a line is found by building a
 * perpendicular through the point and intersecting the two lines. The angle helpers map angles
 * into 0..360 and pick the shorter turn in -180..180. roughEqual with a 0.01 tolerance decides the
 * vertical and parallel cases.
 */
package edu.syveria.younger.util;

import java.util.Collection;

import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * 几何计算的工具
 * 
 */
public class GeometryUtil {

	public static class Line {
		/** A*x + B*y + C = 0 */
		public double A, B, C;

		/**
		 * y = k*x + b is stored as k*x - y + b = 0.
		 */
		public Line(final double k, final double b) {
			this.A = k;
			this.B = -1.0;
			this.C = b;
		}

		public Line(final Tuple2d a, final Tuple2d b) {
			// Points whose x values differ by less than 0.01 give the vertical line x = a.x: (2,1)
			// and (2,5) give A=1, B=0, C=-2. Otherwise (0,1) and (2,5) give k=2 and b=1.
			if (roughEqual(a.x, b.x, 0.01)) {
				this.A = 1.0;
				this.B = 0.0;
				this.C = -a.x;
			} else {
				final double k = (a.y - b.y) / (a.x - b.x);
				final double _b = a.y - k * a.x;
				this.A = k;
				this.B = -1.0;
				this.C = _b;
			}
		}

		public Line(final Tuple3d a, final Tuple3d b) {
			this(new Vector2d(a.x, a.y), new Vector2d(b.x, b.y));
		}

		public double getK() {
			// A vertical line reports an infinite slope.
			if (roughEqual(this.B, 0.0, 0.01)) {
				return Double.POSITIVE_INFINITY;
			}
			return -this.A / this.B;
		}

		public double getB() {
			if (roughEqual(this.B, 0.0, 0.01)) {
				// For a vertical line the intercept is undefined, and 0 is returned.
				return 0;
			}
			return -this.C / this.B;
		}

		@Override
		public String toString() {
			return String.format("%.2fx+%.2fy+%.2f=0", this.A, this.B, this.C);
		}

		public double resolveY(final double x) {
			if (roughEqual(this.B, 0.0, 0.01)) {
				// A vertical line has no single y for a given x.
				return Double.NaN;
			}
			return (-this.A * x - this.C) / this.B;
		}

		public Vector2d getNearestPointFrom(final Tuple3d point) {
			return getNearestPointFrom(new Vector2d(point.x, point.y));
		}

		public Line getPerpendicularLine(final Tuple2d v) {
			// atan2(-A, B) is the line's direction. Adding 90 degrees and taking the tangent gives
			// the perpendicular slope: for y = x, atan2(-1, -1) is -135 degrees, plus 90 is -45,
			// so the slope is -1. For a horizontal line the tangent is huge but finite, not
			// infinite.
			final double angle = Math.atan2(-A, B) + Math.PI / 2;
			final double k = Math.tan(angle);
			final double b = v.y - k * v.x;
			return new Line(k, b);
		}

		public Vector2d getIntersectPoint(final Line other) {
			final double k1 = getK();
			final double k2 = other.getK();
			// A vertical line fixes x, and the other line gives y there. Returns null if both lines
			// are vertical or the slopes differ by less than 0.01.
			if (Double.isInfinite(k1) && !Double.isInfinite(k2)) {
				return new Vector2d(-this.C / this.A, other.resolveY(-this.C / this.A));
			} else if (Double.isInfinite(k2) && !Double.isInfinite(k1)) {
				return other.getIntersectPoint(this);
			}
			if (Double.isInfinite(k1) || Double.isInfinite(k2)) {
				return null;
			}
			final double b1 = getB();
			final double b2 = other.getB();
			final double down = k1 - k2;
			if (roughEqual(down, 0.0, 0.01)) {
				return null;
			}
			// Solves k1*x + b1 = k2*x + b2.
			final double x = (b2 - b1) / down;
			final double y = k1 * x + b1;
			return new Vector2d(x, y);
		}

		public Vector2d getNearestPointFrom(final Tuple2d v) {
			final Line l = getPerpendicularLine(v);
			return getIntersectPoint(l);
		}
	}

	/**
	 * <pre>
	 * 在一个以原点为中心的单位圆中.
	 *               P1
	 *              /
	 *   P4 -------O--------- P3 
	 *           /
	 *         P2
	 * P3到P4这个方向被标定为0度.
	 * P1到P2为方向为180度或者-180度.
	 * P1处在从P3到P4两点组成的直线的左上方.为90度
	 * P2处在从P3到P4两点组成的直线的左下方.为-90度
	 * P3到P1为45度
	 * P4到P1为135度
	 * P4到P2为-135度
	 * P3到P2为-45度
	 * </pre>
	 * 
	 * @param from
	 * @param to
	 * @return 将角度from变为角度to的方向和需要转过的角度
	 */
	public static double angleDistance(double from, double to) {
		// After mapping, the raw difference lies in -360..360 and is folded into -180..180: from
		// 350 to 10 gives -340, which becomes 20.
		from = normalizeAngleIn360(from);
		to = normalizeAngleIn360(to);
		double diff = to - from;
		if (diff > 180) {
			diff = diff - 360;

		} else if (diff < -180) {
			diff = diff + 360;

		}
		return diff;
	}

	/**
	 * 从twoResults中抽取与avg更符合的那个结果，放到retv中
	 * @param retv
	 * @param twoResults
	 * @param avg
	 */
	public static final void extractTwoResult(final Collection<Vector3d> retv, final Collection<TriangleUtil.TwoResultException> twoResults, final Vector3d avg) {
		// Keeps the candidate closer to avg in x and y; on a tie, Result2 is kept.
		for (final TriangleUtil.TwoResultException e : twoResults) {
			final double d1 = distance2d(avg, e.Result1);
			final double d2 = distance2d(avg, e.Result2);
			if (d1 < d2) {
				retv.add(e.Result1);
			} else {
				retv.add(e.Result2);
			}
		}
	}

	public static final double normalizeAngleIn360(double angle) {
		// Only one turn is added, so inputs of -360 or more land in 0..360: -90 gives 270 and 450
		// gives 90, but -450 gives -90.
		angle = (angle + 360) % 360;
		return angle;
	}

	public static final double distance2d(final Vector3d a, final Vector3d b) {
		final double diffx = a.x - b.x;
		final double diffy = a.y - b.y;
		return Math.sqrt(diffx * diffx + diffy * diffy);
	}

	/**
	 * 计算从当前朝向转向目标位置需要转过的角度（单位为角度）
	 * 
	 * @param selfPosition
	 * @param orientation
	 * @param targetPosition
	 * @return
	 */
	public static final double getTurnAngle(final Vector3d selfPosition, final double orientation, final Vector3d targetPosition) {
		// 目标方向的单位向量
		final Vector2d t = new Vector2d(targetPosition.x - selfPosition.x, targetPosition.y - selfPosition.y);
		t.normalize();
		// A target at the player's own x and y gives a zero vector, which normalize turns into
		// NaN.
		if (VectorUtil.containsNaN(t)) {
			return Double.NaN;
		}

		// 朝向方向的单位向量
		final Vector2d o = new Vector2d(Math.cos(Math.toRadians(orientation)), Math.sin(Math.toRadians(orientation)));

		// 外积, 结果可以判断角度的正负号
		Vector3d result = new Vector3d();
		result.cross(new Vector3d(o.x, o.y, 0), new Vector3d(t.x, t.y, 0));

		// 目标向量角度-朝向方向的角度=需要转动的角度
		double angle = getVectorAngle(t) - orientation;

		// 反转角度方向
		if (result.z < 0.0) {
			// With orientation 0 and target direction (0,-1), the target angle is 270 and the
			// cross product's z is -1, so the result is 270 - 360 = -90.
			angle = angle - 360;
		}
		// 如果angle>360，说明需要顺时针转一圈
		if (angle > 360) {
			angle -= 360.0;
		} else if (angle < -360) {
			angle += 360.0;
		}

		// 如果是负数，并且顺时针转过来比逆时针转过去更快，则修正角度。同样，反过来也是如此修正。
		// 这种逻辑下，角度范围为0~ 180~ -180（左侧即为180到-180的范围）
		if (angle > 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}

		return angle;
	}

	/**
	 * 计算一个二维向量相对X正方向逆时针旋转的角度.
	 * @param vec
	 * @return 正值 角度值
	 */
	public static final double getVectorAngle(final Vector2d vec) {
		double retv = 0.0;
		// atan2 of the absolute values gives 0..90, then the quadrant picks 360 minus it, 180
		// minus it or 180 plus it. (-1,-1) gives 225, (0,1) gives 90, (0,-1) gives 270 and (0,0)
		// gives 180.
		retv = Math.toDegrees(Math.atan2(Math.abs(vec.y), Math.abs(vec.x)));
		if (vec.x > 0.0) {
			// 第一、四象限
			if (vec.y < 0.0) {
				retv = 360.0 - retv;
			}
		} else {
			// 第二、三象限

			if (vec.y > 0.0) {
				retv = 180.0 - retv;
			} else {
				retv = 180.0 + retv;
			}
		}
		return retv;
	}

	public static boolean roughEqual(final double a, final double b, final double thredhold) {
		// The comparison is strict, so a difference of exactly the threshold does not count as
		// equal.
		if (Math.abs(a - b) < thredhold) {
			return true;
		}
		return false;
	}

}
