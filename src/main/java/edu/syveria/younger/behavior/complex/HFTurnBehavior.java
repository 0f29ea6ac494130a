/*
 * Turns the robot to a target heading by repeatedly running one of four basic turn steps, which it
 * finds by name through the BehaviorManager. setAngle stores a relative turn. The next doPerform
 * adds it to the trusted self orientation, normalizes the sum into an absolute finalAngle and
 * clears turnAngle. Each later call measures the signed angle distance to finalAngle, picks a
 * small or large left or right step, and runs that step until it reports complete before choosing
 * again. Once the distance drops under threshold, finalAngle is cleared, both angles are null and
 * isComplete turns true.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 根据角度,调整到特定角度
 *
 */
public class HFTurnBehavior extends AbstractTurnBehavior implements IResetable {
	private LocalizeResultGetter getter = null;
	/**
	 * Relative turn requested by setAngle; set back to null as soon as it is converted into
	 * finalAngle.
	 */
	private Double turnAngle = null;
	/**
	 * Absolute target heading after normalizeAngleIn360; null means no target has been fixed yet.
	 */
	private Double finalAngle = null;
	/**
	 * Stop tolerance, compared against the absolute value of angleDistance in the same units.
	 */
	private double threshold = 2.0;
	private BehaviorManager behaviorManager = null;
	private IBehavior hfTurnLeft0 = null;
	private IBehavior hfTurnLeft1 = null;
	private IBehavior hfTurnRight1 = null;
	private IBehavior hfTurnRight0 = null;
	/**
	 * Turn step in progress; kept across calls so that one step finishes before a new one is
	 * chosen.
	 */
	private IBehavior currentBehavior = null;

	@Override
	public String getName() {
		return "complex/hf/turn";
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
		if (finalAngle == null && turnAngle == null) {
			return true;
		}
		return false;
	}

	@Override
	public void forceStop() throws BehaviorException {

	}

	@Override
	public void setAngle(double angle) {
		turnAngle = angle;
		// Clearing finalAngle makes the next doPerform rebuild the target from the orientation at
		// that moment, replacing any target in progress.
		finalAngle = null;
	}

	@Override
	protected void doPerform(Ioc ioc) {
		if (finalAngle == null && turnAngle == null) {
			return;
		}
		if (getter == null) {
			initFieldByIoc(ioc);
		}
		double currentAngle = 0;
		try {
			currentAngle = this.getter.getTrustSelfOrientation();
		} catch (LocalizeResultGetter.CannotGetOrientationException e) {
			Logs.get().warn("In Turn Decide, Cannot Get Self Orientation!");
			// Nothing is changed here, so the same turn is tried again on the next call.
			return;// 得到方向失败
		}
		if (finalAngle == null) {// 这是一个新的转行为
			finalAngle = currentAngle + turnAngle;
			finalAngle = GeometryUtil.normalizeAngleIn360(finalAngle);
			turnAngle = null;
		}
		double shouldTurn = GeometryUtil.angleDistance(currentAngle, finalAngle);// 当前角度到最后角度
		// 如果currentBehavior为空，那么我们需要进行判断并得到
		if (this.currentBehavior == null) {
			// Reaching the tolerance clears finalAngle, which with turnAngle already null makes
			// isComplete true.
			if (Math.abs(shouldTurn) < this.threshold) {
				finalAngle = null;
				return;// 我们已经达到了目标
			}
			// Positive distance turns left and negative turns right; beyond 10 the larger "/1"
			// step is used, e.g. 25 selects hfTurnLeft1, 6 selects hfTurnLeft0, -4 selects
			// hfTurnRight0.
			if (shouldTurn > 0) {// 左转
				if (shouldTurn > 10) {
					this.currentBehavior = this.hfTurnLeft1;
				} else {
					this.currentBehavior = this.hfTurnLeft0;
				}
			} else {// 右转
				if (shouldTurn < -10) {
					this.currentBehavior = this.hfTurnRight1;
				} else {
					this.currentBehavior = this.hfTurnRight0;
				}
			}
		}
		if (this.currentBehavior != null) {
			this.currentBehavior.perform(ioc);
			// Clearing the finished step forces a fresh measurement and choice on the next call.
			if (this.currentBehavior.isComplete()) {
				currentBehavior = null;
			}
		}
	}

	private void initFieldByIoc(Ioc ioc) {
		this.getter = new LocalizeResultGetter(ioc);
		this.behaviorManager = ioc.get(BehaviorManager.class);
		// The matcher is used only for its side effect: it fills the four step fields by name
		// suffix and returns false for every behavior.
		this.behaviorManager.searchBehavior(new BehaviorManager.BehaviorMatcher() {
			@Override
			public boolean match(IBehavior b) {
				String n = b.getName();
				if (n.startsWith("basic/hf/turn")) {
					if (n.endsWith("left/0")) {
						HFTurnBehavior.this.hfTurnLeft0 = b;
					} else if (n.endsWith("left/1")) {
						HFTurnBehavior.this.hfTurnLeft1 = b;
					} else if (n.endsWith("right/0")) {
						HFTurnBehavior.this.hfTurnRight0 = b;
					} else if (n.endsWith("right/1")) {
						HFTurnBehavior.this.hfTurnRight1 = b;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void reset() {
		// Drops the running step and the target but leaves turnAngle as it is.
		if (this.currentBehavior != null) {
			if (this.currentBehavior instanceof IResetable) {
				((IResetable) this.currentBehavior).reset();
			}
			this.currentBehavior = null;
		}
		this.finalAngle = null;
	}

	@Override
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

}
