/*
 * Contract for a processor that is notified with each new WorldModelData and exposes its most
 * recent result.
 */
package edu.syveria.younger.worldmodel;

import edu.syveria.younger.util.IListener;

public interface IWorldModelDataProcessor extends IListener<WorldModelData> {

	@Override
	public void onUpdate(WorldModelData data);

	public IDataProcessorResult getLastResult();
}
