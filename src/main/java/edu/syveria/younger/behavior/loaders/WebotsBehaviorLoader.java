/*
 * Turns one .motion resource under webots/ into a single chained-frame behavior. Each row's whole
 * line arrives in the first column and is split on commas. The header gives the name and the joint
 * names from field 2 on. Each later line gives an m:s:ms stamp and radian angles, and becomes a
 * Frame in degrees, with the sign flipped for most joints. Consecutive frames are linked by a
 * LinearAnimation lasting the time gap divided by 20.
 */
package edu.syveria.younger.behavior.loaders;

import csv.impl.CSVReader;

import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebotsBehaviorLoader extends AbstractFrameResourceLoader {
	public static final int MINTOSEC = 60;
	public static final int SECTOMS = 1000;

	/**
	 * Parses radians and returns degrees; for example, 1.5708 gives about 90.
	 */
	public double toDegrees(String angle) {
		return Double.parseDouble(angle) * 180 / Math.PI;
	}

	/**
	 * Holds frames in file order: entry k comes from data line k+1, and the header adds none.
	 */
	private List<Frame> frames = new ArrayList<Frame>();
	private List<BasicFrameBehavior> basicFrameBehaviors = new ArrayList<BasicFrameBehavior>();
	/**
	 * Shared by all instances and filled once when the class loads. A header name absent from it
	 * gives a null JointType.
	 */
	private static Map<String, JointType> jointTrans = new HashMap<String, JointType>();
	static {
		jointTrans.put("HeadYaw", JointType.HJ1);
		jointTrans.put("HeadPitch", JointType.HJ2);
		jointTrans.put("LShoulderPitch", JointType.LAJ1);
		jointTrans.put("LShoulderRoll", JointType.LAJ2);
		jointTrans.put("LElbowRoll", JointType.LAJ3);
		jointTrans.put("LElbowYaw", JointType.LAJ4);
		jointTrans.put("LHipYawPitch", JointType.LLJ1);
		jointTrans.put("LHipRoll", JointType.LLJ2);
		jointTrans.put("LHipPitch", JointType.LLJ3);
		jointTrans.put("LKneePitch", JointType.LLJ4);
		jointTrans.put("LAnklePitch", JointType.LLJ5);
		jointTrans.put("LAnkleRoll", JointType.LLJ6);
		jointTrans.put("RShoulderPitch", JointType.RAJ1);
		jointTrans.put("RShoulderRoll", JointType.RAJ2);
		jointTrans.put("RElbowRoll", JointType.RAJ3);
		jointTrans.put("RElbowYaw", JointType.RAJ4);
		jointTrans.put("RHipYawPitch", JointType.RLJ1);
		jointTrans.put("RHipRoll", JointType.RLJ2);
		jointTrans.put("RHipPitch", JointType.RLJ3);
		jointTrans.put("RKneePitch", JointType.RLJ4);
		jointTrans.put("RAnklePitch", JointType.RLJ5);
		jointTrans.put("RAnkleRoll", JointType.RLJ6);
	}

	public WebotsBehaviorLoader(String resName) {
		super(String.format("webots/%s", resName));
	}

	/**
	 * Returns the difference of two parsed integers; for example, "05" and "02" give 3.
	 */
	public int conStrtoIntandSub(String t1, String t2) {
		return Integer.parseInt(t1) - Integer.parseInt(t2);
	}

	public List<BasicFrameBehavior> loadFrameBehavior() {
		int i = 0;
		List<String> jointsFullName = new ArrayList<String>();
		List<String> time = new ArrayList<String>();
		CSVReader in = new CSVReader(inputStream);
		String name = "", string = "";
		while (in.hasNext()) {
			Object[] columns = in.next();
			// When the first column is not a String, the previous line's text is split again.
			if (columns[0] instanceof String) {
				string = (String) columns[0];
			}
			String[] strArr = string.split(",");
			if (i == 0) {
				// Joint names are kept by position, so field j of a later line belongs to
				// jointsFullName.get(j - 2).
				for (int j = 2; j < strArr.length; j++) {
					jointsFullName.add(strArr[j]);
					name = strArr[0];
				}
			} else {
				time.add(strArr[0]);
				Frame frame = new Frame();
				for (int j = 2; j < strArr.length; j++) {
					if (!jointsFullName.get(j - 2).contains("Roll") && !jointsFullName.get(j - 2).contains("ShoulderYaw")
							&& !jointsFullName.get(j - 2).contains("YawPitch")) {
						frame.setAngle(jointTrans.get(jointsFullName.get(j - 2)), -toDegrees(strArr[j]));
					} else {
						frame.setAngle(jointTrans.get(jointsFullName.get(j - 2)), toDegrees(strArr[j]));
					}
				}
				frames.add(frame);
				// The first data line has no predecessor, so it gets no link.
				if (i == 1) {
				} else {
					String[] times1 = time.get(i - 2).split(":");
					String[] times2 = time.get(i - 1).split(":");
					// Per-field differences still add up correctly: from 0:1:900 to 0:2:100 gives
					// (0*60 + 1)*1000 + (100 - 900) = 200 ms, and then 200 / 20 = 10.
					int deltTime = (conStrtoIntandSub(times2[0], times1[0]) * MINTOSEC
							+ conStrtoIntandSub(times2[1], times1[1])) * SECTOMS
							+ conStrtoIntandSub(times2[2], times1[2]);
					LinearAnimation lia = new LinearAnimation(deltTime / 20);
					// i counts lines from the header, so frames.get(i - 2) and frames.get(i - 1)
					// are the previous and current frame.
					frames.get(i - 2).setNextFrame(frames.get(i - 1), lia);
				}
			}
			i++;
		}
		// A file with a header and no data lines makes frames.get(0) throw
		// IndexOutOfBoundsException.
		BasicFrameBehavior basicFrameBehavior = new BasicBehaviorPerform(frames.get(0),
				String.format("webots/%s", name), jointTrans.values().toArray(new JointType[1]));
		basicFrameBehaviors.add(basicFrameBehavior);
		return basicFrameBehaviors;
	}
}
