/*
 * Queues behaviors and runs them one tick per execute call, reporting dropped and completed
 * behaviors to listeners.
 */
package edu.syveria.younger.behavior;

import edu.syveria.younger.util.IListener;

public interface IBehaviorExecutor {
	
	/**
	 * 添加基础行为
	 * @param be
	 */
	void appendBehavior(IBehavior be);
	
	void addDropEventListener(IListener<IBehavior> drop);
	
	void addCompleteEventListener(IListener<IBehavior> complete);
	
	void execute();
	
	boolean isIdle();

}
