/*
 * Chooses each cycle between looking around and staring at the ball. Two counters track
 * consecutive cycles without the ball or with too few flags. When either counter crosses its
 * limit, the stare behavior is force-stopped and the look-around list is returned until that
 * behavior completes. The strategy is inactive while get-up or go-home is active.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.LinkedList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.log.Logs;

@IocBean(create = "onCreate")
public class StareAtBallBrainStrategy extends AbstractBrainStrategy {

	@Inject
	GetUpBrainStrategy getUpBrainStrategy;

	@Inject
	GoHomeBrainStrategy goHomeBrainStrategy;

	@Inject
	BehaviorManager behaviorManager;

	@Inject
	BrainStrategyList brainStrategyList;

	public void onCreate() {
		brainStrategyList.add(this);
		// The null check makes the lookups run once; process returns these same single-element
		// list instances every cycle.
		if (stareAtBall == null) {
			stareAtBall = behaviorManager.getBehaviorByName("basic/StareAtBall");
			lookAround = behaviorManager.getBehaviorByName("basic/LookAround");
			lookAroundList.add(lookAround);
			stareBallList.add(stareAtBall);
		}
	}

	/**
	 * Consecutive cycles with at most two visible flags; reset to 0 when three or more are seen.
	 */
	private int flagCycle = 0;
	private static final int MaxFlagCycle = 100;
	/**
	 * Consecutive cycles with no ball seen; reset to 0 as soon as the ball is seen.
	 */
	private int ballCycle = 0;
	private static final int MaxBallCycle = 10;

	@Inject
	WorldModelData worldModelData;
	IBehavior stareAtBall = null;
	IBehavior lookAround = null;

	@Override
	public boolean isActived() {
		if (getUpBrainStrategy.isActived()) {
			return false;
		}
		if (goHomeBrainStrategy.isActived()) {
			return false;
		}

		return true;
	}

	@Override
	public void preProcess() {
	}

	List<IBehavior> lookAroundList = new LinkedList<IBehavior>();
	List<IBehavior> stareBallList = new LinkedList<IBehavior>();

	@Override
	public List<IBehavior> process() {
		if (worldModelData.VisionFlags.size() <= 2) {
			flagCycle++;
		} else {
			flagCycle = 0;
		}

		if (worldModelData.ball == null) {
			ballCycle++;
		} else {
			ballCycle = 0;
		}
		boolean shouldLookAround = false;
		// Example: a ball missing for 10 straight cycles starts look-around even with flags
		// visible, while poor flag vision needs 100 cycles.
		if (flagCycle >= MaxFlagCycle || ballCycle >= MaxBallCycle)
			shouldLookAround = true;

		if (shouldLookAround) {
			try {
				stareAtBall.forceStop();
			} catch (BehaviorException e) {
				e.printStackTrace();
			}
		}

		if (shouldLookAround) {
			return lookAroundList;
		}

		// Once started, look-around runs to completion even after the ball is seen again.
		if (!lookAround.isComplete()) {
			return lookAroundList;
		}
		Logs.get().debug("Stare Ball");
		return stareBallList;
	}

}
