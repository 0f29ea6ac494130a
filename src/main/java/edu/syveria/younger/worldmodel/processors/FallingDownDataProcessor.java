/*
 * Detects a fall from the accelerometer and reports it through a shared FallingDownResult. A
 * counter acts as a debounce: frames that look like a fall decrease it, and normal frames increase
 * it up to STANDUP_CACHE_TIME. A fall is reported once it drops to 0 or below.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class FallingDownDataProcessor implements
		IWorldModelDataProcessor, IResetable {

	private static final double ZLIMIT = 6.5;
	private static final double XLIMIT = 4.0;
	private static final double YLIMIT = 4.0;
	private static final int STANDUP_CACHE_TIME = 5;

	private FallingDownResult result = new FallingDownResult();

	@Inject
	private PerceptorParser perceptorParser;

	@Inject
	private EffectorManager effectorManager;

	/**
	 * Starts at 0, so the first fall-like frame after creation reports at once. After reset it
	 * starts at 5, so five fall-like frames in a row are needed (5, 4, 3, 2, 1, 0).
	 */
	private int count = 0;

	@Override
	public void onUpdate(WorldModelData data) {
		// Z轴加速度小于ZLIMIT且X轴加速度过大，或Y轴加速度过大，就意味着机器人倒了

		double x = data.Acceler.x;
		double y = data.Acceler.y;
		double z = data.Acceler.z;
		if ((z < ZLIMIT && Math.abs(x) > XLIMIT) ||
				Math.abs(y) > YLIMIT) {
			count--;
			if (count <= 0) {
				// Sign of y picks the style: above 4 is back, below -4 is front. Otherwise the
				// trigger came from x, which is reported as side.
				if (y > YLIMIT) {
					result.setHowFallingDown(FallingDownResult.FallingDownStyle.FALL_ON_BACK);
				} else if (y < -YLIMIT) {
					result.setHowFallingDown(FallingDownResult.FallingDownStyle.FALL_ON_FRONT);
				} else {
					result.setHowFallingDown(FallingDownResult.FallingDownStyle.FALL_ON_SIDE);
				}
				// Sets the flag but never clears it; clearing is done through
				// FallingDownResult.reset.
				result.setFallingDown(true);
				// Reset to 0, so each further fall-like frame reports again.
				count = 0;
			}
		} else {
			count++;
			if (count > STANDUP_CACHE_TIME) {
				count = STANDUP_CACHE_TIME;
			}
		}
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}

	public void onCreate() {
		perceptorParser.addListener(this);
		Logger.getLogger(getClass()).setLevel(Level.DEBUG);
	}

	@Override
	public void reset() {
		count = STANDUP_CACHE_TIME;
	}
}
