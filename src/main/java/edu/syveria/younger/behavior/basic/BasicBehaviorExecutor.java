/*
 * Keeps queued behaviors keyed by name and, on each execute call, lets every queued behavior
 * perform once, drops those reporting complete, then flushes all collected effector commands with
 * one send.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorExecutor;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.IListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 基础动作执行者
 */
@IocBean
public class BasicBehaviorExecutor implements IBehaviorExecutor {
	/**
	 * Nutz injects the container itself, which is passed on to each perform.
	 */
	@Inject("refer:$Ioc")
	Ioc ioc;
	private Map<String, IBehavior> behaviors = new HashMap<String, IBehavior>();
	public void appendBehavior(IBehavior be) {
		// 前面的动作优先级更高，后面用过同样名字的动作不予执行
		if(behaviors.containsKey(be.getName()))
			return;
		behaviors.put(be.getName(), be);
	}

	public void execute() {
		// Run order follows HashMap iteration, not getPriority; removal goes through the iterator
		// so entries can leave mid-loop.
		Iterator<IBehavior> it = behaviors.values().iterator();
		while(it.hasNext()) {
			IBehavior be = it.next();
			be.perform(ioc);
			// Completion is checked right after perform, so a behavior already complete after its
			// first perform runs exactly once.
			if(be.isComplete())
				it.remove();
		}
		ioc.get(EffectorManager.class).send();
	}

	public boolean isIdle() {
		return behaviors.isEmpty();
	}

	public void addDropEventListener(IListener<IBehavior> toDrop) {
	}

	public void addCompleteEventListener(IListener<IBehavior> complete) {
	}
}
