/*
 * Contract for one step of a strategy brain: preProcess runs on every strategy first, then process
 * only on those whose isActived returns true.
 */
package edu.syveria.younger.brain;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorExecutor;

import java.util.List;

/**
 * 
 * 总有些策略是在某些情况下便不会去执行了。<br>
 * Strategy的执行顺序是通过一个<code>List</code>决定的。<br>
 * <h2>IBrain与IStrategy的关系</h2> IBrain只是制定了总体的逻辑的执行框架。其行为更由
 * IStrategy的设计来具体实现。
 * 
 */
public interface IBrainStrategy {
	/**
	 * 这个策略此时有用否？
	 */
	boolean isActived();

	/**
	 * 现在去执行策略
	 * 
	 * @return 这个策略的结果
	 */
	List<IBehavior> process();

	/**
	 * process执行之前的准备工作
	 */
	void preProcess();
	
	/**
	 * 这个策略所用的Executor。
	 */
	IBehaviorExecutor getExecutor();
	
	/**
	 * AbstractStrategyBrain calls this only when getExecutor returns null, passing the brain's own
	 * executor.
	 */
	void setExecutor(IBehaviorExecutor executor);

}
