/*
 * Tests geometry helpers on points in the z = 0 plane: the nearest point on a line, and placing a
 * point from two or three flags whose distances are known.
 */
package edu.syveria.younger.util;

import static org.junit.Assert.assertEquals;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class GeometryUtilTest {
	/**
	 * Fills only the global position, at height 0, and the measured distance.
	 */
	private static TriangleData flag(double x, double y, double distance) {
		TriangleData d = new TriangleData();
		d.GlobalPosition = new Vector3d(x, y, 0);
		d.Distance = distance;
		return d;
	}

	@Test
	public void nearestPointOnAVerticalLine() {
		// The line through (3,0) and (3,5) is x = 3, so (1,2) projects straight across to (3,2).
		Vector2d p = new GeometryUtil.Line(new Vector2d(3, 0), new Vector2d(3, 5)).getNearestPointFrom(new Vector2d(1, 2));
		assertEquals(3, p.x, 1e-9);
		assertEquals(2, p.y, 1e-9);
	}

	@Test
	public void twoFlagsTooFarApartPlaceThePointAtTheFirstRadius() {
		// The flags are 10 apart, but the radii 3 and 4 add up to only 7, so the circles never
		// meet. The expected point lies 3 from the first flag, towards the second.
		Vector3d p = TriangleUtil.triangleWith2Flag(flag(0, 0, 3), flag(10, 0, 4), 0);
		assertEquals(3, p.x, 1e-9);
		assertEquals(0, p.y, 1e-9);
	}

	@Test
	public void threeFlagsInGeneralPositionAreSolved() throws Throwable {
		// (2,2) is exactly √8 from (0,0), √5 from (4,1) and √10 from (1,5), so all three distances
		// agree on it.
		Vector3d p = TriangleUtil.triangleWith3Flag(flag(0, 0, Math.sqrt(8)), flag(4, 1, Math.sqrt(5)),
				flag(1, 5, Math.sqrt(10)), 0);
		assertEquals(2, p.x, 1e-9);
		assertEquals(2, p.y, 1e-9);
	}
}
