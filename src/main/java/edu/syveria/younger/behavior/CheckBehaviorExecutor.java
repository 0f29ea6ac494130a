/*
 * Runs one tick of queued behaviors while keeping joints exclusive. Behaviors are ranked by
 * priority, and any behavior that needs a joint already claimed by a higher-ranked one is dropped
 * for good. The rest are performed, completed ones are removed, and effector commands are sent
 * once. Listeners are told before each removal, and a shared reset listener is registered first.
 */
package edu.syveria.younger.behavior;

import edu.syveria.younger.behavior.basic.ResetBehaviorListener;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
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
 * 基础行为执行器.
 * 不允许使用重名的行为，参照BehaviorManager。
 * 并且，添加的相同行为，将会进行覆盖。
 *
 */
@IocBean
public class CheckBehaviorExecutor implements IBehaviorExecutor {

	/**
	 * Static, so one listener instance is shared by every executor.
	 */
	final static ResetBehaviorListener resetListener = new ResetBehaviorListener();
	
	/**
	 * Field initializers, including the listener lists declared below, run before this body, so
	 * the lists already exist here.
	 */
	public CheckBehaviorExecutor() {
		this.addCompleteEventListener(resetListener);
		this.addDropEventListener(resetListener);
	}
	
	private Map<String, IBehavior> behaviors = new HashMap<>();
	@Inject("refer:$Ioc") Ioc ioc;
	@Inject private EffectorManager effectorManager;
	
	
	/*
	 * 以名称作为唯一检测标准
	 */
	@Override
	public void appendBehavior(IBehavior be) {
		// A behavior with the same name replaces the queued one, which gets no notification.
		this.behaviors.put(be.getName(), be);
	}
	
	@Override
	public void execute() {
		// 按照优先级排序
		LinkedList<IBehavior> bList = new LinkedList<>(this.behaviors.values());
		Collections.sort(bList, new Comparator<IBehavior>() {
			@Override
			public int compare(IBehavior arg0, IBehavior arg1) {
				// Descending priority: comparing priority 1 with priority 3 returns 2, so the
				// priority 3 behavior comes first; ties keep HashMap order.
				return arg1.getPriority() - arg0.getPriority();
			}
		});
		
		// 检查本轮的行为是否发生冲突
		Set<JointType> needs = new HashSet<>();
		List<IBehavior> toDrop = new ArrayList<>();
		// Greedy claim: A (priority 3, joints X and Y), B (priority 2, joint Y) and C (priority 2,
		// joint Z) leave A and C, and B is dropped because Y is taken.
		for (IBehavior be : bList) {
			Set<JointType> joints = be.getNeedJoint();
			boolean containsAny = false;
			for (JointType jt : joints) {
				if (needs.contains(jt)) {
					containsAny = true;
					break;
				}
			}
			
			if (containsAny) {
				toDrop.add(be);
			} else {
				needs.addAll(joints);
			}
		}
		
		// 发生冲突的行为丢弃
		for (IBehavior be : toDrop) {
			for (IListener<IBehavior> drop : this.dropListeners)
				drop.onUpdate(be);
			Logs.get().debugf("Drop Behavior %s", be.getName());
			this.behaviors.remove(be.getName());
		}
		
		// 将存在的行为执行
		List<IBehavior> rmList = new ArrayList<>();
		// Survivors run in HashMap order, not priority order; completed ones are collected rather
		// than removed here, because removing them while iterating the map's values would break
		// the iteration.
		for (IBehavior be : this.behaviors.values()) {
			Logs.get().debugf("Performing Behavior %s", be.getName());
			be.perform(this.ioc);
			if (be.isComplete())
				rmList.add(be);
		}
			
		
		// 完成的行为剔除
		Lang.each(rmList, new Each<IBehavior>() {
			@Override
			public void invoke(int index, IBehavior ele, int length)
					throws ExitLoop, ContinueLoop, LoopException {
				
				for (IListener<IBehavior> complete : completeListeners)
					complete.onUpdate(ele);
				
				behaviors.remove(ele.getName());
			}
		});
		this.effectorManager.send();
	}
	
	@Override
	public boolean isIdle() {
		return this.behaviors.isEmpty();
	}

	List<IListener<IBehavior>> dropListeners = new LinkedList<>();
	List<IListener<IBehavior>> completeListeners = new LinkedList<>();
	
	@Override
	public void addDropEventListener(IListener<IBehavior> toDrop) {
		this.dropListeners.add(toDrop);
	}

	@Override
	public void addCompleteEventListener(IListener<IBehavior> complete) {
		this.completeListeners.add(complete);
	}

	

}
