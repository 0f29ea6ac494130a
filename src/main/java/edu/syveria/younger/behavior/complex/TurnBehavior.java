/*
 * Turns the robot to a target angle by chaining fixed turn motions, each known by the angle it
 * roughly turns. A search over three-move sequences picks the first move that best balances motion
 * cost against the angle still left, and performs it. When that motion completes, the measured
 * turn replaces the planned one and the search repeats. The turn ends once the heading from the
 * self-localization processor is within DiffAngle of the start heading plus the target. Completion
 * and counters persist until reset.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.nutz.ioc.Ioc;

/**
 * 复杂的转身行为
 */


public class TurnBehavior extends AbstractTurnBehavior implements IResetable{
	//记录动作和角度的对应关系
	protected Map<Double, String> TurnAngle = new HashMap<Double, String>();
	//初始化
	{
		// Keys must equal the angles in FindMinCostNode exactly, because the chosen node's angle
		// is looked up here as a Double key.
		TurnAngle.put(45.0, "/rio/TurnLeft40");
		TurnAngle.put(66.5, "/rio/TurnLeft60");
		TurnAngle.put(2.5, "/rio/TurnLeftGently");
		TurnAngle.put(-140.0, "/rio/TurnLeft180");
		TurnAngle.put(-50.0, "/rio/TurnRight40");
		TurnAngle.put(-66.5, "/rio/TurnRight60");
		

		TurnAngle.put(27.8, "turn/rio/TurnLeftGently_DW");
		TurnAngle.put(-22.6, "turn/rio/TurnRightGently_DW");
		

		TurnAngle.put(8.1, "turn/rio/Turn_Left_Type_0");
		TurnAngle.put(-9.0, "turn/rio/Turn_Right_Type_0");
		TurnAngle.put(-0.6, "turn/rio/Turn_Right_Type1");


		
	}

	//规定的目标角度
	private double TurnToAngle = 0.0;
	//角度的平均速度
	private double AvgSpeed = 0.4445;
	//允许的误差角度
	private double DiffAngle = 2.0;

	public void setDiffAngle(double x){this.DiffAngle = x;}

	@Override
	public void setAngle(double angle){
		// Java % keeps the dividend's sign, so the result is brought into (-180, 180]. For example,
		// 370 becomes 10, 270 becomes -90 and -270 becomes 90.
		double newAngle = angle % 360.0;
		if(newAngle > 180.0){
			newAngle = newAngle - 360.0;
		}
		else if(newAngle <= -180.0){
			newAngle = newAngle + 360.0;
		}
		this.TurnToAngle = newAngle;
	};
	//获取每个角度的速度
	private double getSpeed(){
		return AvgSpeed;
	}
	//在规定的步骤数内得到使得花费最小但又最精准的动作
	private TreeNode FindMinCostNode(TreeNode node){
		// The arrays are parallel, so each angle has its cost at the same index, and they hold the
		// same angles as the keys of TurnAngle.
		double[] HaveAngle = {2.5, 8.1, 27.8, 45.0, 66.5, -0.6, -9.0, -22.6, -50.0, -66.5, -140.0};
		int[] cost = {8, 12, 28, 144, 226, 12, 12, 41, 142, 226, 450};
		//记录两层的孩子
		Set<TreeNode> height1 = new HashSet<TreeNode>();
		// Every three-move sequence is built, which gives 11 x 11 x 11 = 1331 leaves. Each leaf
		// scores its summed cost plus the remaining angle divided by the speed. For example, 10
		// degrees left at 0.4445 adds (int)22.49 = 22.
		for (int i = 0; i < HaveAngle.length; i++) {
			TreeNode n = new TreeNode(HaveAngle[i], HaveAngle[i] + node.getTotalAngle(), cost[i] + node.getCost());
			n.setParentNode(node);
			height1.add(n);
		}
		Set<TreeNode> height2 = new HashSet<TreeNode>();
		for (TreeNode node1 : height1) {
			for (int i = 0; i < HaveAngle.length; i++) {
				TreeNode n = new TreeNode(HaveAngle[i], HaveAngle[i] + node1.getTotalAngle(), cost[i] + node1.getCost());
				n.setParentNode(node1);
				height2.add(n);
			}
		}
		//找代价最小的节点
		TreeNode min = null;
		double MinCost = 10000.0;
		for (TreeNode node2 : height2){
			for (int i = 0; i < HaveAngle.length; i++){
				TreeNode n = new TreeNode(HaveAngle[i], HaveAngle[i] + node2.getTotalAngle(), cost[i] + node2.getCost());
				n.setParentNode(node2);
				double LastAngle = TurnToAngle - n.getTotalAngle();
				double NowCost = n.getCost() + (int)Math.abs((LastAngle) / getSpeed());
				// Scores are compared as truncated integers with a strict less-than, so ties keep
				// the leaf met first in set iteration order. A leaf is chosen only if its score is
				// below 10000.
				if( (int)NowCost < (int)MinCost){
					MinCost = NowCost;
					min = n;
				}
			}
		}
		return min.getParentNode().getParentNode();
	}
	@Override
	public String getName() {

		return "complex/TurnBehavior";
	}

	@Override
	public int getPriority() {

		return PRIORITY_NORMAL;
	}

	@Override
	public Set<JointType> getNeedJoint() {

		return new TreeSet<JointType>();
	}

	@Override
	public boolean isComplete() {

		return iscomplete;
	}

	@Override
	public void forceStop() throws BehaviorException {


	}

	SelfLocalize3DDataProcessor dp = null;
	private BasicBehaviorPerform turn = null;
	private boolean iscomplete = false;
	private int cycle = 0;
	private TreeNode TempRoot = null;

	/**
	 * 记录的初始角度
	 */
	private double StartAngle = 0.0;



	/**
	 * 计算转身的角度
	 */
	private double TurnAngle(double ori1, double ori2) {
		// Gives the angle between two headings in degrees, in [0, 180], from the dot product of
		// their unit vectors. The angle is made negative when ori2 is numerically below ori1, so
		// ori1 350 and ori2 10 give -20.
		double angle = 0.0;
		double a1 = Math.cos((ori1 / 180.0) * Math.PI);
		double b1 = Math.sin((ori1 / 180.0) * Math.PI);
		double a2 = Math.cos((ori2 / 180.0) * Math.PI);
		double b2 = Math.sin((ori2 / 180.0) * Math.PI);
		double cosAngle = a1 * a2 + b1 * b2;
		angle = Math.acos(cosAngle) * 180.0 / Math.PI;
		if (ori2 < ori1) {
			angle = -angle;
		}
		return angle;
	}
	@Override
	protected void doPerform(Ioc ioc) {
		if(isComplete()){
			return;
		}
		cycle ++;
		if (dp ==null){
			dp = ioc.get(SelfLocalize3DDataProcessor.class);
		}
		IDataProcessorResult tmp = dp.getLastResult();
		assert (tmp instanceof SelfLocalize3DDataProcessor.SelfLocalize3DResult);
		SelfLocalize3DDataProcessor.SelfLocalize3DResult result = (SelfLocalize3DDataProcessor.SelfLocalize3DResult) tmp;
		double NowAngle = result.Orientation;
		if(NowAngle > 180){
			NowAngle = NowAngle - 360;
		}
		// Only the fourth call records the starting heading and skips the turn step. Every other
		// call runs the turn step, so calls before the fourth use a StartAngle of 0.
		if(cycle == 4){
			StartAngle = result.Orientation;
			if(StartAngle > 180){
				StartAngle = StartAngle - 360;
			}

		}
		else{
			if (turn == null){
				TreeNode root = new TreeNode(0.0, 0.0, 0);
				TempRoot = FindMinCostNode(root);
				turn = (BasicBehaviorPerform) behaviorManager.getBehaviorByName(TurnAngle.get(TempRoot.getAngle()));
			}
			turn.perform(ioc);

			if (turn != null && turn.isComplete() && !isComplete() ){
				// The measured total is the current orientation minus the start, shifted by 360
				// when above 180. An orientation of exactly 0 keeps the planned total.
				if (result.Orientation != 0 && result.Orientation > 180){
					double ResultAngle = result.Orientation - StartAngle - 360;
					TempRoot.setTotalAngle(ResultAngle);
				}
				else if (result.Orientation != 0 && result.Orientation <= 180){
					double ResultAngle = result.Orientation - StartAngle;
					TempRoot.setTotalAngle(ResultAngle);
				}
				if (Math.abs(TurnAngle(NowAngle, this.StartAngle + TurnToAngle)) > DiffAngle){
					// Within 20 degrees of the goal the speed drops to 0.089, and it stays there
					// until reset. Each leftover degree then costs about 11 instead of about 2, so
					// the search favours closing the gap over cheap moves.
					if(Math.abs(TurnAngle(NowAngle , StartAngle + TurnToAngle)) < 20){
						AvgSpeed = 0.089;
					}
					TempRoot = FindMinCostNode(TempRoot);
					turn = (BasicBehaviorPerform) behaviorManager.getBehaviorByName(TurnAngle.get(TempRoot.getAngle()));

				}
				else{
					iscomplete = true;
				}
			}


		}



	}

	@Override
	public void reset() {
		//角度记录重新开始
		StartAngle = 0.0;
		//动作为null
		turn = null;
		//标记动作未完成
		iscomplete = false;
		//计数清零
		cycle = 0;
		//临时点置为null
		TempRoot = null;
		//数据处理器置为null
		dp = null;
		//把角度置为0
		TurnToAngle = 0.0;
		//平均速度恢复
		AvgSpeed = 0.4445;
	}
	@Override
	public void setThreshold(double threshold) {
		setDiffAngle(threshold);
	}
}
