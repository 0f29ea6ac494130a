/*
 * Runs every queued behavior each tick without checking for joint conflicts and removes those that
 * report completion. It then sends effector commands through an EffectorManager that it fetches
 * lazily from the container. A behavior name is accepted only once for the life of the executor.
 */
package edu.syveria.younger.behavior;

import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.IListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.ContinueLoop;
import org.nutz.lang.Each;
import org.nutz.lang.ExitLoop;
import org.nutz.lang.Lang;
import org.nutz.lang.LoopException;
import org.nutz.log.Logs;

/**
 * 
 * 基础行为执行器.
 * 不允许使用重名的行为，参照BehaviorManager。
 * 认为上层传下的行为不会发生冲突
 * 并且，添加相同的行为，任何时候都会认为是同一个行为，不进行覆盖。
 *
 */
@IocBean
public class NoCheckBehaviorExecutor implements IBehaviorExecutor {

	private Map<String, IBehavior> behaviors = new HashMap<>();
	private Set<String> settedBehaviors = new HashSet<>();
	@Inject("refer:$Ioc") Ioc ioc;
	
	@Override
	public void appendBehavior(IBehavior be) {
		// Names stay in settedBehaviors after completion, so appending "X" again after "X" has
		// finished has no effect.
		if (this.settedBehaviors.contains(be.getName()))
			return;
		this.settedBehaviors.add(be.getName());
		
		if (this.behaviors.containsKey(be.getName()))
			return;

		this.behaviors.put(be.getName(), be);
	}
	
	private EffectorManager mgr = null;
	@Override
	public void execute() {
		
		List<IBehavior> rmList = new ArrayList<>();
		// Completed behaviors are gathered first and removed afterwards, so the map does not
		// change while its values are iterated.
		for (IBehavior be : this.behaviors.values()) {
			Logs.get().debugf("Performing Behavior %s", be.getName());
			be.perform(this.ioc);
			if (be.isComplete()) {
				Logs.get().debugf("Finish Behavior %s", be.getName());
				rmList.add(be);
			}
		}
			
		
		// 完成的行为剔除
		Lang.each(rmList, new Each<IBehavior>() {
			@Override
			public void invoke(int index, IBehavior ele, int length)
					throws ExitLoop, ContinueLoop, LoopException {
				
				behaviors.remove(ele.getName());
			}
		});
		// EffectorManager is looked up on the first execute, not injected, so the container must
		// hold one by then.
		if (mgr == null) {
			mgr = ioc.get(EffectorManager.class);
		}
		mgr.send();
		
	}
	
	@Override
	public boolean isIdle() {
		return this.behaviors.isEmpty();
	}

	@Override
	public void addDropEventListener(IListener<IBehavior> toDrop) {
		
	}

	@Override
	public void addCompleteEventListener(IListener<IBehavior> complete) {
		
	}
}
