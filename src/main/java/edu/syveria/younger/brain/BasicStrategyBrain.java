/*
 * Strategy brain wired by Nutz Ioc: strategies come from the injected BrainStrategyList, behaviors
 * go to the injected CheckBehaviorExecutor, and onCreate registers it with PerceptorParser so
 * updates start arriving.
 */
package edu.syveria.younger.brain;

import edu.syveria.younger.behavior.CheckBehaviorExecutor;
import edu.syveria.younger.behavior.IBehaviorExecutor;
import edu.syveria.younger.serverproxy.PerceptorParser;

import java.util.List;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 按BrainStrategyList中的策略进行决策的Brain。
 */
@IocBean(create="onCreate")
public class BasicStrategyBrain extends AbstractStrategyBrain {
	@Inject
	BrainStrategyList brainStrategyList;

	@Inject("refer:$Ioc")
	Ioc ioc;
	@Inject
	CheckBehaviorExecutor checkBehaviorExecutor;
	@Inject
	PerceptorParser perceptorParser;

	/**
	 * Runs as the Ioc create hook after the fields are injected, so perceptorParser is already set
	 * here.
	 */
	public void onCreate() {
		perceptorParser.addListener(this);
	}

	@Override
	protected List<IBrainStrategy> getStrategies() {
		return brainStrategyList;
	}

	@Override
	protected IBehaviorExecutor getExecutor() {
		return checkBehaviorExecutor;
	}
}
