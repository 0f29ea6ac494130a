/*
 * Builds fall-down behaviors in code rather than reading a resource. The constructor fills a
 * sorted set of 22 joints once. load then builds four fixed keyframe chains, filling every joint
 * of that set from a 22-entry angle array and linking the frames with LinearAnimation transitions,
 * and wraps each chain in a highest-priority BasicBehaviorPerform. It also adds three
 * BasicFallingDownBehavior instances whose builders create frames from an IFrame passed to them,
 * through AdjustFrameFactory. All seven go into one list field, which load returns.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.basic.BasicFallingDownBehavior;
import edu.syveria.younger.behavior.basic.BasicHFBehavior;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.util.AdjustFrameFactory;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FallDownBehaviorLoader implements IBehaviorLoader {
	// angle arrays below are applied in this set's iteration order
	private Set<JointType> FallingDown = new TreeSet<>();
	/**
	 * Every call to load appends seven more behaviors here and returns this same list, so a second
	 * call yields fourteen entries.
	 */
	private List<IBehavior> FrameBehavior = new ArrayList<IBehavior>();

	public FallDownBehaviorLoader() {

		// Twenty-two joints, matching every angle array's length; a shorter array would throw
		// ArrayIndexOutOfBoundsException in the fill loops, and a longer one's tail would be
		// ignored.
		FallingDown.add(JointType.HJ1);
		FallingDown.add(JointType.HJ2);
		FallingDown.add(JointType.LAJ1);
		FallingDown.add(JointType.LAJ2);
		FallingDown.add(JointType.LAJ3);
		FallingDown.add(JointType.LAJ4);
		FallingDown.add(JointType.RAJ1);
		FallingDown.add(JointType.RAJ2);
		FallingDown.add(JointType.RAJ3);
		FallingDown.add(JointType.RAJ4);
		FallingDown.add(JointType.LLJ1);
		FallingDown.add(JointType.LLJ2);
		FallingDown.add(JointType.LLJ3);
		FallingDown.add(JointType.LLJ4);
		FallingDown.add(JointType.LLJ5);
		FallingDown.add(JointType.LLJ6);
		FallingDown.add(JointType.RLJ1);
		FallingDown.add(JointType.RLJ2);
		FallingDown.add(JointType.RLJ3);
		FallingDown.add(JointType.RLJ4);
		FallingDown.add(JointType.RLJ5);
		FallingDown.add(JointType.RLJ6);	
	}

	@Override
	public List<IBehavior> load() {
		/*前*/
		String Front="FallOnFront";
     	// One counter serves all fill loops, so it is reset to 0 before each loop to start at the
     	// set's first joint.
     	int index = 0;
		/*第一帧*/
		Frame FrontFrame2 = new Frame();
		index = 0;
		// Entries written as -0 are the int expression -0, which is 0 before widening, so they set
		// 0.0 like the plain zeros.
		double[] FrontAngle2 = { 0, -0, 90, 0, 0, 0, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			FrontFrame2.setAngle(joint, FrontAngle2[index]);
			index++;
		}
		/*第二帧*/
		Frame FrontFrame3 = new Frame();
		index = 0;
		// Differs from the first frame only at positions 15 and 21 (counting from 1), both -45.
		double[] FrontAngle3 = { 0, -0, 90, 0, 0, 0, 90, 0, 0, 0, 0, 0, 0, 0, -45,  -0, 0, 0, 0, 0, -45,0 };
		for (JointType joint : FallingDown) {
			FrontFrame3.setAngle(joint, FrontAngle3[index]);
			index++;
		}
		//将Frame2与Frame3连接
		FrontFrame2.setNextFrame(FrontFrame3, new LinearAnimation(25));
		//设置起始帧
		IFrame FrontFall = FrontFrame2;
		//帧行为：正面跌倒行为的构建
		BasicBehaviorPerform FrontBehavior = new BasicBehaviorPerform(FrontFall, Front, FallingDown.toArray(new JointType[0]), IBehavior.PRIORITY_HIGHEST);
		FrameBehavior.add(FrontBehavior);


		/*back*/
		String Back="FallOnBack";
		/*第一帧*/
		Frame BackFrame1 = new Frame();
		index = 0;
		// Starts from all zeros, giving three frames: the zero pose, then -90 at positions 3 and
		// 7, then also -40 at positions 15 and 21.
		double[] BackAngle1 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -0, 0, 0, 0, -0,-0, -0, 0, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			BackFrame1.setAngle(joint, BackAngle1[index]);
			index++;
		}
		/*第二帧*/
		Frame BackFrame2 = new Frame();
		index = 0;
		double[] BackAngle2 = { 0, -0, -90, 0, 0, 0, -90, 0, 0, 0, 0, 0, 0, 0,0,  0, 0, 0, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			BackFrame2.setAngle(joint, BackAngle2[index]);
			index++;
		}
		/*第三帧*/
		Frame BackFrame3 = new Frame();
		index = 0;
		double[] BackAngle3 = { 0, -0, -90, 0, 0, 0, -90, 0, 0, -0, 0, 0, 0 , 0,    -40,-0, 0, 0, 0, 0, -40,0 };
		for (JointType joint : FallingDown) {
			BackFrame3.setAngle(joint, BackAngle3[index]);
			index++;
		}
		//将Frame1与Frame2连接
		BackFrame1.setNextFrame(BackFrame2, new LinearAnimation(30));
		//将Frame2与Frame3连接
		BackFrame2.setNextFrame(BackFrame3, new LinearAnimation(120));
		//设置起始帧
		IFrame BackFall = BackFrame1;
		//帧行为：背面跌倒行为的构建
		BasicBehaviorPerform BackBehavior = new BasicBehaviorPerform(BackFall, Back, FallingDown.toArray(new JointType[0]), IBehavior.PRIORITY_HIGHEST);
		FrameBehavior.add(BackBehavior);

		
		
		/*左面*/
		String Left="FallOnLeft";	
		/*第一帧*/
		Frame LeftFrame1 = new Frame();
		index = 0;
		// Same start pose as the front chain; the second frame adds 45 at position 12 and 25 at
		// position 18.
		double[] LeftAngle1 = { 0, 0, 90, 0, 0, 0, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			LeftFrame1.setAngle(joint, LeftAngle1[index]);
			index++;
		}
		/*第二帧*/
		Frame LeftFrame2 = new Frame();
		index = 0;
		double[] LeftAngle2 = { 0, 0, 90, 0, 0, 0, 90, 0, 0, 0, 0, 45, 0, 0, 0, 0, 0, 25, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			LeftFrame2.setAngle(joint, LeftAngle2[index]);
			index++;
		}
		//将Frame1与Frame2连接
		LeftFrame1.setNextFrame(LeftFrame2, new LinearAnimation(25));
		//设置起始帧
		IFrame LeftFall = LeftFrame1;
		//帧行为：左边跌倒行为的构建
		BasicBehaviorPerform LeftBehavior = new BasicBehaviorPerform(LeftFall, Left, FallingDown.toArray(new JointType[0]), IBehavior.PRIORITY_HIGHEST);
		FrameBehavior.add(LeftBehavior);

		

		/*Right*/
		String Right="FallOnRight";
		/*第一帧*/
		Frame RightFrame1 = new Frame();
		index = 0;
		// Mirrors the left chain, with every nonzero angle's sign flipped (-90, -45, -25).
		double[] RightAngle1 = { 0, 0, -90, 0, 0, 0, -90, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			RightFrame1.setAngle(joint, RightAngle1[index]);
			index++;
		}
		/*第二帧*/
		Frame RightFrame2 = new Frame();
		index = 0;
		double[] RightAngle2 = { 0, 0, -90, 0, 0, 0, -90, 0, 0, 0, 0, -45, 0, 0, 0, 0, 0, -25,0, 0, 0, 0 };
		for (JointType joint : FallingDown) {
			RightFrame2.setAngle(joint, RightAngle2[index]);
			index++;
		}
		//将Frame1与Frame2连接
		RightFrame1.setNextFrame(RightFrame2, new LinearAnimation(5));
		//设置起始帧
		IFrame RightFall = RightFrame1;
		//帧行为：右边跌倒行为的构建
		BasicBehaviorPerform RightBehavior = new BasicBehaviorPerform(RightFall, Right, FallingDown.toArray(new JointType[0]), IBehavior.PRIORITY_HIGHEST);
		FrameBehavior.add(RightBehavior);



		// Unlike the fixed chains, these frames are built on top of the IFrame handed to
		// buildFrame, and getRootFrame returns the start of that chain.
		FrameBehavior.add(new BasicFallingDownBehavior("fall_down/front", new BasicHFBehavior.FrameBuilder() {
			@Override
			public IFrame buildFrame(IFrame current) {
				AdjustFrameFactory factory = new AdjustFrameFactory(current);

				// Every adjustHJ call in these builders passes 0.2 as its third argument;
				// makeLeftJoints(0.2) closes the first frame of each builder but is not called
				// after the second.
				factory.beginAdjustFrame(25);
				factory.adjustHJ(JointType.LAJ1, 90, 0.2);
				factory.adjustHJ(JointType.RAJ1, 90, 0.2);
				factory.adjustHJ(JointType.LAJ2, 0, 0.2);
				factory.adjustHJ(JointType.RAJ2, 0, 0.2);
				factory.adjustHJ(JointType.LAJ3, 0, 0.2);
				factory.adjustHJ(JointType.RAJ3, 0, 0.2);
				factory.adjustHJ(JointType.LAJ4, 0, 0.2);
				factory.adjustHJ(JointType.RAJ4, 0, 0.2);
				factory.adjustHJ(JointType.LLJ4, 0, 0.2);
				factory.adjustHJ(JointType.RLJ4, 0, 0.2);
				factory.makeLeftJoints(0.2);

				factory.beginAdjustFrame(25);
				factory.adjustHJ(JointType.LLJ3, 0, 0.2);
				factory.adjustHJ(JointType.RLJ3, 0, 0.2);
				factory.adjustHJ(JointType.LLJ5, -45, 0.2);
				factory.adjustHJ(JointType.RLJ5, -45, 0.2);
				return factory.getRootFrame();
			}
		}));
		FrameBehavior.add(new BasicFallingDownBehavior("fall_down/left", new BasicHFBehavior.FrameBuilder() {
			@Override
			public IFrame buildFrame(IFrame current) {
				AdjustFrameFactory factory = new AdjustFrameFactory(current);

				factory.beginAdjustFrame(25);

				/**
				 * 保护身体
				 */
				factory.adjustHJ(JointType.LAJ1, 90, 0.2);
				factory.adjustHJ(JointType.RAJ1, 90, 0.2);
				factory.adjustHJ(JointType.LAJ2, 0, 0.2);
				factory.adjustHJ(JointType.RAJ2, 0, 0.2);
				factory.adjustHJ(JointType.LAJ3, 0, 0.2);
				factory.adjustHJ(JointType.RAJ3, 0, 0.2);
				factory.adjustHJ(JointType.LAJ4, 0, 0.2);
				factory.adjustHJ(JointType.RAJ4, 0, 0.2);

				/**
				 * 支撑
				 */
				factory.adjustHJ(JointType.LLJ2, -20, 0.2);
				factory.adjustHJ(JointType.RLJ2, 0, 0.2);
				factory.adjustHJ(JointType.LLJ4, 0, 0.2);
				factory.adjustHJ(JointType.RLJ4, 0, 0.2);

				factory.adjustHJ(JointType.LLJ3, 0, 0.2);
				factory.adjustHJ(JointType.RLJ3, 0, 0.2);
				factory.adjustHJ(JointType.LLJ5, 12, 0.2);
				factory.adjustHJ(JointType.RLJ5, 12, 0.2);
				// 45/25 here against -25/-45 in the right builder: the same pair, with sides
				// swapped and signs flipped.
				factory.adjustHJ(JointType.LLJ6, 45, 0.2);
				factory.adjustHJ(JointType.RLJ6, 25, 0.2);
				factory.makeLeftJoints(0.2);


				// Resets LLJ2, RLJ2, LLJ5, RLJ5, LLJ6 and RLJ6 to 0, undoing every nonzero leg
				// setting of the first frame, while the arm settings are left as they were.
				factory.beginAdjustFrame(30);
				factory.adjustHJ(JointType.LLJ2, 0, 0.2);
				factory.adjustHJ(JointType.RLJ2, 0, 0.2);
				factory.adjustHJ(JointType.LLJ5, 0, 0.2);
				factory.adjustHJ(JointType.RLJ5, 0, 0.2);
				factory.adjustHJ(JointType.LLJ6, 0, 0.2);
				factory.adjustHJ(JointType.RLJ6, 0, 0.2);
				return factory.getRootFrame();
			}
		}));

		FrameBehavior.add(new BasicFallingDownBehavior("fall_down/right", new BasicHFBehavior.FrameBuilder() {
			@Override
			public IFrame buildFrame(IFrame current) {
				AdjustFrameFactory factory = new AdjustFrameFactory(current);

				factory.beginAdjustFrame(25);

				/**
				 * 保护身体
				 */
				factory.adjustHJ(JointType.LAJ1, 90, 0.2);
				factory.adjustHJ(JointType.RAJ1, 90, 0.2);
				factory.adjustHJ(JointType.LAJ2, 0, 0.2);
				factory.adjustHJ(JointType.RAJ2, 0, 0.2);
				factory.adjustHJ(JointType.LAJ3, 0, 0.2);
				factory.adjustHJ(JointType.RAJ3, 0, 0.2);
				factory.adjustHJ(JointType.LAJ4, 0, 0.2);
				factory.adjustHJ(JointType.RAJ4, 0, 0.2);

				/**
				 * 支撑
				 */
				factory.adjustHJ(JointType.LLJ2, 0, 0.2);
				factory.adjustHJ(JointType.RLJ2, 20, 0.2);
				factory.adjustHJ(JointType.LLJ4, 0, 0.2);
				factory.adjustHJ(JointType.RLJ4, 0, 0.2);
				factory.adjustHJ(JointType.LLJ3, 0, 0.2);
				factory.adjustHJ(JointType.RLJ3, 0, 0.2);
				factory.adjustHJ(JointType.LLJ5, 12, 0.2);
				factory.adjustHJ(JointType.RLJ5, 12, 0.2);
				factory.adjustHJ(JointType.LLJ6, -25, 0.2);
				factory.adjustHJ(JointType.RLJ6, -45, 0.2);
				factory.makeLeftJoints(0.2);


				// Same reset as the left builder's second frame, also begun with 30.
				factory.beginAdjustFrame(30);
				factory.adjustHJ(JointType.LLJ2, 0, 0.2);
				factory.adjustHJ(JointType.RLJ2, 0, 0.2);
				factory.adjustHJ(JointType.LLJ5, 0, 0.2);
				factory.adjustHJ(JointType.RLJ5, 0, 0.2);
				factory.adjustHJ(JointType.LLJ6, 0, 0.2);
				factory.adjustHJ(JointType.RLJ6, 0, 0.2);
				return factory.getRootFrame();
			}
		}));



		// The field itself is returned, so a caller's changes to the list are seen by later load
		// calls.
		return FrameBehavior;
	}




}
