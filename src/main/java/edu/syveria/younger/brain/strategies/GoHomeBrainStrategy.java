/*
 * Sends the player home during set pieces: preProcess activates it in BeforeKickOff, Goal_Left and
 * Goal_Right and clears its state in any other mode. While active, process returns the go-home
 * behavior for 50 calls and then the getReady behavior; both lists are built once in onCreate and
 * returned by reference.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.LinkedList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class GoHomeBrainStrategy extends AbstractBrainStrategy {

	private boolean isGoHomed = false;

	@Inject
	private WorldModelData worldModelData;
	@Inject
	private BehaviorManager behaviorManager;
	@Inject
	private BrainStrategyList brainStrategyList;
	@Inject
	private GetUpBrainStrategy getUpBrainStrategy;

	private List<IBehavior> goHomelist = new LinkedList<IBehavior>();
	private IBehavior goHomeBehavior = null;
	private IBehavior getReadyBehavior = null;
	private List<IBehavior> getReadyList = new LinkedList<IBehavior>();

	public void onCreate() {
		this.brainStrategyList.add(this);
		this.goHomeBehavior = this.behaviorManager
				.getBehaviorByName("basic/GoHomeBehavior");
		this.goHomelist.add(this.goHomeBehavior);
		this.getReadyBehavior = this.behaviorManager
				.getBehaviorByName("basic/getReady");
		this.getReadyList.add(this.getReadyBehavior);
	}

	@Override
	public boolean isActived() {
		return this.actived;
	}

	private int stage = 0;
	private boolean isAdded = false;
	boolean actived;

	@Override
	public List<IBehavior> process() {
		// stage counts process calls: calls 1 to 50 return goHomelist, and the 51st and later
		// return getReadyList until preProcess resets the count.
		if (this.stage < 50) {
			if (!this.isAdded) {
				// The listener is registered once, on the first call; it sets isGoHomed when the
				// getReady behavior completes.
				this.getExecutor().addCompleteEventListener(
						new IListener<IBehavior>() {
							@Override
							public void onUpdate(IBehavior data) {
								if (data == GoHomeBrainStrategy.this.getReadyBehavior) {
									GoHomeBrainStrategy.this.isGoHomed = true;
								}
							}

						});
				this.isAdded = true;
			}
			this.stage++;
			return this.goHomelist;
		}

		return this.getReadyList;
	}

	@Override
	public void preProcess() {
		// A get-up in progress restarts the count, so the walk home runs its full 50 calls again
		// afterwards.
		if (this.getUpBrainStrategy.isActived()) {
			this.stage = 0;
		}
		if (this.worldModelData.GameState.PlayMode.equals("BeforeKickOff")
				|| (this.worldModelData.GameState.PlayMode.equals("Goal_Left"))
				|| (this.worldModelData.GameState.PlayMode.equals("Goal_Right"))) {
			this.actived = true;
		} else {
			this.isGoHomed = false;
			this.actived = false;
			this.stage = 0;
		}
	}

}
