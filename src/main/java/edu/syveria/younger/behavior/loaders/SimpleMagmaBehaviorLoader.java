/*
 * Turns one CSV resource under magma.simple/ into a single chained-frame behavior. Each row's
 * whole line arrives in the first column and is split on commas. The header gives the name in
 * field 0 and joint names between its first two and last two fields. Later lines give an m:s:ms
 * stamp and radian angles. Angles become degrees, with the sign flipped for most joints, and the
 * frames are linked by LinearAnimation. Each duration is then recomputed from the largest joint
 * change between neighbouring frames, divided by 0.8.
 */
package edu.syveria.younger.behavior.loaders;

import csv.impl.CSVReader;

import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IAnimation;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.motion.animations.LinearAnimation;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SimpleMagmaBehaviorLoader extends AbstractFrameResourceLoader {
	/**
	 * Header names missing from this map give a null JointType.
	 */
	private Map<String, JointType> JointTranf = new HashMap<String, JointType>();
	/**
	 * Each loadFrameBehavior call appends one behavior and returns this same list.
	 */
	private List<BasicFrameBehavior> FrameBehavior = new ArrayList<BasicFrameBehavior>();

	public SimpleMagmaBehaviorLoader(String resName) {
		super(String.format("magma.simple/%s", resName));
		JointTranf.put("NeckYaw", JointType.HJ1);
		JointTranf.put("NeckPitch", JointType.HJ2);
		JointTranf.put("LShoulderPitch", JointType.LAJ1);
		JointTranf.put("LShoulderYaw", JointType.LAJ2);
		JointTranf.put("LArmRoll", JointType.LAJ3);
		JointTranf.put("LArmYaw", JointType.LAJ4);
		JointTranf.put("LHipYawPitch", JointType.LLJ1);
		JointTranf.put("LHipRoll", JointType.LLJ2);
		JointTranf.put("LHipPitch", JointType.LLJ3);
		JointTranf.put("LKneePitch", JointType.LLJ4);
		JointTranf.put("LFootPitch", JointType.LLJ5);
		JointTranf.put("LFootRoll", JointType.LLJ6);
		JointTranf.put("RHipYawPitch", JointType.RLJ1);
		JointTranf.put("RHipRoll", JointType.RLJ2);
		JointTranf.put("RHipPitch", JointType.RLJ3);
		JointTranf.put("RKneePitch", JointType.RLJ4);
		JointTranf.put("RFootPitch", JointType.RLJ5);
		JointTranf.put("RFootRoll", JointType.RLJ6);
		JointTranf.put("RShoulderPitch", JointType.RAJ1);
		JointTranf.put("RShoulderYaw", JointType.RAJ2);
		JointTranf.put("RArmRoll", JointType.RAJ3);
		JointTranf.put("RArmYaw", JointType.RAJ4);
	}

	@SuppressWarnings("unchecked")
	public List<BasicFrameBehavior> loadFrameBehavior() {
		CSVReader FileData = new CSVReader(this.inputStream);
		// 40 lines fit here at first, header included; the buffer doubles when full.
		String Message[] = new String[40];
		int i = 0;
		while (FileData.hasNext()) {
			Object[] row = FileData.next();
			if (i == Message.length)
				Message = Arrays.copyOf(Message, i * 2);
			Message[i] = (String) row[0];
			i++;
		}

		String FirstRow[] = Message[0].split(",");
		Set<JointType> joints = new TreeSet<JointType>();
		// A 26-field header gives fields 2 to 23, which is 22 joints, kept in enum order without
		// duplicates.
		for (int j = 2; j < FirstRow.length - 2; j++) {
			JointType type = JointTranf.get(FirstRow[j]);
			joints.add(type);
		}

		int Row = i;
		int Col = FirstRow.length;
		// Each line is split again and copied by position, so a line must have no more fields than
		// the header.
		String data[][] = new String[Row][Col];
		for (int m = 0; m < Row; m++) {
			String Temp[] = Message[m].split(",");
			for (int n = 0; n < Temp.length; n++)
				data[m][n] = Temp[n];
		}
		String BehaviorName = data[0][0];
		// Each entry is a data line's stamp in milliseconds divided by 20; for example, 0:1:500
		// gives 1500 and then 75.
		int Lineartime[] = new int[i - 1];
		for (int m = 1; m < i; m++) {
			String[] time = data[m][0].split(":");
			int lineartime = (Integer.parseInt(time[0]) * 60000) + (Integer.parseInt(time[1]) * 1000)
					+ (Integer.parseInt(time[2]));
			Lineartime[m - 1] = lineartime / 20;
		}
		// Data line m fills frame[m-1], so only the first Row-1 slots are used.
		Frame frame[] = new Frame[Row];
		Frame first = new Frame();
		for (int j = 2; j < Col - 2; j++) {
			JointType Joint = JointTranf.get(data[0][j]);
			// Radians become degrees and are negated for joints whose names lack Roll, ShoulderYaw
			// and YawPitch, so 0.5 for a Pitch joint gives about -28.65.
			Double angle = Double.parseDouble(data[1][j]) * 180 / Math.PI;
			if (!data[0][j].contains("Roll") && !data[0][j].contains("ShoulderYaw")
					&& !data[0][j].contains("YawPitch")) {
				angle = -angle;
			}
			first.setAngle(Joint, angle);
		}
		frame[0] = first;
		for (int m = 2; m < Row; m++) {
			Frame TempFrame = new Frame();
			for (int n = 2; n < Col - 2; n++) {
				JointType Joint = JointTranf.get(data[0][n]);
				Double Angle = Double.parseDouble(data[m][n]) * 180 / Math.PI;
				if (!data[0][n].contains("Roll") && !data[0][n].contains("ShoulderYaw")
						&& !data[0][n].contains("YawPitch")) {
					Angle = -Angle;
				}
				TempFrame.setAngle(Joint, Angle);
			}
			frame[m - 1] = TempFrame;
			// This first duration comes from the absolute time stamp, and the loop below replaces
			// it.
			LinearAnimation animation = new LinearAnimation(Lineartime[m - 1]);
			frame[m - 2].setNextFrame(frame[m - 1], animation);
		}
		IFrame start = frame[0];
		IFrame cur = start;
		IFrame next = cur.getNextFrame();
		final double speed = 0.8;
		while (next != null) {
			double maxAngle = 0.0;
			// The largest absolute change over the current frame's needed joints sets the length
			// of the step.
			for (JointType jt : cur.getNeededJoints()) {
				double tmp = Math.abs(cur.getAngle(jt) - next.getAngle(jt));
				if (tmp > maxAngle) {
					maxAngle = tmp;
				}
			}
			IAnimation ani = cur.getNextAnimation();
			assert (ani instanceof LinearAnimation);
			LinearAnimation lani = (LinearAnimation) ani;
			// At 0.8 per unit, a largest change of 40 degrees gives 50. The cast truncates, so
			// identical neighbouring frames get 0.
			lani.Time = (int) (maxAngle / speed);
			cur = next;
			next = cur.getNextFrame();
		}
		BasicFrameBehavior behavior = new BasicBehaviorPerform(start, String.format("magma/%s", BehaviorName),
				joints.toArray(new JointType[0]));
		FrameBehavior.add(behavior);
		return FrameBehavior;
	}
}
