/*
 * Builds two fixed joint-angle sequences in code: a two-frame FallOnLeft and a six-frame
 * StandUpFromBack, each wrapped as a BasicBehaviorPerform over the same 21 joints. Each angle
 * array is read in step with BackFrameJoint, a TreeSet of JointType. Array position k therefore
 * goes to the k-th joint in the enum's declaration order, not the order of the add calls. Frames
 * are linked with LinearAnimation durations written in the code.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StandUpBehaviorLoader extends AbstractFrameResourceLoader {
	public StandUpBehaviorLoader(String resName) {
		super(resName);
		// Field initializers run before this body, so BackFrameJoint already exists here even
		// though it is declared below.
		BackFrameJoint.add(JointType.HJ1);
		BackFrameJoint.add(JointType.LAJ1);
		BackFrameJoint.add(JointType.LAJ2);
		BackFrameJoint.add(JointType.LAJ3);
		BackFrameJoint.add(JointType.LAJ4);
		BackFrameJoint.add(JointType.RAJ1);
		BackFrameJoint.add(JointType.RAJ2);
		BackFrameJoint.add(JointType.RAJ3);
		BackFrameJoint.add(JointType.RAJ4);
		BackFrameJoint.add(JointType.LLJ1);
		BackFrameJoint.add(JointType.LLJ2);
		BackFrameJoint.add(JointType.LLJ3);
		BackFrameJoint.add(JointType.LLJ4);
		BackFrameJoint.add(JointType.LLJ5);
		BackFrameJoint.add(JointType.LLJ6);
		BackFrameJoint.add(JointType.RLJ1);
		BackFrameJoint.add(JointType.RLJ2);
		BackFrameJoint.add(JointType.RLJ3);
		BackFrameJoint.add(JointType.RLJ4);
		BackFrameJoint.add(JointType.RLJ5);
		BackFrameJoint.add(JointType.RLJ6);

	}

	/**
	 * Every loadFrameBehavior call appends two more behaviors to this list and returns it, so a
	 * second call returns four.
	 */
	private List<BasicFrameBehavior> FrameBehavior = new ArrayList<BasicFrameBehavior>();
	/**
	 * Fixes both the joints each behavior claims and the order in which the angle arrays are
	 * consumed.
	 */
	private Set<JointType> BackFrameJoint = new TreeSet<JointType>();

	public List<BasicFrameBehavior> loadFrameBehavior() {
		String Left = "FallOnLeft";
		Frame LeftFrame1 = new Frame();
		int index = 0;
		double LeftAngle1[] = { 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0,
				0, 0, 0,
				0 };
		// index advances once per joint, in the set's iteration order.
		for (JointType joint : BackFrameJoint) {
			LeftFrame1.setAngle(joint, LeftAngle1[index]);
			index++;
		}
		Frame LeftFrame2 = new Frame();
		index = 0;
		double LeftAngle2[] = { 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				44, 0, 0, 0,
				0, 0, 25,
				0, 0, 0,
				0 };
		for (JointType joint : BackFrameJoint) {
			LeftFrame2.setAngle(joint, LeftAngle2[index]);
			index++;
		}
		// FallOnLeft is a single step of length 10 from an all-zero pose to LeftFrame2.
		LeftFrame1.setNextFrame(LeftFrame2, new LinearAnimation(10));
		IFrame LeftFall = LeftFrame1;
		BasicBehaviorPerform LeftBehavior = new BasicBehaviorPerform(LeftFall, Left,
				BackFrameJoint.toArray(new JointType[0]));
		FrameBehavior.add(LeftBehavior);

		//first frame
		Frame BackFrame1 = new Frame();
		int index1 = 0;
		// Each BackAngle array holds 21 values, one per joint in the set.
		double BackAngle1[] = { 90, -90, 30, -90, 0, -90, -30, 90, 0,
				0, 0, 0, 0,
				0, 0, 0,
				0, 0, 0, 0, 0 };
		for (JointType joint : BackFrameJoint) {
			BackFrame1.setAngle(joint, BackAngle1[index1]);
			index1++;
		}
		// second frame
		Frame BackFrame2 = new Frame();
		int index2 = 0;
		double BackAngle2[] = { 90, 30, 0, -90, 0, 30, 0, 90, 0,
				0, 0, 90, 0,
				0, 0, 0,
				0, 90, 0, 0, 0 };
		for (JointType joint : BackFrameJoint) {
			BackFrame2.setAngle(joint, BackAngle2[index2]);
			index2++;
		}
		// 3
		Frame BackFrame3 = new Frame();
		int index3 = 0;
		double BackAngle3[] = { 90, 35, 0, 0, 0, 35, 0, 0, 0,
				-50, -30, 90, 0,
				0, 0, -50, 30, 90, 0, 0,
				0 };
		for (JointType joint : BackFrameJoint) {
			BackFrame3.setAngle(joint, BackAngle3[index3]);
			index3++;
		}
		// 4
		Frame BackFrame4 = new Frame();
		int index4 = 0;
		double BackAngle4[] = { 90, -24, 0, 0, 0, -24, 0, 0, 0,
				-90, 50, 90, -130, -45, 0, -90, -50, 90, -130, -45, 0 };
		for (JointType joint : BackFrameJoint) {
			BackFrame4.setAngle(joint, BackAngle4[index4]);
			index4++;
		}
		// 5
		Frame BackFrame5 = new Frame();
		int index5 = 0;
		double BackAngle5[] = { 90, -34, 0, 0, 0, -34, 0, 0, 0,
				-90, 0, 90, -130, 5, -20, -90, 0, 90, -130, 5, 20 };
		for (JointType joint : BackFrameJoint) {
			BackFrame5.setAngle(joint, BackAngle5[index5]);
			index5++;
		}
		// 6
		Frame BackFrame6 = new Frame();
		int index6 = 0;
		double BackAngle6[] = { 90, -90, 0, -90, -60, -90, 0, 90, 60, 0, 0, 15, -50, 30, -10, 0, 0, 15, -50, 30, 10 };
		for (JointType joint : BackFrameJoint) {
			BackFrame6.setAngle(joint, BackAngle6[index6]);
			index6++;
		}
		// The frames follow one another at the times of the matching phases of the back routine in
		// RayStandUpBehaviorLoader.
		BackFrame1.setNextFrame(BackFrame2, new LinearAnimation(35));
		BackFrame2.setNextFrame(BackFrame3, new LinearAnimation(30));
		BackFrame3.setNextFrame(BackFrame4, new LinearAnimation(30));
		BackFrame4.setNextFrame(BackFrame5, new LinearAnimation(35));
		BackFrame5.setNextFrame(BackFrame6, new LinearAnimation(45));
		// From the first frame to the sixth, the routine lasts 35 + 30 + 30 + 35 + 45 = 175 time
		// units.
		IFrame BackStart = BackFrame1;

		// Behavior names here carry no prefix, unlike the magma/ and webots/ names of the
		// file-based loaders.
		BasicBehaviorPerform behavior1 = new BasicBehaviorPerform(BackStart, "StandUpFromBack",
				BackFrameJoint.toArray(new JointType[0]));
		FrameBehavior.add(behavior1);

		return FrameBehavior;
	}
}
