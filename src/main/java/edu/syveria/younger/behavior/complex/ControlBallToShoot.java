package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.complex.HFWalkBehavior.Direction;
import edu.syveria.younger.behavior.complex.HFWalkBehavior.SpeedType;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor.SelfLocalize3DResult;

import java.util.Set;

import org.nutz.ioc.Ioc;

/**
 * this behavior means make self's body position to keep the ball becareful
 * 
 * 
 */
public class ControlBallToShoot extends AbstractComplexBehavior implements IResetable {

	private WorldModelData worldModelData = null;
	private SelfLocalize3DDataProcessor dp = null;	
	private CachedLocalizeDataProcessor cdp = null;
	HFWalkBehavior hfWalkBehavior = new HFWalkBehavior();
	
	//设置一个大于0的阈值
	//如果小球没有在这个范围，那么就先调整自己的位置，使得小球在这个区域
	public static final double BALL_RANGE = 1.8;
	
	/**
	 * Euclidean distance; note the argument order x1, x2, y1, y2. For example, calDis(0, 3, 0, 4)
	 * = 5.
	 */
	public double calDis(double x1, double x2, double y1, double y2) {
		double dx2 = Math.pow(x1 - x2, 2), dy2 = Math.pow(y1 - y2, 2);
		double dis = Math.sqrt(dx2 + dy2);

		return dis;
	}

	/**
	 * Degrees from (x1,y1) toward (x2,y2) via atan2, so the result lies in [-180, 180]. For
	 * example, calAng(0, 1, 0, 1) = 45 and calAng(0, -1, 0, 1) = 135.
	 */
	public double calAng(double x1, double x2, double y1, double y2) {
		double angle = Math.atan2(y2 - y1, x2 - x1);
		angle = angle * 180 / Math.PI;
		return angle;
	}

	@Override
	public String getName() {
		return "complex/BringBallToShoot";
	}

	@Override
	public int getPriority() {
		return PRIORITY_NORMAL;
	}//priority

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllExceptHead;
	}//we only need this no matter which module

	@Override
	public boolean isComplete() {		
		// Never completes, so whoever runs it has to stop it.
		return false;
	}

	@Override
	public void forceStop() throws BehaviorException {
	}

	// try to control the ball when after the webot basic complete
	int flag = 0;
	
	@Override
	protected void doPerform(Ioc ioc) {
		if (worldModelData == null) {
			worldModelData = ioc.get(WorldModelData.class);
			dp = ioc.get(SelfLocalize3DDataProcessor.class);
			cdp = ioc.get(CachedLocalizeDataProcessor.class);
		}
		{
			IDataProcessorResult temp = dp.getLastResult();
			
			assert temp instanceof SelfLocalize3DResult;
			SelfLocalize3DResult result = (SelfLocalize3DResult) temp;
			
			// if objectsstate is invalid, use the last cached localization result instead.
			CachedLocalizeDataProcessor.CachedLocalizeResult cached = (CachedLocalizeDataProcessor.CachedLocalizeResult) cdp.getLastResult();
			if(!result.isValid && !cached.PlayerPositionTree.isEmpty())
			{
				result = new SelfLocalize3DResult();
				result.LocalResult = cached.PlayerPositionTree.lastEntry().getValue();
				result.Orientation = cached.OrientationTree.lastEntry().getValue();
			}

			// 先根据坐标确定方向。
			double dis = calDis(result.LocalResult.x, worldModelData.ball.x,
					result.LocalResult.y, worldModelData.ball.y);
			double ang = calAng(result.LocalResult.x, worldModelData.ball.x,
					result.LocalResult.y, worldModelData.ball.y);
			// 根据方向调整，这里其实就是根据朝向调整
			// ang为绝对方向，Orientation为当前朝向。The difference is wrapped into [-180, 180].
			double turnAngle = GeometryUtil.angleDistance(result.Orientation, ang);
			IBehavior behavior = null;
			// 第二步，走到球边，这里涉及到从当前场地中，历史记录中找到球位置是一个问题。需要借助或修改模块。
			
			// 调节环绕球的方向。
			double goalAngle = calAng(worldModelData.ball.x,10, worldModelData.ball.y,0);
			double goalTurnAngle = GeometryUtil.angleDistance(result.Orientation, goalAngle);

			// Farther than BALL_RANGE from the ball: walk when the heading error is within 20 degrees,
			// steering slightly beyond 10 degrees. Otherwise turn in place first.
			if (dis > BALL_RANGE) 
			//如果超过了这个阈值，就认为小球距离自己太远了，所以第一步要先调整这个距离。否则，直接调整自己的方向，完成射门操作
			{
				flag = 1;
				if (!(turnAngle > 20) && !(turnAngle < -20)) 
				{
					behavior = behaviorManager
							.getBehaviorByName("complex/hf/walk");
					((HFWalkBehavior) behavior).Speed = SpeedType.MAX_SPEED;
					if (turnAngle > 10.0)
					{
						((HFWalkBehavior) behavior).CurrentDirection = Direction.SLIGHT_LEFT;
					}
					else if (turnAngle < -10.0)
					{
						((HFWalkBehavior) behavior).CurrentDirection = Direction.SLIGHT_RIGHT;
					}
					else
					{
						((HFWalkBehavior) behavior).CurrentDirection = Direction.STRAIGHT;
					}
				} 
				else 
				{
					// 大于20度的时候走不太直
					behavior = behaviorManager.getBehaviorByName("complex/TurnBehavior");
					((TurnBehavior) behavior).setAngle(turnAngle);
				}
			} 
			else // 把方向对行到球门上去/针对不同方向，给一个阈值 .
			{
				// Near the ball: turn by goalTurnAngle while it is beyond 15 degrees either way;
				// otherwise shoot.
				if (goalTurnAngle > 15.0 || goalTurnAngle < -15) 
				{
					behavior = behaviorManager.getBehaviorByName("complex/TurnBehavior");
					((TurnBehavior) behavior).setAngle(goalTurnAngle);
				}
				else
				behavior =behaviorManager.getBehaviorByName("webots/Shoot");
			}
			behavior.perform(ioc);
		}
	}

	@Override
	public void reset() {
	}	
}
