/*
 * Holds one step in a search over sequences of turn moves. It records the move's angle, the angle
 * and cost accumulated from the root, and a parent link, so the chosen path can be walked back.
 */
package edu.syveria.younger.behavior.complex;

/**
 * 树的节点记录
 */


public class TreeNode {


	//角度
	private double TurnAngle;


	//树的总角度
	private double total;

	//角度的花销
	private int AngleCost;

	//父节点
	private TreeNode parent;
	
	//构造函数
	public TreeNode(double angle,double TotalAngle,int cost){
		TurnAngle = angle;
		total = TotalAngle;
		AngleCost = cost;
	}


	//设置父节点
	public void setParentNode(TreeNode parent){
		this.parent = parent;
	}
	
	//设置角度
	public void setTotalAngle(double angle){
		total = angle;
	}
	
	//得到父节点
	public TreeNode getParentNode(){
		return parent;
	}
	
	//得到角度
	public double getAngle(){
		return TurnAngle;
	}
	
	//得到花销
	public int getCost(){
		return AngleCost;
	}
	
	
	//得到该节点对应的树的总角度
	public double getTotalAngle(){
		return total;
	}

}
