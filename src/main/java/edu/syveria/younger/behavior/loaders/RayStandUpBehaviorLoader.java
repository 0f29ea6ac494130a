/*
 * Builds two stand-up motions, one from the back and one from the front, as chains of keyframes
 * and returns them as behaviors with PRIORITY_HIGHEST. Each routine takes a fresh pose from
 * getBeginFrame and wraps it in an AdjustFrameFactory. For each phase, beginAdjustFrame opens the
 * phase and the adjustHJ calls that follow give each joint an angle plus a second value. After the
 * last phase, getRootFrame supplies the frame that BasicBehaviorPerform receives along with a name
 * and the full joint set. load only gathers the two results.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.util.AdjustFrameFactory;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so each call to load or to either routine creates its own begin frame and its own
 * adjuster instead of reusing earlier ones.
 */
public class RayStandUpBehaviorLoader implements IBehaviorLoader {

	@Override
	public List<IBehavior> load() {
		// The result always holds two entries: the back stand-up at index 0 and the front stand-up
		// at index 1. Anything that reads it by position relies on this order.
		List<IBehavior> behaviors = new ArrayList<IBehavior>();
		behaviors.add(loadStandUpFromBack());
		behaviors.add(loadStandUpFromFront());
		return behaviors;
	}

	public IBehavior loadStandUpFromFront() {
		Frame beginFrame = getBeginFrame();
		AdjustFrameFactory adjuster = new AdjustFrameFactory(beginFrame);
		// standup from front: phase 0
		adjuster.beginAdjustFrame(36);
		// Every phase of both routines sets HJ1 to 0 and HJ2 to -20, the same head angles as
		// getBeginFrame. The head therefore holds its starting pose for the whole motion.
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -50, 0.6);
		adjuster.adjustHJ(JointType.RAJ1, -50, 0.6);
		adjuster.adjustHJ(JointType.LAJ2, 30, 0.4);
		adjuster.adjustHJ(JointType.RAJ2, -30, 0.4);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, -75, 0.4);
		adjuster.adjustHJ(JointType.RAJ4, 75, 0.4);
		adjuster.adjustHJ(JointType.LLJ1, -70, 0.2);
		adjuster.adjustHJ(JointType.RLJ1, -70, 0.2);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ3, 90, 0.2);
		adjuster.adjustHJ(JointType.RLJ3, 90, 0.2);
		adjuster.adjustHJ(JointType.LLJ4, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ4, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ5, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ5, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.2);
		// standup from front: phase 1
		adjuster.beginAdjustFrame(36);
		// Phase 1 repeats the head and arm angles of phase 0 without change, and only the leg
		// targets move. For example, LLJ1 goes from -70 to -90, LLJ2 from 0 to -100 and LLJ4 from
		// 0 to -130.
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -50, 0.6);
		adjuster.adjustHJ(JointType.RAJ1, -50, 0.6);
		adjuster.adjustHJ(JointType.LAJ2, 30, 0.4);
		adjuster.adjustHJ(JointType.RAJ2, -30, 0.4);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, -75, 0.4);
		adjuster.adjustHJ(JointType.RAJ4, 75, 0.4);
		adjuster.adjustHJ(JointType.LLJ1, -90, 0.4);
		adjuster.adjustHJ(JointType.RLJ1, -90, 0.4);
		adjuster.adjustHJ(JointType.LLJ2, -100, 0.4);
		adjuster.adjustHJ(JointType.RLJ2, 100, 0.4);
		adjuster.adjustHJ(JointType.LLJ3, 65, 0.4);
		adjuster.adjustHJ(JointType.RLJ3, 65, 0.4);
		adjuster.adjustHJ(JointType.LLJ4, -130, 0.4);
		adjuster.adjustHJ(JointType.RLJ4, -130, 0.4);
		adjuster.adjustHJ(JointType.LLJ5, 50, 0.2);
		adjuster.adjustHJ(JointType.RLJ5, 50, 0.2);
		adjuster.adjustHJ(JointType.LLJ6, -5, 0.4);
		adjuster.adjustHJ(JointType.RLJ6, 5, 0.4);
		// standup from front: phase 2
		adjuster.beginAdjustFrame(28);
		// The angles and second values of this phase match phase 4 of loadStandUpFromBack entry
		// for entry, so both routines pass through the same pose. Edit the two together to keep
		// that true.
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -34, 0.1);
		adjuster.adjustHJ(JointType.RAJ1, -34, 0.1);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ1, -90, 0.1);
		adjuster.adjustHJ(JointType.RLJ1, -90, 0.1);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.RLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.RLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.LLJ5, 5, 0.15);
		adjuster.adjustHJ(JointType.RLJ5, 5, 0.15);
		adjuster.adjustHJ(JointType.LLJ6, -20, 0.15);
		adjuster.adjustHJ(JointType.RLJ6, 20, 0.15);
		// standup from front: phase 3
		adjuster.beginAdjustFrame(36);
		// This final phase uses the same arm angles as phase 5 of loadStandUpFromBack for LAJ1
		// (-80), LAJ3 (-90) and LAJ4 (-95). It also uses the same leg angles (LLJ1 0, LLJ3 40.9,
		// LLJ4 -65.9, LLJ5 35, LLJ6 0), so both stand-ups finish in nearly the same pose.
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -80, 0.1);
		adjuster.adjustHJ(JointType.RAJ1, -80, 0.1);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, -95, 0.1);
		adjuster.adjustHJ(JointType.RAJ4, 95, 0.1);
		adjuster.adjustHJ(JointType.LLJ1, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ1, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ3, 40.9, 0.2);
		adjuster.adjustHJ(JointType.RLJ3, 40.9, 0.2);
		adjuster.adjustHJ(JointType.LLJ4, -65.9, 0.15);
		adjuster.adjustHJ(JointType.RLJ4, -65.9, 0.2);
		adjuster.adjustHJ(JointType.LLJ5, 35, 0.15);
		adjuster.adjustHJ(JointType.RLJ5, 35, 0.15);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.22);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.22);
		
		// Read only after all four phases have been added, so what BasicBehaviorPerform gets as
		// its base frame reflects the complete sequence.
		IFrame baseFrame = adjuster.getRootFrame();
		// Both routines pass the full JointType.values() set and the same priority. Only
		// the root frame and the name differ.
		return new BasicBehaviorPerform(baseFrame, "basic/standup/front", JointType.values(), IBehavior.PRIORITY_HIGHEST);
	}

	/**
	 * Builds six phases on one adjuster. Phase 0 sets every leg joint to 0 and LAJ1/RAJ1 to -90.
	 * Phase 1 swings LAJ1/RAJ1 to 30 while LLJ3/RLJ3 go to 100. Phases 2 and 3 fold the legs, with
	 * LLJ1 at -50 and then -90 and LLJ4 at 0 and then -130. Phases 4 and 5 reuse the poses of the
	 * front routine's last two phases.
	 */
	public IBehavior loadStandUpFromBack() {
		Frame beginFrame = getBeginFrame();
		AdjustFrameFactory adjuster = new AdjustFrameFactory(beginFrame);
		// standup from back: phase 0
		adjuster.beginAdjustFrame(50);
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -90, 0.4);
		adjuster.adjustHJ(JointType.RAJ1, -90, 0.4);
		adjuster.adjustHJ(JointType.LAJ2, 30, 0.4);
		adjuster.adjustHJ(JointType.RAJ2, -30, 0.4);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.4);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.4);
		adjuster.adjustHJ(JointType.LLJ1, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ1, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ4, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ5, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ5, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.4);
		// standup from back: phase 1
		adjuster.beginAdjustFrame(35);
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		// Between phase 0 and phase 1, LAJ1/RAJ1 move from -90 to 30, a swing of 120, while the
		// other arm joints hold their values or go to 0.
		adjuster.adjustHJ(JointType.LAJ1, 30, 0.4);
		adjuster.adjustHJ(JointType.RAJ1, 30, 0.4);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.4);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.4);
		adjuster.adjustHJ(JointType.LAJ4, 0, 0.4);
		adjuster.adjustHJ(JointType.RAJ4, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ1, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ1, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ3, 100, 0.4);
		adjuster.adjustHJ(JointType.RLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ4, 0, 0.4);
		adjuster.adjustHJ(JointType.LLJ5, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ5, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.4);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.4);
		// standup from back: phase 2
		adjuster.beginAdjustFrame(30);
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, 35, 0.25);
		adjuster.adjustHJ(JointType.RAJ1, 35, 0.25);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.15);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.15);
		adjuster.adjustHJ(JointType.LAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ1, -50, 0.2);
		adjuster.adjustHJ(JointType.RLJ1, -50, 0.2);
		adjuster.adjustHJ(JointType.LLJ2, -30, 0.2);
		adjuster.adjustHJ(JointType.RLJ2, 30, 0.2);
		adjuster.adjustHJ(JointType.LLJ3, 100, 0.2);
		adjuster.adjustHJ(JointType.RLJ3, 100, 0.2);
		adjuster.adjustHJ(JointType.LLJ4, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ4, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ5, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ5, 0, 0.2);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.2);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.2);
		// standup from back: phase 3
		adjuster.beginAdjustFrame(30);
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -24, 0.1);
		adjuster.adjustHJ(JointType.RAJ1, -24, 0.1);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ1, -90, 0.1);
		adjuster.adjustHJ(JointType.RLJ1, -90, 0.1);
		// Leg joint 2 changes sign between phase 2 and this phase, with LLJ2 going from -30 to 50
		// and RLJ2 from 30 to -50. It then returns to 0 in phase 4.
		adjuster.adjustHJ(JointType.LLJ2, 50, 0.1);
		adjuster.adjustHJ(JointType.RLJ2, -50, 0.1);
		adjuster.adjustHJ(JointType.LLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.RLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.RLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.LLJ5, -45, 0.15);
		adjuster.adjustHJ(JointType.RLJ5, -45, 0.15);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.15);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.15);
		// standup from back: phase 4
		adjuster.beginAdjustFrame(35);
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -34, 0.1);
		adjuster.adjustHJ(JointType.RAJ1, -34, 0.1);
		adjuster.adjustHJ(JointType.LAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ3, 0, 0.1);
		adjuster.adjustHJ(JointType.LAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.RAJ4, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ1, -90, 0.1);
		adjuster.adjustHJ(JointType.RLJ1, -90, 0.1);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.1);
		adjuster.adjustHJ(JointType.LLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.RLJ3, 100, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.RLJ4, -130, 0.1);
		adjuster.adjustHJ(JointType.LLJ5, 5, 0.15);
		adjuster.adjustHJ(JointType.RLJ5, 5, 0.15);
		adjuster.adjustHJ(JointType.LLJ6, -20, 0.15);
		adjuster.adjustHJ(JointType.RLJ6, 20, 0.15);
		// standup from back: phase 5
		adjuster.beginAdjustFrame(45);
		// This last phase gives almost every joint a second value of 0.06 to 0.1, lower than the
		// 0.1 to 0.15 used for the same joints in phase 4.
		adjuster.adjustHJ(JointType.HJ1, 0, 0.05);
		adjuster.adjustHJ(JointType.HJ2, -20, 0.1);
		adjuster.adjustHJ(JointType.LAJ1, -80, 0.06);
		adjuster.adjustHJ(JointType.RAJ1, -80, 0.06);
		adjuster.adjustHJ(JointType.LAJ2, -90, 0.06);
		adjuster.adjustHJ(JointType.RAJ2, 0, 0.06);
		adjuster.adjustHJ(JointType.LAJ3, -90, 0.06);
		adjuster.adjustHJ(JointType.RAJ3, 90, 0.06);
		adjuster.adjustHJ(JointType.LAJ4, -95, 0.06);
		adjuster.adjustHJ(JointType.RAJ4, 95, 0.06);
		adjuster.adjustHJ(JointType.LLJ1, 0, 0.06);
		adjuster.adjustHJ(JointType.RLJ1, 0, 0.06);
		adjuster.adjustHJ(JointType.LLJ2, 0, 0.06);
		adjuster.adjustHJ(JointType.RLJ2, 0, 0.06);
		adjuster.adjustHJ(JointType.LLJ3, 40.9, 0.06);
		adjuster.adjustHJ(JointType.RLJ3, 40.9, 0.1);
		adjuster.adjustHJ(JointType.LLJ4, -65.9, 0.1);
		adjuster.adjustHJ(JointType.RLJ4, -65.9, 0.1);
		adjuster.adjustHJ(JointType.LLJ5, 35, 0.08);
		adjuster.adjustHJ(JointType.RLJ5, 35, 0.08);
		adjuster.adjustHJ(JointType.LLJ6, 0, 0.065);
		adjuster.adjustHJ(JointType.RLJ6, 0, 0.065);

		IFrame baseFrame = adjuster.getRootFrame();
		return new BasicBehaviorPerform(baseFrame, "basic/standup/back", JointType.values(), IBehavior.PRIORITY_HIGHEST);
	}

	/**
	 * Creates a new Frame on each call and sets all 22 joints named here. Because of this, the two
	 * routines never give their adjusters the same start object. Only HJ2 (-20) and leg joints 2
	 * to 4 have non-zero values.
	 */
	private Frame getBeginFrame() {
		Frame beginFrame = new Frame();
		beginFrame.setAngle(JointType.HJ1, 0.0);
		beginFrame.setAngle(JointType.HJ2, -20.0);
		beginFrame.setAngle(JointType.LAJ1, 0.0);
		beginFrame.setAngle(JointType.RAJ1, 0.0);
		beginFrame.setAngle(JointType.LAJ2, 0.0);
		beginFrame.setAngle(JointType.RAJ2, 0.0);
		beginFrame.setAngle(JointType.LAJ3, 0.0);
		beginFrame.setAngle(JointType.RAJ3, 0.0);
		beginFrame.setAngle(JointType.LAJ4, 0.0);
		beginFrame.setAngle(JointType.RAJ4, 0.0);
		beginFrame.setAngle(JointType.LLJ1, 0.0);
		beginFrame.setAngle(JointType.RLJ1, 0.0);
		// Leg joint 2 is mirrored by sign between the sides. In the phase targets, leg joint 6 and
		// arm joints 3 and 4 follow the same rule (for example LAJ3 -90 against RAJ3 90). Arm
		// joint 1 and leg joints 1, 3, 4 and 5 take the same value on both sides.
		beginFrame.setAngle(JointType.LLJ2, 40.0);
		beginFrame.setAngle(JointType.RLJ2, -40.0);
		beginFrame.setAngle(JointType.LLJ3, 40.0);
		beginFrame.setAngle(JointType.RLJ3, 40.0);
		beginFrame.setAngle(JointType.LLJ4, -100.0);
		beginFrame.setAngle(JointType.RLJ4, -100.0);
		beginFrame.setAngle(JointType.LLJ5, 0.0);
		beginFrame.setAngle(JointType.RLJ5, 0.0);
		beginFrame.setAngle(JointType.LLJ6, 0.0);
		beginFrame.setAngle(JointType.RLJ6, 0.0);
		return beginFrame;
	}
}
