/*
 * Plays a chain of frames, choosing a strategy for each frame by the class of that frame's next
 * animation. execute starts from the base frame when idle and lets the active strategy decide when
 * to advance. When that strategy is the NullAnimationStrategy, current is cleared, so isComplete
 * turns true and the next call restarts from the base frame.
 */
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

public class BasicStrategyAnimationExecutor implements IAnimationExecutor {

	private IFrame base = null;
	private IFrame current = null;
	private IAnimationExecutorStrategy currentStrategy = null;
	private Map<Class, IAnimationExecutorStrategy> strategies = new HashMap<Class, IAnimationExecutorStrategy>();

	/**
	 * Strategies are keyed by their match class, so adding a second strategy with the same class
	 * replaces the first.
	 */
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

	public boolean isComplete() {
		if (this.current == null) {
			return true;
		} else {
			return false;
		}
	}

	public List<HingeJointEffector> execute(Ioc ioc) {
		if (this.current == null) {
			switchToFrame(this.base);
		}

		if (this.currentStrategy != null) {
			// The switch happens before execute, so on the cycle a frame ends, the next frame's
			// strategy already produces the commands.
			if (this.currentStrategy.shouldSwitchFrame(this.current, ioc)) {
				// 切换Frame
				switchToFrame(this.current.getNextFrame());
			}
			List<HingeJointEffector> retv = this.currentStrategy.execute(this.current, ioc);
			if (this.currentStrategy instanceof NullAnimationStrategy) {
				this.current = null;
			}
			return retv;
		} else {
			assert false;
			return null;
		}
	}

	private void switchToFrame(IFrame after) {
		if (after != null) {
			Logs.get().debugf("Switch To Frame %s", after.toString());
		}

		if (this.currentStrategy != null) {
			// The outgoing strategy is told which frame it is leaving before both the current
			// frame and the strategy are replaced.
			this.currentStrategy.beforeSwitchFrame(this.current);
		}

		this.current = after;
		IAnimation ani = null;
		if ((ani = this.current.getNextAnimation()) != null) {
			this.currentStrategy = this.strategies.get(ani.getClass());
		} else {
			// A frame with no next animation uses whatever strategy was registered under a null
			// match class, if any.
			this.currentStrategy = this.strategies.get(null);
		}

		if (this.currentStrategy != null) {
			this.currentStrategy.afterSwitchFrame(this.current);
			Logs.get().debugf("Current Strategy Type is %s", this.currentStrategy.getClass()
					.getSimpleName());
		}
	}
}
