/*
 * Resets a reported behavior that implements IResetable, such as BasicBehaviorPerform or
 * BasicFreezeBehavior; others are ignored.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.util.IResetable;

/**
 * 重置Behavior的监听器
 * 
 */
public class ResetBehaviorListener implements IListener<IBehavior> {

	@Override
	public void onUpdate(IBehavior data) {
		if(data instanceof IResetable)
			((IResetable)data).reset();
	}
}
