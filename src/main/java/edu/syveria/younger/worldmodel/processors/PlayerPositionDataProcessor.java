/*
 * Estimates the global position of each body part of every player seen in the current update.
 * onUpdate wraps each VisionPlayer in a PlayerResult and hands it, as callback, to a
 * BaseFlagSelector for a three-flag and then a two-flag selection. Each handle call triangulates
 * every seen part against the given reference points with TriangleUtil and stores the estimate in
 * tmp. finalizeFlag then averages the stored estimates per part into GlobalPosition and empties
 * tmp, so it must run after both selections.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.TriangleUtil;
import edu.syveria.younger.util.TriangleUtil.TwoResultException;
import edu.syveria.younger.util.VectorUtil;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.WorldModelData.BodyPart;
import edu.syveria.younger.worldmodel.WorldModelData.VisionPlayer;
import edu.syveria.younger.worldmodel.processors.location.BaseFlagSelector;
import edu.syveria.younger.worldmodel.processors.location.IFlagSelector.ThreeFlagCallback;
import edu.syveria.younger.worldmodel.processors.location.IFlagSelector.TwoFlagCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class PlayerPositionDataProcessor implements IWorldModelDataProcessor {

	@Inject PerceptorParser perceptorParser;
	public void onCreate() {
		perceptorParser.addListener(this);
	}

	public static class PlayerResult implements TwoFlagCallback, ThreeFlagCallback {
		public PlayerResult(VisionPlayer player) {
			VisionInfomation = player;
		}
		public VisionPlayer VisionInfomation;
		public Map<BodyPart, Vector3d> GlobalPosition = new HashMap<BodyPart, Vector3d>();

		/**
		 * Per-part estimates collected across handle calls; a part that never gets an estimate
		 * gets no GlobalPosition entry.
		 */
		private Map<BodyPart, List<Vector3d>> tmp = new HashMap<BodyPart, List<Vector3d>>();

		// 每次调用都会为每个身体部位得到一个新的结果，先暂存起来
		// 多次得到的结果由finalizeFlag()取平均
		@Override
		public void handle(ReferencePoint p1, ReferencePoint p2) {
			for (BodyPart part : VisionInfomation.Parts.keySet()) {
				Vector3d seenPolar = VisionInfomation.Parts.get(part);
				Vector3d result = TriangleUtil.triangleWithOneSeen2Flag(seenPolar, p1, p2, 0.30);
				putPartInTmp(part, result);
			}

		}

		// 每次调用都会为每个身体部位得到一个新的结果，先暂存起来
		// 有部位无法确定结果时，停止处理本次的其余部位
		@Override
		public void handle(ReferencePoint p1, ReferencePoint p2, ReferencePoint p3) {
			for (BodyPart part : VisionInfomation.Parts.keySet()) {
				Vector3d seenPolar = VisionInfomation.Parts.get(part);
				Vector3d result = null;
				try {
					result = TriangleUtil.triangleWithOneSeen3Flag(seenPolar, p1, p2, p3, 0.30);
				} catch (TwoResultException e) {
					// 结果不唯一时不采用
				}
				if (result==null)
					return;

				putPartInTmp(part, result);
			}
		}

		private void putPartInTmp(BodyPart part, Vector3d result) {
			// The two-flag handle passes results on unchecked, so null estimates are dropped here.
			if (result == null)
				return;

			if (tmp.containsKey(part)) {
				tmp.get(part).add(result);
			} else {
				List<Vector3d> list = new ArrayList<Vector3d>();
				list.add(result);
				tmp.put(part, list);
			}
		}

		/**
		 * Estimates from three-flag and two-flag calls are averaged together, with equal weight
		 * for each.
		 */
		public void finalizeFlag() {
			// MAKE AVERAGE

			for (BodyPart part : tmp.keySet()) {
				Vector3d avg = VectorUtil.getAverage(tmp.get(part));
				GlobalPosition.put(part, avg);
			}

			// Emptying tmp keeps these estimates out of any later finalizeFlag on the same object.
			tmp.clear();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (BodyPart p : GlobalPosition.keySet()) {
				sb.append(String.format("%s:%s ", p.toString(), GlobalPosition.get(p).toString()));
			}
			return sb.toString();
		}
	}

	public static class PlayerPositionResults implements IDataProcessorResult {
		private static final long serialVersionUID = 273882728135645936L;
		public List<PlayerResult> SeenPlayers = new ArrayList<PlayerPositionDataProcessor.PlayerResult>();
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// A header with the player count, then one indented line of part positions per player.
			sb.append(String.format("PlayerPositionResult %d\n", SeenPlayers.size()));
			for(PlayerResult p:SeenPlayers){
				sb.append(String.format("    %s\n", p.toString()));
			}
			return sb.toString();
		}
	}

	PlayerPositionResults result = new PlayerPositionResults();

	@Override
	public void onUpdate(WorldModelData data) {
		// The same list is cleared and refilled, so a reference obtained earlier always shows the
		// latest players.
		result.SeenPlayers.clear();

		BaseFlagSelector selector = new BaseFlagSelector();

		for (VisionPlayer player : data.Players) {
			PlayerResult tmp = new PlayerResult(player);

			// Three-flag estimates are gathered first, then two-flag ones; both feed the same tmp
			// before finalizeFlag.
			selector.select3Flag(data, tmp);
			selector.select2Flag(data, tmp);

			tmp.finalizeFlag();

			result.SeenPlayers.add(tmp);
		}
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}

}
