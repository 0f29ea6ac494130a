/*
 * Each test fills processor results from the container by hand, runs one processor's onUpdate on
 * the shared WorldModelData and checks that processor's last result.
 */
package edu.syveria.younger.worldmodel.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.vecmath.Vector3d;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.worldmodel.FlagType;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

/**
 * Processors run on results filled in by hand.
 */
public class ProcessorsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own container, world data
	 * and cache.
	 */
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
	private final WorldModelData data = ioc.get(WorldModelData.class);
	private final CachedLocalizeDataProcessor.CachedLocalizeResult cache = (CachedLocalizeDataProcessor.CachedLocalizeResult) ioc
			.get(CachedLocalizeDataProcessor.class).getLastResult();

	@Test
	public void nearestPlayersSkipAPlayerWithNoHistory() {
		PlayerPositionDataProcessor.PlayerResult seen = new PlayerPositionDataProcessor.PlayerResult(null);
		seen.GlobalPosition.put(WorldModelData.BodyPart.HEAD, new Vector3d(1, 0, 0));
		// Player "B" gets two entries: 2 has an empty history and 3 holds one result at time 1.0.
		cache.OtherPlayerTree.put("B", new java.util.HashMap<>());
		cache.OtherPlayerTree.get("B").put(2, new TreeMap<>());
		cache.OtherPlayerTree.get("B").put(3, new TreeMap<>());
		cache.OtherPlayerTree.get("B").get(3).put(1.0, seen);
		GetNearestPlayerProcessor nearest = ioc.get(GetNearestPlayerProcessor.class);
		nearest.onUpdate(data);
		// Entry 2 is skipped instead of failing, so the nearest opponent is the one seen result.
		assertEquals(seen, ((GetNearestPlayerProcessor.GetNearestPlayerResult) nearest.getLastResult()).OppoNearestResult
				.get(0).Result);
	}

	@Test
	public void ballJustRightOfTheWrappedHeadingIsKickableWithTheRightLeg() {
		// ball 0.1 ahead and 0.02 to the side: angle 348.7, right-leg window up to 18.7 past 0
		((SelfLocalize3DDataProcessor.SelfLocalize3DResult) ioc.get(SelfLocalize3DDataProcessor.class)
				.getLastResult()).Orientation = 95;
		((BallLocalizeDataProcessor.BallLocalizeResult) ioc.get(BallLocalizeDataProcessor.class)
				.getLastResult()).BallResult = new Vector3d(0.02, 0.1, 0);
		KickBallCheckProcessor check = ioc.get(KickBallCheckProcessor.class);
		check.onUpdate(data);
		KickBallCheckProcessor.KickBallResult result = (KickBallCheckProcessor.KickBallResult) check.getLastResult();
		assertTrue(result.canKick);
		// The test expects leg false for the right leg.
		assertEquals(false, result.leg);
	}

	@Test
	public void kickPredictionRunsOnTheNextCycle() {
		// Ten fixes, 0.02 apart in time, move the ball 0.1 along x each step, from (0.1, 0) at
		// 0.02 to (1.0, 0) at 0.2.
		for (int i = 1; i <= 10; i++)
			cache.BallPositionTree.put(i * 0.02, new Vector3d(i * 0.1, 0, 0));
		BallPosProcessor pos = ioc.get(BallPosProcessor.class);
		((IsBallKickedProcessor.IsBallKickedResult) ioc.get(IsBallKickedProcessor.class).getLastResult()).IsKicked = true;
		// The first update at time 0.1 sees the kick flag set.
		data.GameState.Time = 0.1;
		pos.onUpdate(data);
		((IsBallKickedProcessor.IsBallKickedResult) ioc.get(IsBallKickedProcessor.class).getLastResult()).IsKicked = false;
		// The flag is cleared before the next cycle, so a prediction made there comes from the
		// kick seen one cycle earlier.
		data.GameState.Time = 0.12;
		pos.onUpdate(data);
		// A value past 0.9 puts the prediction near the end of the track.
		assertTrue(((BallPosProcessor.BallPosResult) pos.getLastResult()).ExpectBallPosition.x > 0.9);
	}

	@Test
	public void orientationKeepsTheValidAnglesAfterANaNOne() {
		// G2L's distance is noisy (twice the true one); G1L's angle is NaN and comes first
		data.joints.put(JointType.HJ1, 0.0);
		// Insertion order makes G1L come before G2L when the flags are read.
		data.VisionFlags = new LinkedHashMap<>();
		data.VisionFlags.put(FlagType.G1L, new Vector3d(3.02, -0.95, 0));
		data.VisionFlags.put(FlagType.G2L, new Vector3d(7.3, 34.35, 0));
		SelfLocalize3DDataProcessor self = ioc.get(SelfLocalize3DDataProcessor.class);
		self.onUpdate(data);
		// Expected within 0.1 of 281.1, so the NaN angle and the noisy distance must not spoil it.
		assertEquals(281.1, ((SelfLocalize3DDataProcessor.SelfLocalize3DResult) self.getLastResult()).Orientation, 0.1);
	}
}
