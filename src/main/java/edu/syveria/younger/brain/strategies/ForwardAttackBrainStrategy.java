/*
 * Attack strategy for forward players, active only for the Forward role while neither the go-home
 * nor the get-up strategy is active. Each process call first tests a kickoff time window. Inside
 * the window the result is an empty list; outside it, the result is the behaviors the manager
 * finds under complex/attack.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.brain.PlayerType;
import edu.syveria.younger.brain.formation.FormationManager;
import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class ForwardAttackBrainStrategy extends AbstractBrainStrategy{

	@Inject("refer:$Ioc")
	private Ioc ioc;
	private LocalizeResultGetter getter;
	@Inject
	private WorldModelData worldModelData;
	@Inject
	private NetworkConfig networkConfig;
	@Inject
	private BehaviorManager behaviorManager;
	@Inject
	private BrainStrategyList brainStrategyList;
	@Inject
	private FormationManager formationManager;
	@Inject
	private GoHomeBrainStrategy goHomeBrainStrategy;
	@Inject
	private GetUpBrainStrategy getUpBrainStrategy;
	@Inject
	private StareAtBallBrainStrategy stareAtBallBrainStrategy;
	
	/**
	 * Called by the IoC container after injection; it registers this strategy in the shared
	 * strategy list and forces this class's logger to DEBUG.
	 */
	public void onCreate() {
		brainStrategyList.add(this);
		this.getter = new LocalizeResultGetter(ioc);
		Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
	}
	
	@Override
	public boolean isActived() {
		if(this.formationManager.getSelfFormation().getPlayerType() == PlayerType.Forward) {
			if (!goHomeBrainStrategy.isActived() && !getUpBrainStrategy.isActived()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void preProcess() {
	}
	
	/**
	 * The same list object is returned by every kickoff call, so anything a caller adds to it
	 * shows up in later results.
	 */
	private List<IBehavior> emptyList = new ArrayList<>();
	@Override
	public List<IBehavior> process() {
		if(this.canKickOff()) {
			return this.doKickOff();
		}
		return behaviorManager.searchBehavior("complex/attack");
	}

	private List<IBehavior> doKickOff() {
		String playMode = this.worldModelData.GameState.PlayMode;
		double time = this.worldModelData.GameState.Time;
		if (playMode.startsWith("KickOff") && time > 10 && time < 10.5) {
			// my tactic.
		} else {
			return this.emptyList;
		}
		return this.emptyList;
	}

	/**
	 * Left-side player 11 gets the window before 8.0 game seconds; every other player gets 300 to
	 * 311, exclusive. For example, left player 11 at 305 seconds falls in neither window, while a
	 * right-side player at 305 falls in the second.
	 */
	private boolean canKickOff() {
		WorldModelData.TeamSide side = this.worldModelData.GameState.Side;
		double time = this.worldModelData.GameState.Time;
		if (side == WorldModelData.TeamSide.Left && this.networkConfig.getNumber() == 11) {
			if (time < 8.0) {
				return true;
			} else {
				return false;
			}
		} else {
			if (time > 300.0 && time < 311.0) {
				return true;
			} else {
				return false;
			}
		}
	}
}
