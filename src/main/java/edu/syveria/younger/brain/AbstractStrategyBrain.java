/*
 * Builds the think result from an ordered list of strategies in two passes, so every strategy is
 * prepared before any is asked whether it is active.
 */
package edu.syveria.younger.brain;

import edu.syveria.younger.behavior.IBehavior;

import java.util.ArrayList;
import java.util.List;

import org.nutz.log.Logs;

public abstract class AbstractStrategyBrain extends AbstractBehaviorBrain {
	abstract protected List<IBrainStrategy> getStrategies();

	@Override
	public List<IBehavior> think() {
		List<IBehavior> retv = new ArrayList<IBehavior>();
		// Strategies without an executor get the brain's own here, so process can rely on one
		// being set; getStrategies must return the same list in both passes.
		for (IBrainStrategy s : getStrategies()) {
			if (s.getExecutor() == null) {
				s.setExecutor(getExecutor());
			}
			s.preProcess();
		}
		// Active strategies add their process results in list order, so earlier strategies'
		// behaviors run first.
		for (IBrainStrategy s : getStrategies()) {
			if (s.isActived()) {
				Logs.get().debugf("%s Is Actived", s.getClass().getSimpleName());
				retv.addAll(s.process());
			}// end-of-if-isActived
		}// end-of-foreach
		return retv;
	}// end-of-think
}
