/*
 * Brain that first plays basic/getReady, then after a countdown switches to the behaviors found by
 * the configured name. onCreate registers it with PerceptorParser, resolves getReady and listens
 * on the executor for that behavior's completion, which sets a flag. Until the flag is set, and
 * for 100 updates after, think returns the one-item ready list.
 */
package edu.syveria.younger.brain;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.CheckBehaviorExecutor;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorExecutor;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.IListener;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.log.Logs;

/**
 * 只按名字获取Behavior的Brain。<br>
 * 先执行basic/getReady，完成并等待一段时间后，再执行按名字找到的Behavior。
 */
@IocBean(create = "onCreate")
public class NameBehaviorBrain extends AbstractBehaviorBrain {

	private String name;

	@Inject
	private BehaviorManager behaviorManager;

	@Inject
	private CheckBehaviorExecutor checkBehaviorExecutor;

	@Inject
	private PerceptorParser perceptorParser;

	/**
	 * The name is passed unchanged to searchBehavior, so it must be set before the countdown ends.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void onCreate() {
		perceptorParser.addListener(this);
		getReady = behaviorManager.getBehaviorByName("basic/getReady");
		getReadyList.add(getReady);
		getExecutor().addCompleteEventListener(new IListener<IBehavior>() {

			@Override
			public void onUpdate(IBehavior data) {
				// Identity check: only completion of the exact instance fetched in onCreate sets
				// the flag, and nothing resets it, so the ready phase happens once.
				if (data == getReady) {
					isReadyComplete = true;
				}
			}
		});
	}

	/**
	 * These initializers run at construction, before Ioc calls onCreate, so getReadyList already
	 * exists when getReady is added to it.
	 */
	private IBehavior getReady = null;
	private List<IBehavior> getReadyList = new ArrayList<>();
	private boolean isReadyComplete = false;
	private int freezeCount = 100;

	@Override
	public List<IBehavior> think() {
		List<IBehavior> be = null;
		if (isReadyComplete) {
			// Counts updates after completion: starting at 100, updates 1 to 100 still return the
			// ready list, and the 101st, reaching -1, is the first to call searchBehavior.
			freezeCount--;
			if (freezeCount < 0) {
				be = behaviorManager.searchBehavior(name);
			} else {
				be = getReadyList;
			}
		} else {
			be = getReadyList;
		}
		// An empty result is only logged and still returned, so nothing is appended for that
		// update.
		if (be.isEmpty()) {
			Logs.get().fatalf("There is no such behavior by name %s", name);
		}
		return be;
	}

	@Override
	protected IBehaviorExecutor getExecutor() {
		return checkBehaviorExecutor;
	}
}
