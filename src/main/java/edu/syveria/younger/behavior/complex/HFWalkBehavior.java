/*
 * Produces a repeating walking gait by chaining four keyframes of leg and arm joint targets into
 * an animation executor and sending the executor's output to the effector manager on each call.
 * The first perform after the executor is cleared starts from the robot's current joint frame and
 * plans one cycle. Whenever only one frame is left ahead, another cycle is appended, so walking
 * goes on until it is stopped. Left and right leg speeds ramp once per planned cycle according to
 * Speed. After forceStop they ramp down until both are below 3; then all needed joints are set to
 * 0 and the executor is dropped, which makes isComplete true. After 50 calls, CurrentDirection
 * sets the LLJ6/RLJ6 offsets.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.motion.BasicStrategyAnimationExecutor;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IAnimationExecutor;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.AdjustFrameFactory;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 这个走路不具体关心走路方向。<br>
 * 具体方向控制由外部管理。默认为“向前直线走”
 *
 */
public class HFWalkBehavior implements IBehavior, IResetable {
	/**
	 * Public and read each time a cycle is planned, so changes take effect from the next planned
	 * cycle.
	 */
	public SpeedType Speed = SpeedType.MAX_SPEED;
	public Direction CurrentDirection = Direction.STRAIGHT;
	private IAnimationExecutor executor = null;
	private WorldModelData worldModelData = null;
	private EffectorManager effectorManager = null;
	/**
	 * Left leg speed; joint speeds in a cycle are 0.01 times this, e.g. 10 gives 0.1.
	 */
	private double speedL = 10;
	private double speedR = 10;
	private boolean forceStop = false;
	/**
	 * Calls to perform since the executor was created; it gates the direction offsets in
	 * configArmPosition.
	 */
	private int count = 0;

	@Override
	public String getName() {
		return "complex/hf/walk";
	}

	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllExceptHead;
	}

	@Override
	public void perform(Ioc ioc) {
		this.count++;
		// A stop completes only after ramp-down cycles: from 30/30, left falls 20,10,0 and right
		// falls 25,20,15,10,5,0, so six planned cycles pass before both are below 3.
		if (this.forceStop && speedL < 3 && speedR < 3) {
			for (JointType type : getNeedJoint()) {
				this.effectorManager.hingeJoint(type, 0);
			}
			this.forceStop = false;
			this.executor = null;
			return;
		}
		if (this.worldModelData == null) {
			this.worldModelData = ioc.get(WorldModelData.class);
			this.effectorManager = ioc.get(EffectorManager.class);
		}
		// A new executor starts from the actual posture, and speeds and count start over for the
		// new walk.
		if (this.executor == null) {
			IFrame current = getSelfCurrentFrame();
			this.executor = BasicStrategyAnimationExecutor.newExecutor();
			this.executor.setFrame(current);
			Logs.get().debugf("Current Frame is %s", current.toString());
			this.speedL = 10;
			this.speedR = 10;
			this.count = 0;
			planWalk(current);
		}
		// When the frame after the current one is the last in the chain, the next cycle is built
		// from that last frame, so the executor never runs out.
		if (this.executor.getCurrentFrame() != null
				&& this.executor.getCurrentFrame().getNextFrame() != null
				&& this.executor.getCurrentFrame().getNextFrame().getNextFrame() == null) {
			IFrame current = this.executor.getCurrentFrame().getNextFrame();
			planWalk(current);
		}
		this.effectorManager.appendJointEffectors(this.executor.execute(ioc));
	}

	/**
	 * Frames one and three mirror each other between the legs, as do frames two and four. The
	 * speed ramp at the end changes the values used by the next cycle, not this one.
	 */
	private void planWalk(IFrame current) {
		Logs.get().debugf("Plan Walk %f,%f", this.speedL, this.speedR);
		AdjustFrameFactory factory = new AdjustFrameFactory(current);
		factory.beginAdjustFrame(3);
		configArmPosition(factory);
		factory.adjustHJ(JointType.LLJ3, 30, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ3, 35, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ4, -90, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ4, -65, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ5, 55, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ5, 38, 0.01 * speedR);

		factory.beginAdjustFrame(3);
		configArmPosition(factory);
		factory.adjustHJ(JointType.LLJ3, 50, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ3, 26, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ4, -70, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ4, -70, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ5, 35, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ5, 47, 0.01 * speedR);

		factory.beginAdjustFrame(3);
		configArmPosition(factory);
		factory.adjustHJ(JointType.LLJ3, 35, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ3, 30, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ4, -65, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ4, -90, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ5, 38, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ5, 55, 0.01 * speedR);

		factory.beginAdjustFrame(3);
		configArmPosition(factory);
		factory.adjustHJ(JointType.LLJ3, 26, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ3, 50, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ4, -70, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ4, -70, 0.01 * speedR);
		factory.adjustHJ(JointType.LLJ5, 47, 0.01 * speedL);
		factory.adjustHJ(JointType.RLJ5, 35, 0.01 * speedR);

		// 速度控制
		if (this.forceStop == false) {
			// MAX_SPEED adds 5 per cycle up to 30 (10, 15, 20, 25, 30). CONTROL_BALL_SPEED caps at
			// 25, clamping at once if the speed was higher.
			if (this.Speed == SpeedType.MAX_SPEED) {
				if (this.speedL < 30) {
					this.speedL += 5;
				}
				if (this.speedR < 30) {
					this.speedR += 5;
				}
			} else if (this.Speed == SpeedType.CONTROL_BALL_SPEED) {
				double speedLimit = 25;
				if (this.speedL > speedLimit) {
					this.speedL = speedLimit;
				} else if (this.speedL < speedLimit) {
					this.speedL += 5;
				}
				if (this.speedR > speedLimit) {
					this.speedR = speedLimit;
				} else if (this.speedR < speedLimit) {
					this.speedR += 5;
				}
			}
		} else {
			// While a speed is positive, left drops by 10 and right by 5 per cycle.
			if (this.speedL > 0) {
				this.speedL -= 10;
			}
			if (this.speedR > 0) {
				this.speedR -= 5;
			}
		}
	}

	private void configArmPosition(AdjustFrameFactory factory) {
		// 手臂始终固定位置
		factory.adjustHJ(JointType.LAJ1, -125, 0.37);
		// The arm speed of 0.37 stays fixed, independent of the leg speeds.
		factory.adjustHJ(JointType.RAJ1, -125, 0.37);
		factory.adjustHJ(JointType.LAJ2, 0, 0.37);
		factory.adjustHJ(JointType.RAJ2, 0, 0.37);
		factory.adjustHJ(JointType.LAJ3, -90, 0.37);
		factory.adjustHJ(JointType.RAJ3, 90, 0.37);
		factory.adjustHJ(JointType.LAJ4, -75, 0.37);
		factory.adjustHJ(JointType.RAJ4, 75, 0.37);
		// 脚速度协调控制
		factory.adjustHJ(JointType.LLJ1, 0, 0.005 * speedL);
		factory.adjustHJ(JointType.RLJ1, 0, 0.005 * speedR);
		factory.adjustHJ(JointType.LLJ2, 0, 0.005 * speedL);
		factory.adjustHJ(JointType.RLJ2, 0, 0.005 * speedR);
		double scale = 0.8;
		// For the first 50 calls the feet stay at 0. After that, SLIGHT_LEFT sets 2.8*0.8 = 2.24
		// and SLIGHT_RIGHT sets -2.3*0.8 = -1.84 on both legs.
		if (this.count > 50) {
			switch (this.CurrentDirection) {
			case STRAIGHT:
				factory.adjustHJ(JointType.LLJ6, 0, 0.005 * speedL);
				factory.adjustHJ(JointType.RLJ6, 0, 0.005 * speedR);
				break;
			case SLIGHT_LEFT:
				factory.adjustHJ(JointType.LLJ6, 2.8 * scale, 0.005 * speedL);
				factory.adjustHJ(JointType.RLJ6, 2.8 * scale, 0.005 * speedR);
				break;
			case SLIGHT_RIGHT:
				factory.adjustHJ(JointType.LLJ6, -2.3 * scale, 0.005 * speedL);
				factory.adjustHJ(JointType.RLJ6, -2.3 * scale, 0.005 * speedR);
				break;
			default: // does nothing
				break;
			}
		} else {
			factory.adjustHJ(JointType.LLJ6, 0, 0.005 * speedL);
			factory.adjustHJ(JointType.RLJ6, 0, 0.005 * speedR);
		}
	}

	/**
	 * @return the selfCurrentFrame
	 */
	private final IFrame getSelfCurrentFrame() {
		return Frame.getCurrentFrame(this.worldModelData);
	}

	@Override
	public boolean isComplete() {
		// The executor is null before the first perform and again after a stop has finished.
		if (this.executor == null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isRunning() {
		return !isComplete();
	}

	@Override
	public void forceStop() throws BehaviorException {
		this.forceStop = true;
		// The direction goes back to straight so that the ramp-down cycles carry no side offset.
		CurrentDirection = Direction.STRAIGHT;
	}

	@Override
	public void reset() {
		// Leaves the executor and CurrentDirection untouched.
		this.speedL = 10;
		this.speedR = 10;
		this.forceStop = false;
		this.count = 0;
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	public enum SpeedType {
		MAX_SPEED, CONTROL_BALL_SPEED
	}

	public enum Direction {
		STRAIGHT, SLIGHT_LEFT, SLIGHT_RIGHT
	}
}
