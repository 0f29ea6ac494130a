/*
 * Drives the get-up sequence after a fall. preProcess reads the latest falling-down result, which
 * decides whether the strategy is active and which way the robot fell. On first use it also builds
 * two three-step sequences: a stand-up from back or front, then getReady, then freeze. process
 * starts the matching sequence when no step is running and returns the current step, and executor
 * completion events arriving in onUpdate advance the step. preProcess must run before process,
 * since the sequences and the listener are set up there.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.processors.FallingDownDataProcessor;
import edu.syveria.younger.worldmodel.processors.FallingDownResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class GetUpBrainStrategy extends AbstractBrainStrategy implements
		IListener<IBehavior> {

	@Inject
	FallingDownDataProcessor fallingDownDataProcessor;
	@Inject
	BehaviorManager behaviorManager;

	@Inject
	BrainStrategyList brainStrategyList;

	public void onCreate() {
		brainStrategyList.add(this);
	}

	@Override
	public boolean isActived() {
		return this.isFallingDown;
	}

	@Override
	public List<IBehavior> process() {
		// A sequence is chosen only at the start of a get-up; any style other than FALL_ON_BACK
		// takes the front sequence.
		if (this.currentBehavior == null) {
			if (this.style == FallingDownResult.FallingDownStyle.FALL_ON_BACK) {
				this.usingList(this.standupFromBackList);
			} else {
				this.usingList(this.stanupFromFrontList);
			}
		}

		return this.getList();
	}

	// Starts stepping through the given sequence; its last entry ends the get-up.
	private final void usingList(List<IBehavior> list) {
		this.iterator = list.iterator();
		this.currentBehavior = this.iterator.next();
		this.finalBehavior = list.get(list.size() - 1);
	}

	/**
	 * Builds a new single-element list on each call, so the returned list is not the strategy's
	 * own state.
	 */
	public List<IBehavior> getList() {
		List<IBehavior> be = new ArrayList<IBehavior>();
		be.add(this.currentBehavior);
		return be;
	}

	private List<IBehavior> standupFromBackList = null;
	private IBehavior currentBehavior = null;
	private Iterator<IBehavior> iterator = null;
	private List<IBehavior> stanupFromFrontList = null;
	boolean complete_hook_added = false;

	private boolean isFallingDown;
	private FallingDownResult.FallingDownStyle style;
	private IBehavior finalBehavior = null;

	@Override
	public void preProcess() {
		if (!this.complete_hook_added) {
			this.getExecutor().addCompleteEventListener(this);
			this.complete_hook_added = true;
		}

		FallingDownResult result = (FallingDownResult) this.fallingDownDataProcessor
				.getLastResult();
		this.isFallingDown = result.isFallingDown();
		this.style = result.howFallingDown();
		// Built once and reused, so the same behavior objects come back for every fall; onUpdate
		// depends on this because it matches completions by identity.
		if (this.standupFromBackList == null) {
			this.standupFromBackList = new ArrayList<IBehavior>();
			this.standupFromBackList.add(this.behaviorManager
					.getBehaviorByName("basic/standup/back"));
			this.standupFromBackList.add(this.behaviorManager
					.getBehaviorByName("basic/getReady"));
			this.standupFromBackList.add(this.behaviorManager
					.getBehaviorByName("basic/freeze"));
		}
		if (this.stanupFromFrontList == null) {
			this.stanupFromFrontList = new ArrayList<IBehavior>();
			this.stanupFromFrontList.add(this.behaviorManager
					.getBehaviorByName("basic/standup/front"));
			this.stanupFromFrontList.add(this.behaviorManager
					.getBehaviorByName("basic/getReady"));
			this.stanupFromFrontList.add(this.behaviorManager
					.getBehaviorByName("basic/freeze"));

		}
	}

	@Override
	public void onUpdate(IBehavior data) {
		// With back, getReady, freeze: finishing back moves to getReady, and finishing getReady
		// moves to freeze. Finishing freeze finds no next step and takes the second branch, which
		// resets the fall result and clears the step so the next fall starts a fresh sequence.
		// Completions of any other behavior are ignored.
		if (data == this.currentBehavior && this.iterator != null
				&& this.iterator.hasNext()) {
			this.currentBehavior = this.iterator.next();
		} else if (data == this.finalBehavior) {
			FallingDownResult result = (FallingDownResult) this.fallingDownDataProcessor
					.getLastResult();
			result.reset();
			this.finalBehavior = null;
			this.currentBehavior = null;
		}
	}

}
