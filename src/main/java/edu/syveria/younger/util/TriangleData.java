package edu.syveria.younger.util;

import edu.syveria.younger.worldmodel.processors.ReferencePoint;

import javax.vecmath.Vector3d;

/**
 * The triangle data, that is, from a point, can get the position of the agent
 * and the polar. This class is used for triangle 2D or 3D
 */
public class TriangleData {
    public Vector3d GlobalPosition = new Vector3d();
    public double Distance;
    public double HorizontalAngle = 0.0;

    public TriangleData() {

    }
    public TriangleData(ReferencePoint p) {
        // SeenPolar.x is read as the distance and SeenPolar.y as the horizontal angle.
        this(p, p.SeenPolar.x, p.SeenPolar.y);
    }

    public TriangleData(ReferencePoint p, double distance, double horizontalAngle) {
        // Shares the reference point's vector instead of copying it.
        GlobalPosition = p.GlobalPosition;
        Distance = distance;
        HorizontalAngle = horizontalAngle;
    }

    @Override
    public String toString() {
        return String.format("TriangleData GP: %s, Distance %s", GlobalPosition, Distance);
    }
}
