/*
 * Base strategy holding the behavior executor, which subclasses fetch to register completion
 * listeners; it starts null, so setExecutor must be called first.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.IBehaviorExecutor;
import edu.syveria.younger.brain.IBrainStrategy;

public abstract class AbstractBrainStrategy implements IBrainStrategy{
	
	protected IBehaviorExecutor executor = null;
	
	public IBehaviorExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(IBehaviorExecutor executor) {
		this.executor = executor;
	}
}
