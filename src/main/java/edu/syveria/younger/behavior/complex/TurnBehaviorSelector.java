/*
 * Chooses a turn motion by building a tree of move sequences and scoring each node. Static maps
 * give each motion its nominal angle and, after init, its step count as its cost. init also
 * averages angle per step into AvgSpeed when that is still zero. resolveBestBehavior grows the
 * tree extendLevel levels deep, finds the lowest-scoring node anywhere in it, and returns the
 * first motion on the path to that node, or null when the root scores best. init must run before a
 * search, since extend reads CostMap.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;
import edu.syveria.younger.util.GeometryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转身角度归纳
 */
@Deprecated
public class TurnBehaviorSelector {


	public final static Map<String, Double> TurnAngle = new HashMap<String, Double>();
	public final static Map<String, Integer> CostMap = new HashMap<String ,Integer>();
	public static double AvgSpeed = 0.0;

	static  {
		TurnAngle.put("/rio/TurnLeft40", 45.0);
		TurnAngle.put("/rio/TurnLeft60", 66.5);
		TurnAngle.put("/rio/TurnLeftGently", 2.5);
		TurnAngle.put("/rio/TurnLeft180", 220.0);
		TurnAngle.put("/rio/TurnRight40", -50.0);
		TurnAngle.put("/rio/TurnRight60", -66.5);

		TurnAngle.put("turn/rio/TurnLeftGently_DW", 27.8);
		TurnAngle.put("turn/rio/TurnRightGently_DW", -22.6);
		

		TurnAngle.put("turn/rio/Turn_Left_Type_0", 8.1);
		TurnAngle.put("turn/rio/Turn_Right_Type_0", -9.0);
		TurnAngle.put("turn/rio/Turn_Right_Type1", -0.6);

	}

	public static void init(BehaviorManager bm)  {
		double totalSpeed = 0.0;
		// Runs only while CostMap is empty, so later calls do nothing. AvgSpeed is set only when
		// it is within 0.01 of zero.
		if( CostMap.size() == 0){
			for( String key : TurnAngle.keySet()){
				double angle = Math.abs( TurnAngle.get(key).doubleValue());
			
				BasicFrameBehavior be = (BasicFrameBehavior) bm.getBehaviorByName(key);
				int step = be.getStep();
				CostMap.put(key, step);
				totalSpeed = totalSpeed + angle / step;
			}
			if(GeometryUtil.roughEqual(AvgSpeed, 0.0, 0.01)){
				AvgSpeed = totalSpeed / CostMap.size();
			}
		}
	}


	static class Node {
		public List<Node> Children;
		public double Angle;
		public String BehaviorId;
		public Node Parent;
		public double TargetAngle;

		private Node() {}

		public int CurrentCost = 0;

		public void extend(){


			// A node without children gets one child per motion, while a node with children passes
			// the call down, so each call deepens every leaf by one level.
			if (Children == null){
				Children = new ArrayList<Node>();
				for( String key : TurnAngle.keySet()){
					Node child = new Node();
					Children.add(child);
					child.Parent = this;
					child.Angle = Angle + TurnAngle.get(key);
					child.BehaviorId = key;
					child.TargetAngle = TargetAngle;
					child.CurrentCost = CurrentCost + CostMap.get(key);

				}
			}
			else{
				for( Node c : Children){
					c.extend();
				}
			}

		}

		public int getCost(){


			double speed = AvgSpeed;
			double diff = Math.abs(TargetAngle - Angle);

			// Near the target the speed is cut to a fifth, so leftover degrees weigh five times
			// more. For example, with AvgSpeed 1 a 20 degree gap adds 20, but an 8 degree gap adds
			// 40.
			if (diff < 10){
				speed = speed * 0.2;
			}

			return  (int) (CurrentCost + (diff / speed));
		}

		public void travel( NodeTraveller traveler){
			traveler.travel(this);

			if(Children != null){
				for( Node n : Children) {
					n.travel(traveler);
				}
			}

		}

		public Node getBestNode(){

			final Object[] context = new Object[]{-1, null};


			travel(new NodeTraveller() {

				@Override
				public void travel(Node n) {
					// context holds the best cost so far, where -1 means none yet, and the best
					// node. Ties keep the node visited first in the pre-order walk, which starts
					// at the root.
					double min_cost = (int)context[0];
					if ( ( min_cost == -1) || ( n.getCost() < min_cost) ){
						context[0] = n.getCost();
						context[1] = n;
					}
				}
			});


			return (Node) context[1];
		}

		public String getBehaviorId() {
			Node n = this;

			// Climbs to the node whose parent is the root, since that node holds the first motion
			// of the path.
			while (n.Parent.Parent != null){
				n = n.Parent;
			}

			return n.BehaviorId;
		}
	}




	interface NodeTraveller {
		public void travel(Node n);
	}

	public static final  String resolveBestBehavior(double target, int extendLevel){

		Node root = new Node();
		root.TargetAngle = target;

		for( int i = 0; i < extendLevel; ++i){
			root.extend();
		}

		Node best = root.getBestNode();

		if (best == root) {
			return null;
		}

		return best.getBehaviorId();

	}
}
