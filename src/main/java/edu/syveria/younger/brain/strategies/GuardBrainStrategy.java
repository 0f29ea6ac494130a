/*
 * Defender strategy for the CenterBack and Back roles, active only in PlayOn while neither go-home
 * nor get-up is active. Each process call picks one behavior from the ball position. On the own
 * half and within 7 of the home position, it kicks the ball out when the ball is within 4 of the
 * goal and steals it otherwise. In every other case it moves home, or side-steps once already
 * there. The pick enters the pending list only when that list is empty, and a completion listener
 * registered on the first call empties it.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.complex.MoveBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.brain.PlayerType;
import edu.syveria.younger.brain.formation.FormationManager;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.GetNearestPlayerProcessor;

import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class GuardBrainStrategy extends AbstractBrainStrategy {

	@Inject
	BrainStrategyList brainStrategyList;
	@Inject
	private FormationManager formationManager;

	@Inject
	GoHomeBrainStrategy goHomeBrainStrategy;

	@Inject
	GetUpBrainStrategy getUpBrainStrategy;
	@Inject
	private BehaviorManager behaviorManager;
	
	@Inject
	WorldModelData worldModelData;
	
	@Inject
	GetNearestPlayerProcessor getNearestPlayerProcessor;

	boolean ifCanFallingDown;
	
	
	@Inject("refer:$Ioc")
	Ioc ioc;

	public void onCreate() {
		this.brainStrategyList.add(this);
		this.local = new LocalizeResultGetter(this.ioc);
	}

	@Override
	public boolean isActived() {
		
		if (this.formationManager.getSelfFormation().getPlayerType() != PlayerType.CenterBack&&this.formationManager.getSelfFormation().getPlayerType() != PlayerType.Back) {
			return false;
		}
		if (this.goHomeBrainStrategy.isActived()
				|| this.getUpBrainStrategy.isActived()) {
			return false;
		}
		// Any play mode other than PlayOn deactivates the defender, whatever its role.
		if(!worldModelData.GameState.PlayMode.equals("PlayOn")) {
			return false;
		}
		return true;
	}

	private LocalizeResultGetter local;

	private boolean ballOnOwnHalf;

	private List<IBehavior> behavior = new LinkedList<IBehavior>();
	Vector3d homePos = null;

	private boolean behaviorCompleteListenerSetted;

	@Override
	public List<IBehavior> process() {

		// Refreshed each call from the formation and handed to MoveBehavior.setTarget, so the move
		// target follows the current home position.
		this.homePos = this.formationManager.getSelfFormation()
				.getHomePosition();

		// The pick below, including any setTarget on the move behavior, runs on every call even
		// while an earlier pick is still pending.
		IBehavior tempBehavior = null;

			// Registered once; on every completion it clears the pending list and sets
			// ifCanFallingDown to false for names containing getready, or to true for names
			// containing move.
			if (!this.behaviorCompleteListenerSetted) {
				getExecutor().addCompleteEventListener(
						new IListener<IBehavior>() {
							@Override
							public void onUpdate(IBehavior data) {
								System.out.printf("Finish Behavior %s\n",
										data.getName());
								behavior.clear();
								System.out
										.println("-------------------------------------------------------------");
								System.out
										.println(worldModelData.GameState.PlayMode);

								if (data.getName().toLowerCase()
										.contains("getready")) {
									ifCanFallingDown = false;

								} else if (data.getName().contains("move")) {
									ifCanFallingDown = true;

								}
							}
						});
				this.behaviorCompleteListenerSetted = true;
			}

			// Whether the ball is on our own half. Positions are in the team's own coordinates,
			// where both sides defend x < 0 (the home positions are there too), so the same x < 4.0
			// threshold serves both sides.
			if (this.local.getTrustBallPosition().getX() - 0.0 < 4.0) {
				this.ballOnOwnHalf = true;
			} else {
				this.ballOnOwnHalf = false;
			}

			System.out
					.println("-------------------------------------------------------------");
			System.out.println(this.worldModelData.GameState.PlayMode);

			if (this.ballOnOwnHalf) {
				// Planar distance; for example, ball (-2, 1) and home (-6, 1) are 4 apart, under
				// 7, so the defender goes for the ball.
				if (getDistance(
						this.local.getTrustBallPosition(),
						this.formationManager.getSelfFormation()
								.getHomePosition()) < 7.0) {
					if (getDistance(this.local.getTrustBallPosition(),
							this.local.getGoalPosition()) < 4.0) {
						tempBehavior = this.behaviorManager
								.getBehaviorByName("complex/kickBallOut");

					} else {
						tempBehavior = this.behaviorManager
								.getBehaviorByName("complex/stealBall");
					}
				} else {
					// epsilonEquals compares x, y and z separately, each within 0.5, so z matters
					// as well as the planar position.
					if (!this.local.getTrustSelfPosition().epsilonEquals(
							this.homePos, 0.5)) {
						tempBehavior = this.behaviorManager
								.getBehaviorByName("complex/move");
						((MoveBehavior) tempBehavior).setTarget(this.homePos);
					} else {
						tempBehavior = this.behaviorManager
								.getBehaviorByName("webots/SideStepRight");
					}
				}
			} else {
				if (!this.local.getTrustSelfPosition().epsilonEquals(
						this.homePos, 0.5)) {
					tempBehavior = this.behaviorManager
							.getBehaviorByName("complex/move");
					((MoveBehavior) tempBehavior).setTarget(this.homePos);
				} else {
					tempBehavior = this.behaviorManager
							.getBehaviorByName("webots/SideStepRight");
				}
			}
			// A behavior is added only while the list is empty, so the choice stands until a
			// completion clears it.
			if (this.behavior.isEmpty()) {
				this.behavior.add(tempBehavior);
			}
			return this.behavior;

		

	}

	/**
	 * Euclidean distance in x and y, ignoring z; for example, (0, 0) to (3, 4) is 5.
	 */
	public double getDistance(Vector3d a, Vector3d b) {
		return Math.sqrt(
				(Math.pow((a.getX() - b.getX()), 2) + Math.pow(
						(a.getY() - b.getY()), 2)));
	}

	@Override
	public void preProcess() {

	}
}
