/*
 * Calls GuardBrainStrategy.process with player 2, its cached position at home and the ball at (-9,
 * -5). Each test uses a fresh container and a CheckBehaviorExecutor.
 */
package edu.syveria.younger.brain.strategies;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.vecmath.Vector3d;

import org.junit.Before;
import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.behavior.CheckBehaviorExecutor;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;

/**
 * Guard number 2 (home (-10, -6) in its own coordinates) with the ball beside its home.
 */
public class GuardBrainStrategyTest {
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
	private GuardBrainStrategy guard;

	@Before
	public void ballBesideHome() {
		// The number is set before the guard bean is fetched, so it is already 2 when the guard is
		// built.
		ioc.get(NetworkConfig.class).setNumber(2);
		CachedLocalizeDataProcessor.CachedLocalizeResult cache = (CachedLocalizeDataProcessor.CachedLocalizeResult) ioc
				.get(CachedLocalizeDataProcessor.class).getLastResult();
		cache.BallPositionTree.put(1.0, new Vector3d(-9, -5, 0));
		cache.PlayerPositionTree.put(1.0, new Vector3d(-10, -6, 0));
		// The left side is set here, and the first test switches to the right before calling
		// process.
		ioc.get(WorldModelData.class).GameState.Side = WorldModelData.TeamSide.Left;
		guard = ioc.get(GuardBrainStrategy.class);
		// process() is only called after the executor is set.
		guard.setExecutor(ioc.get(CheckBehaviorExecutor.class));
	}

	@Test
	public void rightSideGuardStealsTheBallBesideItsHome() {
		ioc.get(WorldModelData.class).GameState.Side = WorldModelData.TeamSide.Right;
		// The first behavior in the returned list must be stealBall.
		assertEquals("complex/stealBall", guard.process().get(0).getName());
	}

	@Test
	public void aRunningChoiceIsNotAddedAgain() {
		guard.process();
		// A second process call while the first choice is still running must return one behavior,
		// not the same one twice.
		List<IBehavior> chosen = guard.process();
		assertEquals(1, chosen.size());
	}
}
