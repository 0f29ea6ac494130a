/*
 * Builds and holds the singleton registry of behaviors that other code looks up by name prefix.
 * When the IoC container creates the bean it calls onCreate, which adds fourteen behaviors
 * directly and then everything returned by each class in the static loaders list, in list order.
 * Lookups scan the registry in insertion order.
 */
package edu.syveria.younger.behavior;

import edu.syveria.younger.behavior.basic.BasicFreezeBehavior;
import edu.syveria.younger.behavior.basic.GetReadyBehavior;
import edu.syveria.younger.behavior.basic.GoHomeBehavior;
import edu.syveria.younger.behavior.basic.StareAtBallBehavior;
import edu.syveria.younger.behavior.complex.AttackComplexBehavior;
import edu.syveria.younger.behavior.complex.GoToThePositionBehavior;
import edu.syveria.younger.behavior.complex.HFTurnBehavior;
import edu.syveria.younger.behavior.complex.HFWalkBehavior;
import edu.syveria.younger.behavior.complex.KickBallOutsideFieldBehavior;
import edu.syveria.younger.behavior.complex.MoveBehavior;
import edu.syveria.younger.behavior.complex.StealBallBehavior;
import edu.syveria.younger.behavior.complex.TurnBehavior;
import edu.syveria.younger.behavior.complex.TurnToBallBehavior;
import edu.syveria.younger.behavior.complex.WalkBehavior;
import edu.syveria.younger.behavior.loaders.FallDownBehaviorLoader;
import edu.syveria.younger.behavior.loaders.HFTurnLoader;
import edu.syveria.younger.behavior.loaders.LookAroundBehaviorLoader;
import edu.syveria.younger.behavior.loaders.RayStandUpBehaviorLoader;
import edu.syveria.younger.behavior.loaders.RioBehaviorLoader;
import edu.syveria.younger.behavior.loaders.SimpleMagmaBehaviorsLoader;
import edu.syveria.younger.behavior.loaders.WebotsBehaviorsLoader;
import edu.syveria.younger.behavior.loaders.ZeroBehaviorLoader;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate", singleton = true)
public class BehaviorManager {

	// ~Static

	static List<Class<? extends IBehaviorLoader>> loaders = new ArrayList<Class<? extends IBehaviorLoader>>();

	static {// 添加规划器
		loaders.add(WebotsBehaviorsLoader.class);
		loaders.add(RayStandUpBehaviorLoader.class);
		loaders.add(SimpleMagmaBehaviorsLoader.class);
		loaders.add(FallDownBehaviorLoader.class);
		loaders.add(LookAroundBehaviorLoader.class);
		loaders.add(ZeroBehaviorLoader.class);
		loaders.add(HFTurnLoader.class);
		loaders.add(RioBehaviorLoader.class);
	}

	//~Runtime

	private List<IBehavior> behaviors = new ArrayList<IBehavior>();

	protected void addBehavior(IBehavior b) {
		this.behaviors.add(b);
	}

	/**
	 * Returns the first behavior, in insertion order, whose name starts with name; a short name
	 * may return a longer-named behavior added earlier, and no match throws
	 * IndexOutOfBoundsException from get(0).
	 */
	public IBehavior getBehaviorByName(String name) {
		return searchBehavior(name).get(0);
	}

	/**
	 * Builds a new list on every call; an empty list means nothing matched.
	 */
	public List<IBehavior> searchBehavior(final BehaviorMatcher selector) {
		List<IBehavior> retv = new ArrayList<IBehavior>();
		for (IBehavior b : this.behaviors) {
			if (selector.match(b)) {
				retv.add(b);
			}

		}
		return retv;
	}

	public List<IBehavior> searchBehavior(final String name) {
		return searchBehavior(new BehaviorMatcher() {
			@Override
			public boolean match(IBehavior b) {
				// Prefix match, not equality: a name such as "Turn" matches any behavior whose
				// name begins with it.
				return b.getName().startsWith(name);
			}
		});
	}

	public List<IBehavior> getAllBehavior() {
		// Returns the live internal list, so changes made by callers alter the registry.
		return this.behaviors;
	}

	public interface BehaviorMatcher {
		public boolean match(IBehavior b);
	}

	/**
	 * Directly added behaviors come first, so prefix lookups find them before loader-provided
	 * ones; the suppression covers Class.newInstance.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate() {
		this.addBehavior(new GoHomeBehavior());
		this.addBehavior(new WalkBehavior());
		this.addBehavior(new TurnBehavior());
		this.addBehavior(new StareAtBallBehavior());
		this.addBehavior(new HFWalkBehavior());
		this.addBehavior(new GoToThePositionBehavior());
		this.addBehavior(new StealBallBehavior());
		this.addBehavior(new GetReadyBehavior());
		this.addBehavior(new BasicFreezeBehavior());
		this.addBehavior(new HFTurnBehavior());
		this.addBehavior(new TurnToBallBehavior());
		this.addBehavior(new MoveBehavior());
		this.addBehavior(new KickBallOutsideFieldBehavior());
		this.addBehavior(new AttackComplexBehavior());
		for (Class<? extends IBehaviorLoader> cls : loaders)
			try {
				// Only instantiation and access failures are caught, after which the next loader
				// runs; an exception thrown by load() itself escapes onCreate.
				for (IBehavior be : cls.newInstance().load())
					this.addBehavior(be);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	}

}
