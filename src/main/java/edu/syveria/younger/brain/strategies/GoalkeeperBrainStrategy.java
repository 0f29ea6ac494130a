/*
 * Goalkeeper strategy, active only for the Goalkeeper role when neither go-home nor get-up is
 * active. Each process call reads the keeper and ball positions and the keeper's orientation,
 * then, if no behavior is pending, picks one by planar distance to the ball. Beyond 15 it patrols
 * between the posts, beyond 3.5 it side-steps to line up with the ball, and closer it moves or
 * steps into line and then dives. Most steps are preceded by a turn when the orientation is off
 * zero. A completion listener empties the pending list and updates the dive flags, so each pick
 * lasts until its behavior finishes.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.complex.AbstractTurnBehavior;
import edu.syveria.younger.behavior.complex.MoveBehavior;
import edu.syveria.younger.brain.BrainStrategyList;
import edu.syveria.younger.brain.PlayerType;
import edu.syveria.younger.brain.formation.FormationManager;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.util.LocalizeResultGetter;

import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class GoalkeeperBrainStrategy extends AbstractBrainStrategy {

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
	@Inject("refer:$Ioc")
	Ioc ioc;

	public void onCreate() {
		this.brainStrategyList.add(this);
		this.local = new LocalizeResultGetter(this.ioc);
	}

	@Override
	public boolean isActived() {
		if (this.formationManager.getSelfFormation().getPlayerType() != PlayerType.Goalkeeper) {
			return false;
		}
		if (!this.goHomeBrainStrategy.isActived()
				&& !this.getUpBrainStrategy.isActived()) {
			return true;
		}

		return false;
	}

	private List<IBehavior> behavior = new LinkedList<IBehavior>();
	private LocalizeResultGetter local;
	private boolean behaviorCompleteListenerSetted = false;
	/**
	 * Y bounds of the patrol: the keeper side-steps left up to 1.0 and right down to -1.0.
	 */
	double goalLeftLocationY = 1.0;
	double goalRightLocationY = -1.0;
	Vector3d goalkeeper = null;
	Vector3d ball = null;
	double orientation = 0;
	/**
	 * Set when a move completes, or when an aligned walk follows a walkedFirst step; while set,
	 * the close-range case dives instead of moving.
	 */
	boolean ifCanFallingDown = false;
	int walkedFirst = 0;

	@Override
	public List<IBehavior> process() {

		this.goalkeeper = this.local.getTrustSelfPosition();
		this.ball = this.local.getTrustBallPosition();
		// If the orientation cannot be obtained, the previous value is kept and the pick goes on
		// with it.
		try {
			this.orientation = this.local.getTrustSelfOrientation();
		} catch (LocalizeResultGetter.CannotGetOrientationException e) {
			e.printStackTrace();
		}

		double distance = GeometryUtil.distance2d(this.goalkeeper, this.ball);

		if (!this.behaviorCompleteListenerSetted) {
			getExecutor().addCompleteEventListener(new IListener<IBehavior>() {
				@Override
				public void onUpdate(IBehavior data) {
					System.out.printf("Finish Behavior %s\n", data.getName());
					GoalkeeperBrainStrategy.this.behavior.clear();
					// A getReady completion clears both dive flags, and a name containing
					// lowercase move enables the dive, so after a close-range MoveBehavior
					// finishes the next pick dives.
					if (data.getName().toLowerCase().contains("getready")) {
						GoalkeeperBrainStrategy.this.ifCanFallingDown = false;
						GoalkeeperBrainStrategy.this.walkedFirst = 0;
					} else if (data.getName().contains("move")) {
						GoalkeeperBrainStrategy.this.ifCanFallingDown = true;
					}
				}
			});
			this.behaviorCompleteListenerSetted = true;
		}

		System.out.println("orientation = " + this.orientation);
		System.out.println("distance = " + distance);

		if (this.behavior.size() != 0) {
			System.out.println("now behavior name = "
					+ this.behavior.get(0).getName());
		}

		if (this.behavior.size() == 0) {

			if (distance > 15) {
				System.out.println("case 1: walk around goal.");
				// Turns whenever the orientation lies between 2 and 358 degrees exclusive, that
				// is, not within 2 of zero; for example, 90 turns and 359 walks.
				if (this.orientation > 2 && 360 - this.orientation > 2) {
					this.behavior.add(TurnBehavior());
				} else {
					this.behavior.add(WalkAroundBehavior());
				}

			} 
			else if (distance > 3.5) {
				System.out.println("walk with the ball.");
				if (this.orientation > 3 && 360 - this.orientation > 3) {
					this.behavior.add(TurnBehavior());
					
				} else {
					this.behavior.add(WalkWithBallBehavior());
					
				}
			} else {
				System.out.println("walk to the position and fall down.");
				if (this.ifCanFallingDown == false) {
					// When the ball is within the goal width and within 0.4 of the keeper in y,
					// the keeper steps along (remembering walkedFirst); otherwise it moves. For
					// example, keeper 0.2 and ball 0.5 differ by 0.3, so the keeper walks.
					if (this.ball.y <= 1.05 && this.ball.y >= -1.05) {

						if (Math.abs(this.ball.y - this.goalkeeper.y) <= 0.4) {
							System.out.println("walk first!");
							if (this.orientation > 3
									&& 360 - this.orientation > 3) {
								this.behavior.add(TurnBehavior());
								
							} else {
								this.walkedFirst = 1;
								this.behavior.add(WalkWithBallBehavior());
								
							}

						} else {
							System.out.println("move first!");
							this.behavior.add(MoveBehavior());
							
						}

					} else if ((1 - this.goalkeeper.y <= 0.4)
							|| (this.goalkeeper.y + 1 <= 0.4)) {
						// Reached when the ball is beyond ±1.05 but the keeper is within 0.4 of a
						// post, for example keeper y 0.7, so it only needs to step.
						System.out.println("walk first!");
						if (this.orientation > 3 && 360 - this.orientation > 3) {
							this.behavior.add(TurnBehavior());
							
						} else {
							this.walkedFirst = 1;
							this.behavior.add(WalkWithBallBehavior());
							
						}

					} else {
						System.out.println("move first!");
						this.behavior.add(MoveBehavior());
						
					}
				} else {
					System.out.println("falling down!");
					// FallDownBehavior is looked up again for the add; nothing is added if no
					// behavior exists for the chosen side.
					if (FallDownBehavior() != null) {
						this.behavior.add(FallDownBehavior());
					}

				}
			}

		}
		System.out.println();
		return this.behavior;

	}

	/**
	 * Patrol direction: false steps left toward 1.0 and true steps right toward -1.0; it flips at
	 * each bound.
	 */
	private boolean walkright = false;

	// Side-steps back and forth between the goal posts.
	private IBehavior WalkAroundBehavior() {
		IBehavior TempBehavior = null;
		if (this.goalkeeper.y < this.goalLeftLocationY && !this.walkright) {
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepLeft");
		} else if (this.goalkeeper.y >= this.goalLeftLocationY) {
			this.walkright = true;
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepRight");
		} else if (this.goalkeeper.y > this.goalRightLocationY
				&& this.walkright) {
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepRight");
		} else if (this.goalkeeper.y <= this.goalRightLocationY) {
			this.walkright = false;
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepLeft");
		}
		return TempBehavior;
	}

	private IBehavior WalkWithBallBehavior() {
		IBehavior TempBehavior = null;
		// Steps toward the ball when it is more than 0.2 off in y, but never past ±0.6. For
		// example, keeper 0.1 and ball 0.5 differ by 0.4, giving SideStepLeft. Once aligned, a
		// dive is allowed only if walkedFirst was set.
		if (this.ball.y - this.goalkeeper.y > 0.2 && this.goalkeeper.y < 0.6) {
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepLeft");
		} else if (this.goalkeeper.y - this.ball.y > 0.2 && this.goalkeeper.y > -0.6) {
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepRight");
		} else {

			if (this.walkedFirst == 1) {
				this.ifCanFallingDown = true;
			} else {
				this.ifCanFallingDown = false;
			}
			// The flag set above outlives this step's completion, since the listener changes it
			// only for names containing getready or move.
			TempBehavior = this.behaviorManager
					.getBehaviorByName("webots/SideStepRight");
		}

		return TempBehavior;
	}

	/**
	 * Returns complex/move with a target 0.2 short of the ball in y, clamped to ±0.6 when the ball
	 * lies beyond ±1.05; the third component is 90 toward positive y and -90 toward negative y.
	 * For example, keeper 0 and ball 0.8 give y 0.6, and ball 1.3 also gives 0.6. Equal y values
	 * return null.
	 */
	private IBehavior MoveBehavior() {
		IBehavior TempBehavior = null;
		if (this.ball.y > this.goalkeeper.y) {

			TempBehavior = this.behaviorManager.getBehaviorByName("complex/move");
			if (this.ball.y > 1.05) {
				Vector3d vector = new Vector3d(this.goalkeeper.x, 0.6, 90);
				((MoveBehavior) TempBehavior).setTarget(vector);
			} else {
				Vector3d vector = new Vector3d(this.goalkeeper.x, this.ball.y
						- 0.2, 90);
				((MoveBehavior) TempBehavior).setTarget(vector);
			}

		} else if (this.ball.y < this.goalkeeper.y) {
			TempBehavior = this.behaviorManager
					.getBehaviorByName("complex/move");
			if (this.ball.y < -1.05) {
				Vector3d vector = new Vector3d(this.goalkeeper.x, -0.6, -90);
				((MoveBehavior) TempBehavior).setTarget(vector);
			} else {
				Vector3d vector = new Vector3d(this.goalkeeper.x, this.ball.y
						+ 0.2, -90);
				((MoveBehavior) TempBehavior).setTarget(vector);
			}

		}
		return TempBehavior;

	}

	/**
	 * Dives toward the ball's side in y: a higher ball y falls left, a lower one falls right, and
	 * an equal one falls front.
	 */
	private IBehavior FallDownBehavior() {
		IBehavior TempBehavior = null;
		if (this.ball.y > this.goalkeeper.y) {
			System.out.println("fall on left!");
			TempBehavior = this.behaviorManager
					.getBehaviorByName("fall_down/left");
		} else if (this.ball.y < this.goalkeeper.y) {
			System.out.println("fall on right!");
			TempBehavior = this.behaviorManager
					.getBehaviorByName("fall_down/right");
		} else {
			System.out.println("fall on front!");
			TempBehavior = this.behaviorManager
					.getBehaviorByName("fall_down/front");
		}

		return TempBehavior;
	}

	/**
	 * Angle for complex/hf/turn: orientations below 180 give 360 minus the orientation, and others
	 * give its negative; for example, 90 gives 270 and 200 gives -200.
	 */
	private IBehavior TurnBehavior() {
		IBehavior TempBehavior = null;
		double turnAngle = 0;
		if (this.orientation >= 180) {
			turnAngle = -this.orientation;
		} else {
			turnAngle = 360 - this.orientation;
		}

		System.out.println("need turn angle = " + turnAngle);

		TempBehavior = this.behaviorManager.getBehaviorByName("complex/hf/turn");

		 ((AbstractTurnBehavior) TempBehavior).setAngle(turnAngle);

		return TempBehavior;
	}

	@Override
	public void preProcess() {

	}
}
