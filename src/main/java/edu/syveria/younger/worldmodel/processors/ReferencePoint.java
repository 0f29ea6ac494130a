/*
 * Holds a flag's type, its known global position and where it was seen in polar form.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.worldmodel.FlagType;

import javax.vecmath.Vector3d;

public class ReferencePoint {
	public Vector3d GlobalPosition;
	public Vector3d SeenPolar;
	public FlagType Flag;
	@Override
	public String toString() {
		return String.format("[Seen %s Global %s]", SeenPolar.toString(), GlobalPosition.toString());
	}
}
