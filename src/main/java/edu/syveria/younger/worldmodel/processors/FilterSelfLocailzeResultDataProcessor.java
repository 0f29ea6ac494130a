/*
 * Smooths the cached own-position history into a single estimate. Positions come from the tree in
 * ascending time order. Each step mixes 20% of a position with 80% of the filtered positions that
 * follow it. For three positions p1, p2, p3 (oldest first), the result is 0.2p1+0.16p2+0.64p3, so
 * newer positions weigh more and the weights sum to 1.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class FilterSelfLocailzeResultDataProcessor implements
		IWorldModelDataProcessor {

	@Inject
	private CachedLocalizeDataProcessor cachedLocalizeDataProcessor;

	public static class FilterSelfLocailzeResult implements IDataProcessorResult {
		private static final long serialVersionUID = -1608187634502289326L;
		public Vector3d FilterLocalResult = new Vector3d();
	}

	private FilterSelfLocailzeResult result = new FilterSelfLocailzeResult();

	@Override
	public void onUpdate(WorldModelData data) {
		CachedLocalizeDataProcessor.CachedLocalizeResult cachedResult = (CachedLocalizeDataProcessor.CachedLocalizeResult) cachedLocalizeDataProcessor.getLastResult();
		List<Vector3d> positionList = new ArrayList<>(cachedResult.PlayerPositionTree.values());
		// With no cached position, the previous filtered result is kept.
		if (positionList.isEmpty()) {
			return;
		}
		Iterator<Vector3d> iterator = positionList.iterator();
		Vector3d first = iterator.next();

		result.FilterLocalResult = doFilter(first, iterator);
	}

	private Vector3d doFilter(Vector3d first, Iterator<Vector3d> iterator) {
		// The newest position is returned unchanged and is the base of the recursion. Depth equals
		// the number of cached positions, at most 10.
		if (!iterator.hasNext()) {
			return first;
		}
		Vector3d nextVector = iterator.next();
		Vector3d nextAfterFilter = doFilter(nextVector, iterator);
		Vector3d middleResult = new Vector3d();
		middleResult.x = first.x * 0.2 + nextAfterFilter.x * 0.8;
		middleResult.y = first.y * 0.2 + nextAfterFilter.y * 0.8;
		middleResult.z = first.z * 0.2 + nextAfterFilter.z * 0.8;
		return middleResult;
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
