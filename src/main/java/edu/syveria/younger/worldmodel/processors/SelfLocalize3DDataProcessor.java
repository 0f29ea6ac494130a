/*
 * Estimates the agent's field position and heading from the flags seen in each world model update.
 * onUpdate asks the injected selector for every flag triple and pair and receives them through the
 * two handle callbacks. Those callbacks triangulate positions into tempResult, or store ambiguous
 * two-solution cases in twoResults. The position is the average of tempResult. The heading is a
 * circular mean of one angle per position estimate and visible flag. Each update replaces the
 * result that getLastResult returns.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.TriangleData;
import edu.syveria.younger.util.TriangleUtil;
import edu.syveria.younger.util.VectorUtil;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.JointType;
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
public class SelfLocalize3DDataProcessor implements IWorldModelDataProcessor,
		IFlagSelector.ThreeFlagCallback, IFlagSelector.TwoFlagCallback {
//	如果要获取结果消息，可以引用这里的它，以便获得结果
	public static class SelfLocalize3DResult implements IDataProcessorResult {
		private static final long serialVersionUID = 4444869342548786898L;
//		自身定位结果
		public Vector3d LocalResult = new Vector3d();
//		朝向结果
		public double Orientation;
//		结果是否有效
		public boolean isValid = true;
	}
	{
    	// Runs once per construction and raises this class's logger to DEBUG.
    	Logger.getLogger(this.getClass()).setLevel(Level.DEBUG);
	}
	private SelfLocalize3DResult result = new SelfLocalize3DResult();
//	存放定位结果
	private List<Vector3d> tempResult = new ArrayList<Vector3d>();
//	存放有两个解的定位异常
	private List<TriangleUtil.TwoResultException> twoResults = new ArrayList<TriangleUtil.TwoResultException>();
	
	/**
	 * Holds the HJ1 joint angle read at the start of each update; calculateOrientation subtracts
	 * it, so it must be set before select1Flag runs.
	 */
	private double NeckRotate1;
	
	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}

	@Override
	public void onUpdate(WorldModelData data) {
		// A fresh object each update means a result handed out earlier keeps its old values
		// instead of being overwritten.
		result = new SelfLocalize3DResult();
		NeckRotate1 = data.joints.get(JointType.HJ1);
    	// Both lists are cleared because the handle callbacks only ever append to them.
    	tempResult.clear();
    	twoResults.clear();
    	baseFlagSelector.select3Flag(data, this);
    	baseFlagSelector.select2Flag(data, this);
		if(tempResult.isEmpty() && twoResults.isEmpty()) {
			result.isValid = false;
			return ;
		}
		
		// If only ambiguous solutions exist, their own average serves as the reference; otherwise
		// the average of the unambiguous estimates does.
		if(tempResult.isEmpty()) {
			Vector3d avg = VectorUtil.getAverageByTwoResult(twoResults);
			GeometryUtil.extractTwoResult(tempResult, twoResults, avg);
		} else {
			Vector3d avg = VectorUtil.getAverage(tempResult);
			GeometryUtil.extractTwoResult(tempResult, twoResults, avg);
		}
		
		Vector3d positionResult = VectorUtil.getAverage(tempResult);
		
		// Holds one angle per estimate and visible flag pair, so 2 estimates and 3 flags give 6
		// angles.
		final List<Double> outer = new ArrayList<Double>();
		for(final Vector3d tmp : tempResult) {
			baseFlagSelector.select1Flag(data, new IFlagSelector.OneFlagCallback() {
				@Override
				public void handle(ReferencePoint flag) {
					outer.add(calculateOrientation(tmp, flag));
				}
				
			});
			
		}
		// Summing sines and cosines averages angles on the circle: 350° and 10° give sin sum 0 and
		// cos sum 1.97, so atan2 yields 0° rather than the naive 180°.
		double AngleCountSin = 0;
		double AngleCountCos = 0;

		int count =0;
    	for(Double d : outer) {
    		// A NaN angle is skipped and the valid ones after it still count; NaN comes from asin
    		// when the offset in y exceeds the seen distance.
    		if(d.isNaN()) {// an invalid angle is skipped
    			continue;
    		}
    		AngleCountSin += Math.sin(d);
    		AngleCountCos += Math.cos(d);
    		count++;
		}
    	double AngleResult;
    	// Avoids a division by zero; with no valid angle both sums are 0, and atan2(0, 0) returns
    	// 0.
    	if(count == 0)
    		count =1;
    	AngleResult = Math.toDegrees(Math.atan2(AngleCountSin/count, AngleCountCos/count));
    	//归一化角度到 0—— 360
		AngleResult = GeometryUtil.normalizeAngleIn360(AngleResult);
		
		// Stores a copy, so the result shares no vector object with positionResult.
		result.LocalResult = (Vector3d) positionResult.clone();
		result.Orientation = AngleResult;
	}

	/**
	 * An ambiguous triple arrives as a TwoResultException, which is kept for later selection; a
	 * null position adds nothing.
	 */
	@Override
	public void handle(ReferencePoint f1, ReferencePoint f2, ReferencePoint f3) {
		TriangleData tempF1 = new TriangleData(f1);
		TriangleData tempF2 = new TriangleData(f2);
		TriangleData tempF3 = new TriangleData(f3);
		Vector3d positionResult = null;
		try {
			positionResult = TriangleUtil.triangleWith3Flag(tempF1, tempF2,
					tempF3,0.45);
		} catch (TriangleUtil.TwoResultException e) {
			twoResults.add(e);
		}
		if (positionResult != null)
			tempResult.add(positionResult);
	}


	/**
	 * Pairs have no exception path, and a null position is simply dropped.
	 */
	@Override
	public void handle(ReferencePoint f1, ReferencePoint f2) {
		TriangleData tempF1 = new TriangleData(f1);
		TriangleData tempF2 = new TriangleData(f2);
		Vector3d positionResult = TriangleUtil
				.triangleWith2Flag(tempF1, tempF2,0.45);
		if (positionResult != null)
			tempResult.add(positionResult);
	}
	/**
	 * Example: pos (0,0), flag at (-3,4), seen distance 5 gives asin(0.8) = 53.13°. Because the
	 * flag has a smaller x, the angle mirrors to 126.87°. With a seen angle of 30 and a neck angle
	 * of 0, the result is 96.87°, returned as about 1.69 radians.
	 */
	protected double calculateOrientation(Vector3d pos, ReferencePoint flag) {
		double deltaY = flag.GlobalPosition.y - pos.y;
		double angleOrien = Math.asin(deltaY / flag.SeenPolar.x);//由 Sin 求真实角度
		
		angleOrien = angleOrien *180/Math.PI;
		if (flag.GlobalPosition.x < pos.x)
			{
			angleOrien = 180 - angleOrien;
			}

		angleOrien = angleOrien - flag.SeenPolar.y - NeckRotate1;
		angleOrien = angleOrien * Math.PI / 180;
		return angleOrien;
	}
	
	/**
	 * Nutz IoC calls onCreate after injection, and that call registers this processor with the
	 * parser so that onUpdate receives updates.
	 */
	@Inject
	private PerceptorParser perceptorParser;
	@Inject
	private IFlagSelector baseFlagSelector;
	public void onCreate() {
    	perceptorParser.addListener(this);
    }
}
