/*
 * Plays a frame chain produced by a caller-supplied builder from the robot's current pose. The
 * first perform captures the current frame from the world model, asks the builder for the frame to
 * play and sends the first executor step. Later performs send steps until the executor finishes,
 * and the perform that sees it finished clears it so isComplete turns true.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.motion.BasicStrategyAnimationExecutor;
import edu.syveria.younger.motion.Frame;
import edu.syveria.younger.motion.IAnimationExecutor;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import org.nutz.ioc.Ioc;

/**
 * 用于实现是某一关节从一处移动到另一处就算完成这样子的Behavior。
 */
public class BasicHFBehavior implements IBehavior {
	
	/**
	 * Receives the current pose frame and returns the frame chain to play from it.
	 */
	public interface FrameBuilder {
		public IFrame buildFrame(IFrame currentFrame);
	}
	
	

	private String name;   // 动作名称
	private FrameBuilder builder;
	private WorldModelData worldModelData;
	private EffectorManager effectorManager;
	private IAnimationExecutor executor;

	public BasicHFBehavior(String name, FrameBuilder builder) {
		this.name = name;
		this.builder = builder;
	}

	@Override
	public String getName() {
		return name;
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
		// Both services are fetched on the first perform, since the Ioc only arrives here.
		if(this.worldModelData == null){
			this.worldModelData = ioc.get(WorldModelData.class);
			this.effectorManager = ioc.get(EffectorManager.class);
		}
	
		if(this.executor == null){
			this.executor = BasicStrategyAnimationExecutor.newExecutor();
			this.executor.setFrame(builder.buildFrame(getCurrentFrame()));
			this.effectorManager.appendJointEffectors(this.executor.execute(ioc));
			return;
		}
		
		// The perform that finds the executor complete sends nothing and only clears it.
		if(!executor.isComplete())
			this.effectorManager.appendJointEffectors(executor.execute(ioc));
		else
			this.executor = null;
	}

	private IFrame getCurrentFrame() {
		return Frame.getCurrentFrame(worldModelData);
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	@Override
	public boolean isComplete() {
		// Also true before the first perform, because the executor is created lazily.
		if(this.executor == null)
			return true;
		else 
			return false;
	}

	@Override
	public boolean isRunning() {
		
		return !this.isComplete();
	}

	@Override
	public void forceStop() throws BehaviorException {
		
	}

}
