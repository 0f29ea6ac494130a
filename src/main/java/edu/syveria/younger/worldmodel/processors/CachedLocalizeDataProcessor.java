/*
 * Keeps a short time history of the ball position, own position, orientation, seen players and
 * relative ball vector. Each update reads the result that each of four producer processors
 * currently holds and stores it under data.Time. Every tree keeps at most 10 entries by evicting
 * its smallest key, which is the oldest time. The same result object lives for this processor's
 * lifetime, so readers such as BallPosProcessor and the self-localize filter see these live maps
 * change. A repeated time key overwrites its entry instead of adding one, and invalid or missing
 * inputs are skipped, so a tree can have gaps in time.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.serverproxy.perceptors.RelativePositionProcessor;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 缓存各定位结果
 */
@IocBean(create = "onCreate")
public class CachedLocalizeDataProcessor implements
		IWorldModelDataProcessor {

	@Inject
	private SelfLocalize3DDataProcessor selfLocalize3DDataProcessor;

	@Inject
	private RelativePositionProcessor relativePositionProcessor;

	@Inject
	private BallLocalizeDataProcessor ballLocalizeDataProcessor;

	@Inject
	PlayerPositionDataProcessor playerPositionDataProcessor;

	@Inject
	private PerceptorParser perceptorParser;

	@Inject
	private NetworkConfig networkConfig;

	public static class CachedLocalizeResult implements IDataProcessorResult {
		private static final long serialVersionUID = -6506861270160783288L;
		public TreeMap<Double, Vector3d> PlayerPositionTree = new TreeMap<>();
		public TreeMap<Double, Vector3d> BallPositionTree = new TreeMap<>();
		public TreeMap<Double, Double> OrientationTree = new TreeMap<>();
		/**
		 * Nested by team name, then player id, then time; each innermost tree is capped at 10
		 * entries separately.
		 */
		public Map<String, Map<Integer, TreeMap<Double, PlayerPositionDataProcessor.PlayerResult>>> OtherPlayerTree = new HashMap<String, Map<Integer, TreeMap<Double, PlayerPositionDataProcessor.PlayerResult>>>();
		public TreeMap<Double, Vector2d> BallRelativeTree = new TreeMap<>();
	}
	
	

	public void onCreate() {
		perceptorParser.addListener(this);
	}

	private CachedLocalizeResult result = new CachedLocalizeResult();

	@Override
	public void onUpdate(WorldModelData data) {
		// Every tree is keyed by data.Time, not by GameState.Time.
		double time = data.Time;

		BallLocalizeDataProcessor.BallLocalizeResult ballPosition = (BallLocalizeDataProcessor.BallLocalizeResult) ballLocalizeDataProcessor.getLastResult();
		cacheBallResult(ballPosition, time);

		SelfLocalize3DDataProcessor.SelfLocalize3DResult lresult = (SelfLocalize3DDataProcessor.SelfLocalize3DResult) selfLocalize3DDataProcessor.getLastResult();
		cacheSelfResult(lresult, time);

		PlayerPositionDataProcessor.PlayerPositionResults presult = (PlayerPositionDataProcessor.PlayerPositionResults) playerPositionDataProcessor.getLastResult();
		cachePlayerResult(presult, time);

		RelativePositionProcessor.RelativePositionResult rresult = (RelativePositionProcessor.RelativePositionResult) relativePositionProcessor.getLastResult();
		cacheRelativeResult(rresult, time);

	}

	private void cacheRelativeResult(RelativePositionProcessor.RelativePositionResult result, double time) {
		// A frame without a relative ball vector adds nothing.
		if (result.Ball == null) {
			return;
		}
		this.result.BallRelativeTree.put(time, result.Ball);
		if (this.result.BallRelativeTree.size() > 10) {
			this.result.BallRelativeTree.remove(this.result.BallRelativeTree.firstKey());
		}

	}

	private void cachePlayerResult(PlayerPositionDataProcessor.PlayerPositionResults presult, double time) {
		if (presult.SeenPlayers.isEmpty()) {
			return;
		}
		for (PlayerPositionDataProcessor.PlayerResult r : presult.SeenPlayers) {
			String teamName = r.VisionInfomation.TeamName;
			Integer id = r.VisionInfomation.Id;
			// Creates the team map and the per-player tree on the first sighting of each, so a new
			// player starts with an empty history.
			if (!result.OtherPlayerTree.containsKey(teamName)) {
				result.OtherPlayerTree.put(teamName, new HashMap<Integer, TreeMap<Double, PlayerPositionDataProcessor.PlayerResult>>());
			}
			if (!result.OtherPlayerTree.get(teamName).containsKey(id)) {
				result.OtherPlayerTree.get(teamName).put(id, new TreeMap<Double, PlayerPositionDataProcessor.PlayerResult>());
			}
			TreeMap<Double, PlayerPositionDataProcessor.PlayerResult> map = result.OtherPlayerTree.get(teamName).get(id);
			map.put(time, r);
			if (map.size() > 10) {
				map.remove(map.firstKey());
			}
		}
	}

	private void cacheSelfResult(SelfLocalize3DDataProcessor.SelfLocalize3DResult lresult, double time) {
		if (!lresult.isValid) {
			return;
		}
		// Position and orientation are stored together under the same key, so both trees keep
		// matching sizes and keys.
		result.PlayerPositionTree.put(time, lresult.LocalResult);
		result.OrientationTree.put(time, lresult.Orientation);
		if (result.PlayerPositionTree.size() > 10) {
			result.PlayerPositionTree.remove(result.PlayerPositionTree.firstKey());
		}
		if (result.OrientationTree.size() > 10) {
			result.OrientationTree.remove(result.OrientationTree.firstKey());
		}
	}

	private void cacheBallResult(BallLocalizeDataProcessor.BallLocalizeResult ballPosition, double time) {
		// 缓存球的定位结果
		if (!ballPosition.isCorrectBall) {
			return;
		}
		result.BallPositionTree.put(time, ballPosition.BallResult);
		if (result.BallPositionTree.size() > 10) {
			result.BallPositionTree.remove(result.BallPositionTree.firstKey());
		}
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
