/*
 * Registers as a listener of the parser. After each parsed message it turns the seen ball into a
 * two-dimensional (distance, angle) pair relative to the neck and keeps it in lastResult. The
 * result object is reused, and Ball is reset to null on every update, so getLastResult reflects
 * only the latest message.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create="onCreate")
public class RelativePositionProcessor implements IWorldModelDataProcessor {
	@Inject private PerceptorParser perceptorParser;
	
	public void onCreate() {
		//注册到PerceptorParser
		perceptorParser.addListener(this);
	}
	
	//计算结果
	public static class RelativePositionResult implements IDataProcessorResult {
		/**
		 * x is the distance from the neck and y is the horizontal angle plus the neck turn.
		 * Example: ball (1.0, 30) with HJ1 at -10 gives about (0.893, 20), because sqrt(1.0 -
		 * 0.2025) ≈ 0.893, where 0.2025 is 0.45 squared.
		 */
		public Vector2d Ball;
	}
	
	private RelativePositionResult lastResult = new RelativePositionResult();
	@Override
	public void onUpdate(WorldModelData data) {
		//清空上次的结果
		lastResult.Ball = null;
		//计算
		if ( data.ball != null ) 
			lastResult.Ball = getRelativePosition(data, data.ball);
	}
	
	//坐标转化
	private static Vector2d getRelativePosition(WorldModelData data, Vector3d b) {
		//由球到相机的距离和相机到脖子的偏移(0.45)求出球到颈部的距离
		// A ball seen closer than the offset, from noise, is taken as right below the neck.
		double distance = Math.sqrt(Math.max(b.x * b.x - 0.2025, 0));
		// Requires an HJ1 entry in joints, since the value is unboxed into a double.
		double hj1 = data.joints.get(JointType.HJ1);
		double ha = b.y;
		//考虑脖子旋转带来的角度偏移
		return new Vector2d(distance, ha + hj1);
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return lastResult;
	}
}
