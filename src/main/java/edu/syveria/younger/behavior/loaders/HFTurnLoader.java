/*
 * Builds four turning behaviors. Each one is a BasicHFBehavior whose FrameBuilder hands the
 * current frame to a fresh AdjustFrameFactory and returns the factory's root frame. Every builder
 * runs the same four phases. Each phase calls beginAdjustFrame(3), applies the shared setup from
 * configureArmLocation, sets four leg targets with adjustHJ at 0.30, then calls makeLeftJoints
 * with 0.37. The variants differ only in the LLJ1/RLJ1 offsets, the LLJ5/RLJ5 peak, and which
 * side's LLJ3-5 or RLJ3-5 group is set first.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicHFBehavior;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.util.AdjustFrameFactory;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;

public class HFTurnLoader implements IBehaviorLoader {

	@Override
	public List<IBehavior> load() {
		// Behaviors are added in the order left/0, left/1, right/0, right/1. Each load call
		// constructs new behavior and builder instances.
		List<IBehavior> retv = new ArrayList<IBehavior>();
		retv.add(loadHFTurnLeftType0());
		retv.add(loadHFTurnLeftType1());
		retv.add(loadHFTurnRightType0());
		retv.add(loadHFTurnRightType1());
		return retv;
	}

	/**
	 * Differs from right/0 only in the J1 offsets. The first two phases use -7.5 and the last two
	 * use +8.5, where right/0 uses -5 and +5. So this variant gives larger LLJ1/RLJ1 values and an
	 * asymmetric pair.
	 */
	private IBehavior loadHFTurnRightType1() {
		return new BasicHFBehavior("basic/hf/turn/right/1",
				new BasicHFBehavior.FrameBuilder() {

					// speed applies to the leg targets. fixSpeed, 0.37, equals the rate
					// configureArmLocation uses for the arm joints.
					private static final double speed = 0.30;
					private static final double fixSpeed = 0.37;

					@Override
					public IFrame buildFrame(IFrame current) {
						AdjustFrameFactory factory = new AdjustFrameFactory(
								current);

						// Phase 1 sets RLJ3/4/5 to 40, -100, 55 and RLJ1 to -7.5. Each phase opens
						// with beginAdjustFrame(3) and ends with makeLeftJoints, so a new target
						// belongs between those two calls.
						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, -7.5, speed);
						factory.adjustHJ(JointType.RLJ3, +40, speed);
						factory.adjustHJ(JointType.RLJ4, -100, speed);
						factory.adjustHJ(JointType.RLJ5, 55, speed);

						factory.makeLeftJoints(fixSpeed);

						// Phase 2 moves the same RLJ3/4/5 group to the smaller values 30, -70, 42,
						// while the J1 offset goes to LLJ1.
						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, -7.5, speed);
						factory.adjustHJ(JointType.RLJ3, +30, speed);
						factory.adjustHJ(JointType.RLJ4, -70, speed);
						factory.adjustHJ(JointType.RLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						// Phases 3 and 4 repeat the 40/-100/55 then 30/-70/42 pattern on LLJ3/4/5,
						// with +8.5 on LLJ1 and then RLJ1.
						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, +8.5, speed);
						factory.adjustHJ(JointType.LLJ3, +40, speed);
						factory.adjustHJ(JointType.LLJ4, -100, speed);
						factory.adjustHJ(JointType.LLJ5, 55, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, +8.5, speed);
						factory.adjustHJ(JointType.LLJ3, +30, speed);
						factory.adjustHJ(JointType.LLJ4, -70, speed);
						factory.adjustHJ(JointType.LLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						// The root frame from the factory built on current is what BasicHFBehavior
						// gets back from buildFrame.
						return factory.getRootFrame();
					}
				});
	}

	/**
	 * Same phase layout as right/1 but with a symmetric J1 offset of 5. Phases 1 and 2 use -5 and
	 * phases 3 and 4 use +5.
	 */
	private IBehavior loadHFTurnRightType0() {
		return new BasicHFBehavior("basic/hf/turn/right/0",
				new BasicHFBehavior.FrameBuilder() {

					private static final double speed = 0.30;
					private static final double fixSpeed = 0.37;

					@Override
					public IFrame buildFrame(IFrame current) {
						AdjustFrameFactory factory = new AdjustFrameFactory(
								current);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, -5, speed);
						factory.adjustHJ(JointType.RLJ3, +40, speed);
						factory.adjustHJ(JointType.RLJ4, -100, speed);
						factory.adjustHJ(JointType.RLJ5, 55, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, -5, speed);
						factory.adjustHJ(JointType.RLJ3, +30, speed);
						factory.adjustHJ(JointType.RLJ4, -70, speed);
						factory.adjustHJ(JointType.RLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, +5, speed);
						factory.adjustHJ(JointType.LLJ3, +40, speed);
						factory.adjustHJ(JointType.LLJ4, -100, speed);
						factory.adjustHJ(JointType.LLJ5, 55, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, +5, speed);
						factory.adjustHJ(JointType.LLJ3, +30, speed);
						factory.adjustHJ(JointType.LLJ4, -70, speed);
						factory.adjustHJ(JointType.LLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						return factory.getRootFrame();
					}
				});
	}

	/**
	 * Mirror of right/1 with the LLJ3/4/5 group leading. The J1 offsets are -7.5 then +9.5, and
	 * the J5 peak is 58 rather than 55.
	 */
	private IBehavior loadHFTurnLeftType1() {
		return new BasicHFBehavior("basic/hf/turn/left/1",
				new BasicHFBehavior.FrameBuilder() {

					private final double speed = 0.3;
					private final double fixSpeed = 0.37;

					@Override
					public IFrame buildFrame(IFrame current) {
						AdjustFrameFactory factory = new AdjustFrameFactory(
								current);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, -7.5, speed);
						factory.adjustHJ(JointType.LLJ3, +40, speed);
						factory.adjustHJ(JointType.LLJ4, -100, speed);
						factory.adjustHJ(JointType.LLJ5, 58, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, -7.5, speed);
						factory.adjustHJ(JointType.LLJ3, +30, speed);
						factory.adjustHJ(JointType.LLJ4, -70, speed);
						factory.adjustHJ(JointType.LLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, +9.5, speed);
						factory.adjustHJ(JointType.RLJ3, +40, speed);
						factory.adjustHJ(JointType.RLJ4, -100, speed);
						factory.adjustHJ(JointType.RLJ5, 58, speed);

						factory.makeLeftJoints(fixSpeed);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, +9.5, speed);
						factory.adjustHJ(JointType.RLJ3, +30, speed);
						factory.adjustHJ(JointType.RLJ4, -70, speed);
						factory.adjustHJ(JointType.RLJ5, 42, speed);

						factory.makeLeftJoints(fixSpeed);

						return factory.getRootFrame();
					}
				});
	}

	/**
	 * Same layout as left/1 with a symmetric J1 offset of 5 and a J5 peak of 58. It passes the
	 * literal 0.37 to makeLeftJoints instead of a field. In phases 3 and 4 the J1 call comes after
	 * the J3-J5 calls.
	 */
	private IBehavior loadHFTurnLeftType0() {
		return new BasicHFBehavior("basic/hf/turn/left/0",
				new BasicHFBehavior.FrameBuilder() {

					private final double speed = 0.30;

					@Override
					public IFrame buildFrame(IFrame current) {
						AdjustFrameFactory factory = new AdjustFrameFactory(
								current);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.LLJ1, -5, speed);
						factory.adjustHJ(JointType.LLJ3, +40, speed);
						factory.adjustHJ(JointType.LLJ4, -100, speed);
						factory.adjustHJ(JointType.LLJ5, 58, speed);

						factory.makeLeftJoints(0.37);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ1, -5, speed);
						factory.adjustHJ(JointType.LLJ3, +30, speed);
						factory.adjustHJ(JointType.LLJ4, -70, speed);
						factory.adjustHJ(JointType.LLJ5, 42, speed);

						factory.makeLeftJoints(0.37);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ3, +40, speed);
						factory.adjustHJ(JointType.RLJ4, -100, speed);
						factory.adjustHJ(JointType.RLJ5, 58, speed);
						factory.adjustHJ(JointType.RLJ1, +5, speed);

						factory.makeLeftJoints(0.37);

						factory.beginAdjustFrame(3);
						configureArmLocation(factory);
						factory.adjustHJ(JointType.RLJ3, +30, speed);
						factory.adjustHJ(JointType.RLJ4, -70, speed);
						factory.adjustHJ(JointType.RLJ5, 42, speed);

						factory.adjustHJ(JointType.LLJ1, +5, speed);

						factory.makeLeftJoints(0.37);

						return factory.getRootFrame();
					}
				});
	}

	/**
	 * Runs at the start of every phase in all four builders, so every phase sets the same arm
	 * pose. LAJ1 and RAJ1 both go to -125, LAJ2 and RAJ2 to 0, and J3 and J4 are mirrored as
	 * -90/90 and -75/75, all at 0.37. LLJ2, RLJ2, LLJ6 and RLJ6 are held at 0 at 0.3.
	 */
	private final static void configureArmLocation(AdjustFrameFactory factory) {
		factory.adjustHJ(JointType.LAJ1, -125, 0.37);
		factory.adjustHJ(JointType.RAJ1, -125, 0.37);
		factory.adjustHJ(JointType.LAJ2, 0, 0.37);
		factory.adjustHJ(JointType.RAJ2, 0, 0.37);
		factory.adjustHJ(JointType.LAJ3, -90, 0.37);
		factory.adjustHJ(JointType.RAJ3, 90, 0.37);
		factory.adjustHJ(JointType.LAJ4, -75, 0.37);
		factory.adjustHJ(JointType.RAJ4, 75, 0.37);
		factory.adjustHJ(JointType.LLJ2, 0, 0.3);
		factory.adjustHJ(JointType.RLJ2, 0, 0.3);
		factory.adjustHJ(JointType.LLJ6, 0, 0.3);
		factory.adjustHJ(JointType.RLJ6, 0, 0.3);
	}

}
