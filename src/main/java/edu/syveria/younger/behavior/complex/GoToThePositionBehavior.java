/*
 * Walks the robot to a target position and then turns it to a target heading, as a counted
 * sequence of stages over repeated doPerform calls. Calls do nothing until localization gives a
 * position; after that each call increments cycle, and the fourth call chooses the start. A target
 * already within 0.2 on both axes goes straight to the final turn; a heading error under 10
 * degrees goes straight to walking; otherwise the robot first turns toward the target. Walking
 * steers through "complex/hf/walk" until within 0.3. Losing heading stops the walk and rewinds
 * cycle to plan again. The final turn to EndOrientation sets the completion flag.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.complex.HFWalkBehavior.Direction;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.util.LocalizeResultGetter.CannotGetOrientationException;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import org.nutz.ioc.Ioc;

public class GoToThePositionBehavior extends AbstractComplexBehavior implements
		IResetable {

	private double EndX = 0;
	private double EndY = 0;
	private double EndOrientation = 0;

	public void setPosition(double x, double y, double orientation) {
		EndX = x;
		EndY = y;
		// Maps the heading to at most 180, for example 370 becomes 10 and 270 becomes -90.
		double newAngle = orientation % 360;
		if (newAngle > 180)
			newAngle = newAngle - 360;
		EndOrientation = newAngle;
	}

	@Override
	public String getName() {
		return "complex/GoToThePosition";
	}

	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllExceptHead;
	}

	@Override
	public boolean isComplete() {
		return iscomplete;
	}

	@Override
	public void forceStop() throws BehaviorException {

	}

	private boolean WalkBehaviorComplete() {
		return isBehaviorComplete("complex/hf/walk");
	}

	/**
	 * A completed matching sub-behavior is also reset here, so each true result consumes that
	 * finished run.
	 */
	private final boolean isBehaviorComplete(final String behaviorName) {
		if (behavior != null && behavior.getName() == behaviorName
				&& behavior.isComplete()) {
			if (behavior instanceof IResetable) {
				((IResetable) behavior).reset();
			}
			return true;
		}
		return false;
	}

	private boolean TurnBehaviorComplete() {
		return isBehaviorComplete("complex/TurnBehavior");
	}

	private IBehavior behavior = null;
	private boolean iscomplete = false;
	private int cycle = 0;
	private int stage = 0;
	private int TurnBehaviorStage = 0;
	private int WalkBehaviorStage = 0;

	/**
	 * The size of the turn comes from the acos of the unit heading dotted with the target vector
	 * over its length. Example: heading 0 and target (0,1) give cos 0, which is 90 degrees, and
	 * the positive direction difference keeps it at +90.
	 */
	private double TurnAngle(double ori, double a2, double b2) {
		double angle = 0.0;
		final double PI = Math.PI;
		// ori 是当前朝向角度，初始朝向是0
		// a2，b2 是目标向量。
		// a1,b1 是根据当前朝向确定的单位向量
		double a1 = Math.cos(ori / 180 * PI);
		double b1 = Math.sin(ori / 180 * PI);

		// ori 是朝向角度，定义从朝x+轴正方向逆时针转为从0到360，
		// 顺时针转为0到负360

		// 以下是根据Turn行为后的朝向和初始朝向确定旋转角度小于0，前进为正，后退为负。
		double len2 = Math.sqrt(Math.pow(a2, 2) + Math.pow(b2, 2));
		double cosAngle = (a1 * a2 + b1 * b2) / len2;

		angle = Math.acos(cosAngle) * 180 / PI;
		// atan only covers -90 to 90, so the two branches below move left-side vectors into the
		// right quadrant: (-1,-1) gives 45 - 180 = -135.
		double ori2 = Math.atan(b2 / a2) * 180 / PI;

		if (a2 < 0 && b2 < 0) // 负负得正
		{
			ori2 = ori2 - 180;
		} else if (a2 < 0 && b2 > 0) // 负正得负
		{
			ori2 = ori2 + 180;
		}

		// The sign comes from the direction difference wrapped into [-180, 180], so the shorter way
		// round is taken: heading 170 and direction -170 give +20.
		if (GeometryUtil.angleDistance(ori, ori2) < 0) // 旋转的不管是正还是负，都因为是从cos得来的。小于负数的，要加负号
		{
			angle = -angle;
		}

		return angle;
	}

	@Override
	protected void doPerform(Ioc ioc) {

		if (!isComplete()) {
			// A new getter is built on each call and reads the current localization cache.
			LocalizeResultGetter local = new LocalizeResultGetter(ioc);
			// Nothing is counted or planned before localization has a position, and with it a
			// heading, since both are cached under the same times.
			if (local.getTrustSelfPosition() == null) {
				return;
			}
			cycle++;

			double LocalX = local.getTrustSelfPosition().x;
			double LocalY = local.getTrustSelfPosition().y;
			double NowAngle = 0;
			try {
				NowAngle = local.getTrustSelfOrientation();
			} catch (CannotGetOrientationException e1) {
				e1.printStackTrace();
			}

			// Wraps the heading into the same range as the angles computed from it.
			if (NowAngle > 180) {
				NowAngle -= 360;
			}

			// 获得转身的角度
			double TurnAngle = TurnAngle(NowAngle, EndX - LocalX, EndY - LocalY);
			double DiffX = Math.abs(LocalX - EndX);
			double DiffY = Math.abs(LocalY - EndY);

			System.out.println("Now X = " + LocalX + "Now y = " + LocalY);
			System.out.println("DiffX = " + DiffX + " DiffY = " + DiffY);
			// Planning happens only on the fourth localized call, or again after stage 2 sets
			// cycle back to 3. Every other call continues the stage that is already set.
			if (cycle == 4) {

				// stage = 1 表示第一步的转身，stage = 0表示这是第一次检测到的目标，
				// stage = 2表示开始走， stage = 3表示走完后开始转身
				// stage = 4表示走完了再转一次回到目标方向
				if (DiffX < 0.2 && DiffY < 0.2) {
					stage = 3;
				} else if (Math.abs(TurnAngle) < 10) {

					stage = 1;// 后面就直接走

				} else {
					// 先转身向向目标走
					behavior = behaviorManager
							.getBehaviorByName("complex/TurnBehavior");
					((TurnBehavior) behavior).setAngle(TurnAngle);
					((TurnBehavior) behavior).setDiffAngle(10);
					TurnBehaviorStage = 1;
				}
			} else {
				// 转身完成，可以往目标点走了
				if (TurnBehaviorStage == 1 && TurnBehaviorComplete()) {
					stage = 1;// 走向目标!!stage = 1 表示不用转身，直接往目标走
				}

				if (stage == 1) {
					// 当Diff与目标相差较大时，需要前进
					if (DiffX > 0.3 || DiffY > 0.3) {

						behavior = behaviorManager
								.getBehaviorByName("complex/hf/walk");

						// Any error beyond 1 degree makes the walk steer slightly toward the
						// target.
						if (TurnAngle > 1) {
							((HFWalkBehavior) behavior).CurrentDirection = Direction.SLIGHT_LEFT;
						} else if (TurnAngle < -1) {
							((HFWalkBehavior) behavior).CurrentDirection = Direction.SLIGHT_RIGHT;
						} else {
							((HFWalkBehavior) behavior).CurrentDirection = Direction.STRAIGHT;
						}
					} else {

						// If walking was the last sub-behavior it must first be stopped in stage
						// 2; otherwise the final turn starts directly.
						if (behavior != null
								&& behavior.getName() == "complex/hf/walk") {
							stage = 2;
						}
						else
						{
							stage = 3;
						}
					}

					// 当难以维持方向，需要重新转身时，转身
					// Only while still walking; near the target the final turn takes over.
					if (Math.abs(TurnAngle) > 15 && (DiffX > 0.3 || DiffY > 0.3)) {
						// A heading error beyond 15 degrees while still far away stops the walk
						// and marks it for replanning instead of the final turn.
						stage = 2;
						WalkBehaviorStage = 1;
					}
				}

				// stage = 3表示走完后开始转身
				// stage = 4表示走完了再转一次回到目标方向

				if (stage == 2) {
					// 当走路完成之后，再转身 ，这里的Turn后面可以不用修改，就算转的不多
					// 那最多下一轮再转就行了

					// 如果WalkBehvior激活
					try {
						// Stage 2 asks the held behavior to stop on every call until the walk
						// reports complete.
						behavior.forceStop();
					} catch (BehaviorException e) {
						e.printStackTrace();
					}
					if (WalkBehaviorComplete()) {
						stage = 3;
						// Setting cycle to 3 makes the next call count to 4 and run the planning
						// step again from the current position.
						if (WalkBehaviorStage == 1) {
							stage = 0;
							WalkBehaviorStage = 0;
							cycle = 3;
						}
					}
				}
				if (stage == 3) {
					behavior = behaviorManager
							.getBehaviorByName("complex/TurnBehavior");
					((TurnBehavior) behavior).setAngle(EndOrientation
							- NowAngle);
					((TurnBehavior) behavior).setDiffAngle(2);
					stage = 4;
					TurnBehaviorStage = 2;
				}
				// Marker 2 makes sure the completed turn is the final turn, not the earlier turn
				// toward the target.
				if (stage == 4 && TurnBehaviorComplete() && TurnBehaviorStage == 2) {
					behavior = null;
					iscomplete = true;
				}

			}

			// The chosen sub-behavior is performed on every call, whatever stage was just set.
			if (behavior != null) {
				behavior.perform(ioc);
			}
		}
	}

	@Override
	public void reset() {

		behavior = null;
		iscomplete = false;

		cycle = 0;
		stage = 0;
		TurnBehaviorStage = 0;
		WalkBehaviorStage = 0;

		// behaviorManager is only set by the first perform, so before that call the shared
		// sub-behaviors are left untouched.
		if (behaviorManager != null) {
			IResetable hfwalk = (IResetable) behaviorManager
					.getBehaviorByName("complex/hf/walk");
			hfwalk.reset();
			IResetable TurnReset = (IResetable) behaviorManager
					.getBehaviorByName("complex/TurnBehavior");
			TurnReset.reset();
		}
	}
}
