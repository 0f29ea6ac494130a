/*
 * Base for composite behaviors: perform fetches the BehaviorManager from the Ioc container on the
 * first call only, then hands over to doPerform. Such behaviors report no affect and count as
 * running while incomplete.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;

import org.nutz.ioc.Ioc;

abstract public class AbstractComplexBehavior implements IBehavior {
	protected BehaviorManager behaviorManager = null; 
	@Override
	public void perform(Ioc ioc) {
		if(behaviorManager == null)
			behaviorManager = ioc.get(BehaviorManager.class);
		doPerform(ioc);
	}
	
	/**
	 * planning
	 * @param ioc
	 */
	abstract protected void doPerform(Ioc ioc);
	
	@Override
	final public IBehaviorAffect getAffect() {
		return null;
	}

	@Override
	final public boolean isRunning() {
		return !isComplete();
	}
	

}
