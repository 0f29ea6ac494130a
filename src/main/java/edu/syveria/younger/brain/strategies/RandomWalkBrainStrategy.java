/*
 * Sends the robot to one fixed point by returning the complex/GoToThePosition behavior each cycle
 * until the executor reports it complete, then returns empty lists. It stands aside while the
 * go-home or get-up strategy is active. A completion listener, added once to the executor, sets
 * the shared behaviorComplete flag.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.complex.GoToThePositionBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class RandomWalkBrainStrategy extends AbstractBrainStrategy {
	@Inject
	BrainStrategyList brainStrategyList;

	@Inject
	GoHomeBrainStrategy goHomeBrainStrategy;

	@Inject
	CachedLocalizeDataProcessor cachedLocalizeDataProcessor;

	@Inject
	GetUpBrainStrategy getUpBrainStrategy;
	@Inject
	BehaviorManager behaviorManager;

	@Inject
	StareAtBallBrainStrategy stareAtBallBrainStrategy;

	@Inject
	WorldModelData worldModelData;

	public void onCreate() {
		brainStrategyList.add(this);
		org.apache.log4j.Logger.getLogger(getClass()).setLevel(org.apache.log4j.Level.DEBUG);
	}

	GoToThePositionBehavior behavior = null;
	List<IBehavior> list = new ArrayList<IBehavior>();
	boolean behaviorComplete = false;
	boolean completeEventListenerSetted = false;

	@Override
	public boolean isActived() {
		if (goHomeBrainStrategy.isActived() || getUpBrainStrategy.isActived())
			return false;
		return true;
	}

	@Override
	public void preProcess() {
	}

	@Override
	public List<IBehavior> process() {
		// getExecutor() may be null on early calls, so the listener is attached on the first call
		// where it exists; completeEventListenerSetted prevents adding it twice.
		if (!completeEventListenerSetted && getExecutor() != null) {
			getExecutor().addCompleteEventListener(new IListener<IBehavior>() {
				@Override
				public void onUpdate(IBehavior data) {
					// Compared by identity, so completions of other behaviors are ignored.
					if (data == behavior) {
						behaviorComplete = true;
					}
				}
			});
			completeEventListenerSetted = true;
		}

		// Fetched and positioned lazily on the first call; the cast throws if that name maps to
		// another behavior type.
		if (behavior == null) {
			behavior = (GoToThePositionBehavior) behaviorManager.getBehaviorByName("complex/GoToThePosition");
			behavior.setPosition(-8, 3, -30);
			list.add(behavior);
		}
		
		// behaviorComplete is never reset, so after arrival every later call yields an empty list.
		if(!behaviorComplete) return list;
	
		return new ArrayList<IBehavior>();
	}

}
