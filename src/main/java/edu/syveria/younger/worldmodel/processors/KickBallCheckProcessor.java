/*
 * Decides on each update whether the ball is near enough and ahead of the player to be kicked, and
 * with which leg. onUpdate copies the ball position and the player's position and orientation from
 * the last results of the injected ball and self localization processors. handle then converts the
 * orientation, finds the ball's bearing from the player in degrees by quadrant, and sets canKick
 * and leg in the shared result when the converted orientation lies within 30 degrees of that
 * bearing.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.BallLocalizeDataProcessor.BallLocalizeResult;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor.SelfLocalize3DResult;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class KickBallCheckProcessor implements IWorldModelDataProcessor {
	@Inject
	PerceptorParser perceptorParser;

	/**
	 * leg true marks the left leg and false the right, as the inline comments show; handle
	 * rewrites both fields in place on each call.
	 */
	public static class KickBallResult implements IDataProcessorResult {
		private static final long serialVersionUID = 829160313907031458L;
		public boolean leg = true;
		public boolean canKick = false;
		
	}

	public void onCreate() {
		perceptorParser.addListener(this);
	}

	private KickBallResult result = new KickBallResult();
	
	@Inject private CachedLocalizeDataProcessor cachedLocalizeDataProcessor;	
	@Inject private SelfLocalize3DDataProcessor selfLocalize3DDataProcessor;
	@Inject private BallLocalizeDataProcessor ballLocalizeDataProcessor;
	
	/**
	 * Snapshots taken in onUpdate; handle reads only these fields, not the processors.
	 */
	private Vector3d ballPosition = new Vector3d();
	private Vector3d playerPosition = new Vector3d();
	private double playerOrientation;
	
	@Override
	public void onUpdate(WorldModelData data) {
		SelfLocalize3DResult selfLocalize = (SelfLocalize3DResult) selfLocalize3DDataProcessor.getLastResult();
		BallLocalizeResult ballresult = (BallLocalizeResult) ballLocalizeDataProcessor.getLastResult();
		
		ballPosition = ballresult.BallResult;
		playerPosition = selfLocalize.LocalResult;
		playerOrientation = selfLocalize.Orientation;	
		handle();
	}
	
	/**
	 * Window width on each side of the ball's bearing: up to 30 degrees below it selects the left
	 * leg, up to 30 above it the right.
	 */
	final double AngleOfScope = 30;  //视野的角度
	/**
	 * Compared with the distance in x and y only; a ball at 0.2 or farther is never kickable.
	 */
	final double DistanceOfScope = 0.2;  //视野的半径
	
	/**
	 * Converts playerOrientation in place, so it relies on onUpdate having just reloaded it; two
	 * calls in a row shift it twice.
	 */
	public void handle(){
		System.out.println("playerO"+playerOrientation);
		// Turns the orientation back by 90 degrees, wrapping values below 90 by adding 270: 120
		// becomes 30 and 45 becomes 315.
		if (playerOrientation >= 90 && playerOrientation < 360) 
			playerOrientation -= 90;
		else
			playerOrientation += 270;
	
			double diffX = Math.abs(ballPosition.x - playerPosition.x);
			double diffY = Math.abs(ballPosition.y - playerPosition.y);
			double distance = Math.sqrt(Math.pow((ballPosition.x - playerPosition.x), 2)+Math.pow((ballPosition.y - playerPosition.y), 2));
			// If the ball shares the player's x or y, no quadrant matches. Because result is
			// reused, leg and canKick then keep their previous values.
			if(distance<DistanceOfScope)				
			{
					// Ball at smaller x and larger y: the bearing is atan(diffX/diffY) in degrees,
					// between 0 and 90.
					if(ballPosition.x < playerPosition.x && ballPosition.y > playerPosition.y)
					{
						System.out.println(1);
						//返回自身所在第一象限 ，且在登录朝向为0度的坐标系中
						double angle = (Math.atan(diffX/diffY)) / Math.PI * 180;//将弧度转换为角度
						System.out.println("angle"+angle);
						// Example: diffX 0.05 and diffY 0.1 give a bearing of 26.57, so the left
						// window wraps to (0, 26.57] plus (356.57, 360) and the right one is
						// (26.57, 56.57); an orientation of 120, converted to 30, selects the
						// right leg.
						if((angle - AngleOfScope) < 0)
						{
							if((playerOrientation > 0 && playerOrientation <= (angle)) 
									|| (playerOrientation < 360 && playerOrientation > (360 + angle - (AngleOfScope))))
							{
								result.leg = true;//靠近左腿
								result.canKick = true;
							}
							else if(playerOrientation > angle && playerOrientation < (angle + AngleOfScope))
							{
								result.leg = false;//靠近右腿
								result.canKick = true;
							}
							else{
								result.leg = false;
								result.canKick = false;
							}
						}
						else if((angle - AngleOfScope) >= 0)
						{
							if(playerOrientation > (angle - (AngleOfScope)) && playerOrientation <= (angle))
							{
								result.leg = true;//靠近左腿
								result.canKick = true;
							}
							else if(playerOrientation > angle && playerOrientation < (angle + (AngleOfScope)))
							{
								result.leg = false;//靠近右腿
								result.canKick = true;
							}
							else{
								result.leg = false;
								result.canKick = false;
							}
						}
					}
					else if(ballPosition.x < playerPosition.x && ballPosition.y < playerPosition.y)
					{
						System.out.println(2);
						//返回自身所在第二象限
						double angle = 180 - (Math.atan(diffX/diffY)) / Math.PI * 180;
						System.out.println("angle"+angle);
						if(playerOrientation > (angle - AngleOfScope) && playerOrientation <= (angle))
						{
							result.leg = true;//靠近左腿
							result.canKick = true;
						}
						else if(playerOrientation > angle && playerOrientation < (angle + AngleOfScope) )
						{
							result.leg = false;//靠近右腿
							result.canKick = true;
						}
						else{
							result.leg = false;
							result.canKick = false;
						}	
					}
					else if(ballPosition.x > playerPosition.x && ballPosition.y < playerPosition.y)
					{
						System.out.println(3);
						//返回自身所在第三象限 
						double angle = 180 + (Math.atan(diffX/diffY)) / Math.PI * 180;
						System.out.println("angle"+angle);
						System.out.println(playerOrientation);
						if(playerOrientation > (angle - (AngleOfScope)) && playerOrientation <= (angle))
						{
							result.leg = true;//靠近左腿
							result.canKick = true;
						}
						else if(playerOrientation > angle && playerOrientation < (angle + (AngleOfScope)) )
						{
							result.leg = false;//靠近右腿
							result.canKick = true;
						}
						else{
							result.leg = false;
							result.canKick = false;
						}
					}else if(ballPosition.x > playerPosition.x && ballPosition.y > playerPosition.y)
					{
						System.out.println(4);
						//返回自身所在第四象限
						double angle = 360 - (Math.atan(diffX/diffY)) / Math.PI * 180;
						System.out.println("angle"+angle);
						if(playerOrientation > (angle - AngleOfScope) && playerOrientation <= (angle))
						{
							result.leg = true;//靠近左腿
							result.canKick = true;
						}
						else if((angle + AngleOfScope) > 360)
						{
							// The 30-degree window above angle crosses 360 here, so orientations
							// below angle+30-360 also count.
							if((playerOrientation > angle && playerOrientation < 360)
								|| (playerOrientation > 0 && playerOrientation < (angle + AngleOfScope - 360)) )
							{
								result.leg = false;//靠近右腿
								result.canKick = true;
							}
							else{
								result.leg = false;
								result.canKick = false;
							}
						}
						else if((angle + AngleOfScope) <= 360)
						{
							if(playerOrientation > angle && playerOrientation < (angle + AngleOfScope))
							{
								result.leg = false;//靠近右腿
								result.canKick = true;
							}
							else{
								result.leg = false;
								result.canKick = false;
							}
						}
					}
			}
			else 
			{
				System.out.println(5);
				// A far ball resets both flags, so no earlier kick decision survives.
				result.leg = false;
				result.canKick= false;
			}
	}

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
