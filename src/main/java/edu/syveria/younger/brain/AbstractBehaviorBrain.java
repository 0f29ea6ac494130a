/*
 * Template for a brain that reacts to each world-model update: onUpdate asks the subclass to think
 * up a list of behaviors, queues them in list order on the executor and then runs it.
 */
package edu.syveria.younger.brain;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorExecutor;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.List;

/**
 * IBrain决定了Robot的行为。<br>
 * <h2>IBrain的行为表现</h2>我们将IBrain的行为逻辑分为两个方面： <code>think()</code>
 * 方法的返回值指示了自己选择了哪个“动作”。 <code>getExecutor()</code>方法返回实际的“动作”执行者。
 * <h2>订阅更新</h2>
 * 每次收到WorldModelData更新时，先调用think()，再将结果交给Executor执行。
 */
public abstract class AbstractBehaviorBrain implements IBrain {

	/**
	 * 确定本次更新中Robot要执行的行为
	 * 
	 * @return 选择的行为列表
	 */
	abstract public List<IBehavior> think();

	/**
	 * 返回实际的“动作”执行者
	 */
	abstract protected IBehaviorExecutor getExecutor();

	@Override
	public void onUpdate(WorldModelData data) {
		List<IBehavior> be = think();
		// The executor is fetched after think, and execute is called once per update even when
		// think returned no behaviors.
		IBehaviorExecutor exec = getExecutor();
		for (IBehavior b : be) {
			exec.appendBehavior(b);
		}
		exec.execute();
	}
}
