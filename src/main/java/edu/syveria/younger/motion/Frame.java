/*
 * Holds one target angle per joint, plus a link to the next frame and the animation that leads to
 * it, so frames chain into a motion. getCurrentFrame captures the present joint angles from the
 * world model, by default every joint except the head. Each joint may be set only once, and
 * reading an unset joint throws.
 */
package edu.syveria.younger.motion;

import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Frame implements IFrame {

	private static final long serialVersionUID = 7826938652857934342L;
	private Map<JointType, Double> angles = new HashMap<JointType, Double>();
	private IFrame nextFrame;
	private IAnimation nextAnimation;

	public static Frame getCurrentFrame(WorldModelData data, Collection<JointType> joints) {
		Frame frame = new Frame();
		for (JointType type : joints) {
			double angle = data.joints.get(type).doubleValue();
			frame.setAngle(type, angle);
		}

		return frame;
	}

	public static Frame getCurrentFrame(WorldModelData data) {
		return getCurrentFrame(data, JointType.AllExceptHead);
	}

	public Set<JointType> getNeededJoints() {
		// Returns the map's live key set, so it also reflects joints set later.
		return this.angles.keySet();
	}

	public void setAngle(JointType t, double targetAngle) {
		assert t != null;
		// Setting the same joint twice throws instead of overwriting, so changing an angle needs a
		// fresh Frame.
		if (this.isAngleSetted(t)) {
			throw new RuntimeException(String.format("This angle has been setted!! %s",
					t.toString()));
		} else {
			this.angles.put(t, targetAngle);
		}
	}

	public boolean isAngleSetted(JointType t) {
		if (this.angles.containsKey(t)) {
			return true;
		} else {
			return false;
		}

	}

	public double getAngle(JointType t) {
		if (this.isAngleSetted(t)) {
			return this.angles.get(t);
		} else {
			throw new RuntimeException("This angle hasn't been setted!!");
		}
	}

	public void setNextFrame(IFrame f, IAnimation ani) {
		this.nextFrame = f;
		this.nextAnimation = ani;
	}

	public IFrame getNextFrame() {
		return this.nextFrame;
	}

	public IAnimation getNextAnimation() {
		return this.nextAnimation;
	}

	@Override
	public String toString() {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("Frame: ");
		// Joints print in HashMap order, which may be any order; the trailing arrow only marks
		// that a next frame exists.
		for (JointType jt : this.angles.keySet()) {
			sbuilder.append(jt.toString());
			sbuilder.append(":");
			sbuilder.append(this.angles.get(jt));
			sbuilder.append(" ");
		}

		if (this.getNextFrame() != null) {
			sbuilder.append("-->...");
		}

		return sbuilder.toString();
	}

	@Override
	public void unsetNextFrame() {
		this.nextAnimation = null;
		this.nextFrame = null;
	}
}
