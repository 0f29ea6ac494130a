/*
 * Estimates the ball's position on every world-model update by triangulating the ball vector
 * against reference flags. The injected flag selector calls back into the two handle methods,
 * which add unique solutions to tempBallResult and keep ambiguous three-flag outcomes in
 * twoResults. After both selections, an average is computed as a reference and passed with both
 * lists to GeometryUtil.extractTwoResult. tempBallResult is then averaged again to give the final
 * position. Each update replaces the result object, so a reference obtained earlier keeps that
 * earlier frame's values.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.TriangleUtil;
import edu.syveria.younger.util.VectorUtil;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.location.IFlagSelector;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class BallLocalizeDataProcessor implements
		IWorldModelDataProcessor, IFlagSelector.ThreeFlagCallback, IFlagSelector.TwoFlagCallback {

	@Inject
	private PerceptorParser perceptorParser;

	@Inject
	private IFlagSelector baseFlagSelector;

	class BallLocalizeResult implements IDataProcessorResult {

		private static final long serialVersionUID = -8501515136700184839L;

		public Vector3d BallResult = new Vector3d();
		public boolean isCorrectBall = true;

	}

	/**
	 * Container hook that registers this processor to receive updates from the perceptor parser.
	 */
	public void onCreate() {
		perceptorParser.addListener(this);
	}

	/**
	 * Ball vector of the current frame, saved so the handle callbacks can read it.
	 */
	private Vector3d ball = new Vector3d();
	private List<Vector3d> tempBallResult = new ArrayList<>();
	private BallLocalizeResult result = new BallLocalizeResult();
	private List<TriangleUtil.TwoResultException> twoResults = new ArrayList<TriangleUtil.TwoResultException>();

	@Override
	public void onUpdate(WorldModelData data) {
		// A fresh result starts with isCorrectBall true and is set to false on each early exit.
		result = new BallLocalizeResult();
		if (data.ball == null) {
			result.isCorrectBall = false;
			return;
		}
		// Must be set, and the lists cleared, before selection starts, because the callbacks read
		// ball and append to both lists.
		ball = data.ball;
		tempBallResult.clear();
		twoResults.clear();
		// 将两个结果进行汇总
		baseFlagSelector.select3Flag(data, this);
		baseFlagSelector.select2Flag(data, this);

		if (tempBallResult.isEmpty() && twoResults.isEmpty()) {
			result.isCorrectBall = false;
			return;
		}
		// 没有唯一解的定位结果时，用两解结果的平均值作为参考
		if (tempBallResult.isEmpty()) {
			// Reached only when every three-flag attempt was ambiguous and no two-flag attempt
			// succeeded.
			Vector3d avg = VectorUtil.getAverageByTwoResult(twoResults);
			extractTwoResultToTempResult(avg);
		}
		// 否则用已有定位结果的平均值作为参考
		else {
			Vector3d avg = VectorUtil.getAverage(tempBallResult);
			extractTwoResultToTempResult(avg);
		}
		// This average is taken after extractTwoResult, which receives tempBallResult and may
		// change it.
		result.BallResult = VectorUtil.getAverage(tempBallResult);
	}

	private void extractTwoResultToTempResult(Vector3d avg) {
		GeometryUtil.extractTwoResult(tempBallResult, twoResults, avg);
	}

	@Override
	public void handle(ReferencePoint f1, ReferencePoint f2, ReferencePoint f3) {
		// Turns TriangleUtil's logger up to DEBUG only for this call, then sets it to OFF
		// afterwards rather than back to its earlier level.
		Logger.getLogger(TriangleUtil.class).setLevel(Level.DEBUG);
		Vector3d ballPos = null;

		try {
			ballPos = TriangleUtil.triangleWithOneSeen3Flag(ball, f1, f2, f3, 0);
		} catch (TriangleUtil.TwoResultException e) {
			twoResults.add(e);
		}
		Logger.getLogger(TriangleUtil.class).setLevel(Level.OFF);
		if (ballPos != null) {
			tempBallResult.add(ballPos);
		}

	}

	@Override
	public void handle(ReferencePoint f1, ReferencePoint f2) {
		Vector3d ballPos = TriangleUtil.triangleWithOneSeen2Flag(ball, f1, f2, 0.04);
		if (ballPos != null) {
			tempBallResult.add(ballPos);
		}
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
