package edu.syveria.younger.motion;

import edu.syveria.younger.motion.strategy.AdjustAngleAnimationStrategy;
import edu.syveria.younger.motion.strategy.LinearAnimationStrategy;
import edu.syveria.younger.motion.strategy.NoLinearAnimationStrategy;
import edu.syveria.younger.motion.strategy.NullAnimationStrategy;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * Plays a chain of frames. For each frame it picks the strategy matching the class of the
 * animation that leads to the next frame.
 */
public class BasicStrategyAnimationExecutor implements IAnimationExecutor {

	private IFrame base = null;
	private IFrame current = null;
	private IAnimationExecutorStrategy currentStragy = null;
	/**
	 * A strategy added with the same match class replaces the earlier one. switchToFrame looks up
	 * the null key when a frame has no next animation.
	 */
	private Map<Class, IAnimationExecutorStrategy> strategies = new HashMap<Class, IAnimationExecutorStrategy>();

	public void addStrategy(IAnimationExecutorStrategy strategy) {
		this.strategies.put(strategy.getMatchClass(), strategy);
	}

	public static IAnimationExecutor newExecutor() {
		BasicStrategyAnimationExecutor exec = new BasicStrategyAnimationExecutor();
		exec.addStrategy(new LinearAnimationStrategy());
		exec.addStrategy(new NullAnimationStrategy());
		exec.addStrategy(new NoLinearAnimationStrategy());
		exec.addStrategy(new AdjustAngleAnimationStrategy());
		return exec;
	}

	public void setFrame(IFrame f) {
		this.base = f;
	}

	public IFrame getCurrentFrame() {
		return this.current;
	}

	/**
	 * Also reports complete before the first execute, since current starts out null.
	 */
	public boolean isComplete() {
		if (this.current == null) {
			return true;
		} else {
			return false;
		}
	}

	public List<HingeJointEffector> execute(Ioc ioc) {
		if (this.current == null) {
			// Starts, or restarts after completion, from base. base must not be null, because
			// switchToFrame dereferences it.
			switchToFrame(this.base);
		}

		if (this.currentStragy != null) {
			if (this.currentStragy.shouldSwitchFrame(this.current, ioc)) {
				// 切换Frame
				switchToFrame(this.current.getNextFrame());
			}
			List<HingeJointEffector> retv = this.currentStragy.execute(this.current, ioc);
			// A NullAnimationStrategy ends the sequence, so the next call starts again from base.
			if (this.currentStragy instanceof NullAnimationStrategy) {
				this.current = null;
			}
			return retv;
		} else {
			// With no strategy for the frame, this returns null when assertions are disabled.
			assert false;
			return null;
		}
	}

	private void switchToFrame(IFrame after) {
		if (after != null) {
			Logs.get().debugf("Switch To Frame %s", after.toString());
		}

		if (this.currentStragy != null) {
			// The outgoing strategy sees the old frame before it is replaced.
			this.currentStragy.beforeSwitchFrame(this.current);
		}

		this.current = after;
		IAnimation ani = null;
		if ((ani = this.current.getNextAnimation()) != null) {
			this.currentStragy = this.strategies.get(ani.getClass());
		} else {
			this.currentStragy = this.strategies.get(null);
		}

		if (this.currentStragy != null) {
			this.currentStragy.afterSwitchFrame(this.current);
			Logs.get().debugf("Current Strategy Type is %s", this.currentStragy.getClass()
					.getSimpleName());
		}
	}
}
