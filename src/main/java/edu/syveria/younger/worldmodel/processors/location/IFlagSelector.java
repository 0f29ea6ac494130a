/*
 * Declares how visible flags are enumerated: each select method walks a WorldModelData's flags and
 * passes every single flag, pair or triple to its matching callback interface.
 */
package edu.syveria.younger.worldmodel.processors.location;

import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.ReferencePoint;

public interface IFlagSelector {
	public void select2Flag(WorldModelData dat, TwoFlagCallback cb);
	
	public void select3Flag(WorldModelData dat, ThreeFlagCallback cb);
	
	public void select1Flag(WorldModelData dat, OneFlagCallback cb);
	
	
	public interface TwoFlagCallback{
		public void handle(ReferencePoint f1, ReferencePoint f2);
	}

	public interface ThreeFlagCallback {
		public void handle(ReferencePoint f1, ReferencePoint f2, ReferencePoint f3);
	}
	
	public interface OneFlagCallback {
		public void handle(ReferencePoint flag);
	}
}
