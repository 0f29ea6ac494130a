package edu.syveria.younger.motion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.motion.animations.NoLinearAnimation;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.worldmodel.JointType;

/**
 * Frame chains on one joint, played cycle by cycle as behaviors play them.
 */
public class BasicStrategyAnimationExecutorTest {
	private double moved;

	private static Frame frame(double llj1) {
		Frame f = new Frame();
		f.setAngle(JointType.LLJ1, llj1);
		return f;
	}

	/** Plays the chain from first until it completes (at most 20 cycles); returns the cycles. */
	private int play(Frame first) {
		IAnimationExecutor exec = BasicStrategyAnimationExecutor.newExecutor();
		exec.setFrame(first);
		int cycles = 0;
		do {
			for (HingeJointEffector e : exec.execute(null)) {
				String effect = e.effect();
				moved += Double.parseDouble(effect.substring(effect.indexOf(' ') + 1, effect.length() - 1));
			}
			cycles++;
		} while (!exec.isComplete() && cycles < 20);
		return cycles;
	}

	@Test
	public void aLinearFrameOfZeroTimeTakesOneCycle() {
		Frame first = frame(0), zero = frame(10);
		first.setNextFrame(zero, new LinearAnimation(1));
		zero.setNextFrame(frame(20), new LinearAnimation(0));
		assertEquals(3, play(first));
	}

	@Test
	public void aNoLinearFrameOfZeroTimeTakesOneCycle() {
		Frame first = frame(0), zero = frame(0);
		first.setNextFrame(zero, new NoLinearAnimation(1));
		zero.setNextFrame(frame(0), new NoLinearAnimation(0));
		assertEquals(3, play(first));
	}

	@Test
	public void aNoLinearFrameAfterAStretchedOneReachesItsTarget() {
		// 0 to 35 needs five cycles at the clamp of 7 (the frame stretches), 35 to 43 four at 2
		Frame first = frame(0), stretched = frame(35);
		first.setNextFrame(stretched, new NoLinearAnimation(1));
		stretched.setNextFrame(frame(43), new NoLinearAnimation(4));
		play(first);
		assertEquals(43, moved * 1.143, 1e-9);
	}
}
