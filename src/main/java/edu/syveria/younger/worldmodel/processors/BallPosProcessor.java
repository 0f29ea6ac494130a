/*
 * Predicts where a kicked ball will come to rest, using the last two cached ball positions. The
 * cache is read from CachedLocalizeDataProcessor and the kick flag from IsBallKickedProcessor. On
 * a kick frame it records the direction of travel and a start time 0.02 later. Once game time
 * reaches that start time, it projects a distance from the current speed along the recorded
 * direction.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class BallPosProcessor implements
		IWorldModelDataProcessor {

	@Inject
	private PerceptorParser perceptorParser;

	@Inject
	private CachedLocalizeDataProcessor cachedLocalizeDataProcessor;
	@Inject
	private IsBallKickedProcessor isBallKickedProcessor;

	class BallPosResult implements IDataProcessorResult {
		private static final long serialVersionUID = 1L;
		public Vector3d ExpectBallPosition = new Vector3d();
		public double startTime = 0;

	}

	public void onCreate() {
		perceptorParser.addListener(this);
	}

	private BallPosResult result = new BallPosResult();
	/**
	 * Direction persists across updates, so the last kick's direction is reused until the next
	 * kick.
	 */
	private double sinTheta = 0;
	private double cosTheta = 0;

	@Override
	public void onUpdate(WorldModelData data) {
		CachedLocalizeDataProcessor.CachedLocalizeResult cacheResult = (CachedLocalizeDataProcessor.CachedLocalizeResult) cachedLocalizeDataProcessor.getLastResult();
		IsBallKickedProcessor.IsBallKickedResult kickResult = (IsBallKickedProcessor.IsBallKickedResult) isBallKickedProcessor.getLastResult();

		// Runs only once the ball cache holds exactly 10 entries; CachedLocalizeDataProcessor
		// never lets it grow beyond that.
		if (cacheResult.BallPositionTree.size() == 10) {
			double lastTime = cacheResult.BallPositionTree.lastKey();
			Vector3d first = cacheResult.BallPositionTree.get(lastTime);

			// Removes the newest entry briefly so that lastKey gives the one before it, then puts
			// it back. The shared tree therefore ends with the same entries.
			cacheResult.BallPositionTree.remove(lastTime);
			double previousTime = cacheResult.BallPositionTree.lastKey();
			Vector3d second = cacheResult.BallPositionTree.get(previousTime);
			cacheResult.BallPositionTree.put(lastTime, first);

			double diffx = first.x - second.x;
			double diffy = first.y - second.y;
			double distance = Math.sqrt(diffx * diffx + diffy * diffy);
			// Planar speed between the two samples; z is ignored. For example, (1.0,0) at 10.02
			// and (0.9,0) at 10.00 give a distance of 0.1 and a speed of 5.
			double cacheSpeed = distance / (lastTime - previousTime);

			// Direction is captured only on a kick frame; the prediction runs when Time is within
			// 0.01 of startTime, as the sum of two decimal times rarely equals one exactly.
			if (kickResult.IsKicked) {
				sinTheta = diffy / distance;
				cosTheta = diffx / distance;
				result.startTime = data.GameState.Time + 0.02;
			}
			if (GeometryUtil.roughEqual(data.GameState.Time, result.startTime, 0.01)) {
				double s1 = 0;
				double s2 = 0;
				double calDistance = 0;
				// For a speed of 5, s1 = (25-11.75)/11.66 ≈ 1.14, so calDistance ≈ 1.14+1.41+1.16
				// ≈ 3.71. A speed of 1 or less, or exactly 3, leaves calDistance at 0, and the
				// prediction equals the earlier sample.
				if (cacheSpeed > 3) {
					s1 = (cacheSpeed * cacheSpeed - 11.75) / 11.66;
					s2 = 1.4134275618374559;
					calDistance = s1 + s2 + 1.16;
				} else if (cacheSpeed < 3 && cacheSpeed > 1) {
					s1 = 0;
					s2 = (cacheSpeed * cacheSpeed - 1) / 5.66;
					calDistance = s1 + s2 + 0.83;
				}

				// The projection starts from the older of the two samples, and height is copied
				// unchanged.
				result.ExpectBallPosition.x = second.x + calDistance * cosTheta;
				result.ExpectBallPosition.y = second.y + calDistance * sinTheta;
				result.ExpectBallPosition.z = second.z;
			}
		}
	}
	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
