/*
 * Turns to an absolute heading that is fixed once, on the first perform after setAngle, as the
 * current orientation plus the requested relative angle. On every tick in which no sub-behavior is
 * running, it asks TurnBehaviorSelector for a behavior matching the remaining angle and performs
 * it. When the selector returns nothing, the turn is over and isComplete reports true.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.util.LocalizeResultGetter;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 该类是已TurnBehaviorSelector.resolveBestBehavior为基础的一个封装。
 */
@Deprecated
public class RayTurnBehavior extends TurnBehavior implements IResetable {
	private IBehavior currentBehavior = null;
	private Ioc ioc = null;
	private double turnAngle = 0;
	private Double finalAngle = null;

	/**
	 * A new instance turns 60 degrees unless setAngle is called first.
	 */
	public RayTurnBehavior() {
		Logger.getLogger(RayTurnBehavior.class).setLevel(Level.DEBUG);
		setAngle(60.0);
	}

	private LocalizeResultGetter getter = null;

	@Override
	public void setAngle(double degree) {
		// Clearing finalAngle makes the next perform recompute the absolute heading from the
		// orientation at that moment.
		this.turnAngle = degree;
		this.finalAngle = null;
	}

	@Override
	protected void doPerform(Ioc ioc) {
		// The selector is initialized on the first perform and again after every reset, because
		// reset clears ioc.
		if (this.ioc == null) {
			TurnBehaviorSelector.init(behaviorManager);
			this.ioc = ioc;
		}
		// For example, orientation 30 with turnAngle 60 fixes finalAngle at 90. turnAngle is then
		// zeroed, so a later recompute without setAngle aims at the current heading.
		if (finalAngle == null)
			try {
				double currentAngle = getCurrentAngle();
				finalAngle = currentAngle + turnAngle;
				turnAngle = 0;
			} catch (LocalizeResultGetter.CannotGetOrientationException e) {
				return;
			}
		// A new sub-behavior is chosen only between steps, so each chosen motion runs to
		// completion.
		if (currentBehavior == null || currentBehavior.isComplete())
			currentBehavior = getReasonableBehavior();
		if (currentBehavior != null)
			currentBehavior.perform(ioc);
		else
			finalAngle = null;
	}

	private double getCurrentAngle() throws LocalizeResultGetter.CannotGetOrientationException {
		if (this.getter == null) {
			this.getter = new LocalizeResultGetter(ioc);
		}
		return this.getter.getTrustSelfOrientation();
	}

	protected IBehavior getReasonableBehavior() {
		try {
			double curAngle = getCurrentAngle();
			if (finalAngle == null)
				return null;
			double turnAngle = GeometryUtil.angleDistance(curAngle, finalAngle);
			Logs.get().debugf("Need Turn %f-%f= %f", finalAngle, curAngle,
					turnAngle);
			String name = TurnBehaviorSelector
					.resolveBestBehavior(turnAngle, 3);
			if (name == null)
				return null;
			Logs.get().debugf("Best Behavior is %s", name);
			return behaviorManager.getBehaviorByName(name);
		} catch (LocalizeResultGetter.CannotGetOrientationException e) {
			return null;
		}
	}

	@Override
	public String getName() {
		return "complex/ray/turn";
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
		// Complete whenever no sub-behavior is active, including before the first perform.
		if (currentBehavior != null)
			return false;
		return true;
	}

	@Override
	public void forceStop() throws BehaviorException {
		reset();
	}

	@Override
	public void reset() {
		Logs.get().debug("Reset Ray Turn Behavior");
		if (currentBehavior != null) {
			((IResetable) currentBehavior).reset();
			currentBehavior = null;
		}
		ioc = null;
		turnAngle = 0;
		finalAngle = null;
	}
}
