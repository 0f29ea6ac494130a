/*
 * Hands the flags currently in VisionFlags to a callback as single flags, pairs or triples. Each
 * flag becomes a ReferencePoint that joins its global position to its seen polar values. Index
 * loops with i < j < k deliver each unordered combination once, in key-set order.
 */
package edu.syveria.younger.worldmodel.processors.location;

import edu.syveria.younger.worldmodel.FlagType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.ReferencePoint;

import java.util.Set;

import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class BaseFlagSelector implements IFlagSelector {

	@Override
	public void select2Flag(WorldModelData dat, TwoFlagCallback cb) {
		// The keys are copied to an array so they can be indexed; 4 flags give 6 pairs, and fewer
		// than 2 give none.
		FlagType[] flags = dat.VisionFlags.keySet().toArray(new FlagType[0]);
		for(int i = 0; i < flags.length; i++)
			for(int j = i + 1; j < flags.length; j++) {
				FlagType f1 = flags[i];
				FlagType f2 = flags[j];
				cb.handle(getReferencePoint(f1, dat), getReferencePoint(f2, dat));
			}
	}
	/**
	 * 根据World type 产生{@link ReferencePoint}
	 */
	protected ReferencePoint getReferencePoint(FlagType type, WorldModelData dat) {
		// A new object on every call lets a callback keep the point without later calls changing
		// it.
		ReferencePoint point = new ReferencePoint();
		point.GlobalPosition = type.getGlobalPosition();
		point.SeenPolar = dat.VisionFlags.get(type);
		point.Flag = type;
		return point;
	}

	@Override
	public void select3Flag(WorldModelData dat, ThreeFlagCallback cb) {
		// 4 flags give 4 triples, and fewer than 3 produce no calls.
		FlagType[] flags = dat.VisionFlags.keySet().toArray(new FlagType[0]);
		for(int i = 0; i < flags.length; i++)
			for(int j = i + 1; j < flags.length; j++)
				for(int k = j + 1; k < flags.length; k++) {
					cb.handle(getReferencePoint(flags[i], dat), getReferencePoint(flags[j], dat), getReferencePoint(flags[k], dat));
				}
	}

	@Override
	public void select1Flag(WorldModelData dat, OneFlagCallback cb) {
		Set<FlagType> flags = dat.VisionFlags.keySet();
		for(FlagType flag : flags) {
			cb.handle(getReferencePoint(flag, dat));
		}
	}
	
}
