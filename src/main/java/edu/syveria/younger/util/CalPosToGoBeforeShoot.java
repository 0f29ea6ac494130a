/*
 * Computes a point on a circle of the given radius around the ball, turned away from the
 * ball-to-goal line, for the player to reach before shooting. Init stores the angle and radius and
 * copies the ball, goal and own positions from worldModelData, keeping the preset vectors when the
 * ball or MyPos is null. CalPos then combines CalAng1 and CalAng2. worldModelData has no setter
 * here and must be non-null before Init or SetThreePos.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.worldmodel.WorldModelData;

import javax.vecmath.Vector3d;

public class CalPosToGoBeforeShoot {
	WorldModelData worldModelData;
	public Vector3d ballPos = new Vector3d(-6,8,0);
	public Vector3d goalPos = new Vector3d(-15,0,0);
	public Vector3d selfPos = new Vector3d(-2,3,0);
	private double angle;
	private double radius;
	
	public CalPosToGoBeforeShoot()
	{	
	}
	
	public void SetAngle(double angle)
	{
		this.angle = angle; 
	}
	
	public double GetAngle()
	{
		return this.angle; 
	}
	
	public void SetRadius(double radius)
	{
		this.radius = radius; 
	}
	
	public double GetRadius()
	{
		return this.radius; 
	}
	
	public void SetBallPos()
	{
		// The assignment keeps the world model's vector itself, so later changes to that vector
		// show up here.
		if(worldModelData.ball!=null)
			ballPos = worldModelData.ball;
	}
	
	public void SetGoalPos()
	{
		// goalPos is changed in place. When Side is neither Left nor Right, x keeps its previous
		// value.
		if(worldModelData.GameState.Side.equals(WorldModelData.TeamSide.Left))
			goalPos.x = 15;
		else if(worldModelData.GameState.Side.equals(WorldModelData.TeamSide.Right))
			goalPos.x = -15;
			
		goalPos.y = 0;
		goalPos.z = 0;
	}
	
	public void SetSelfPos()
	{
		if(worldModelData.MyPos!=null)
			selfPos = worldModelData.MyPos;
	}
	
	public void SetThreePos()
	{
		SetBallPos();
		SetGoalPos();
		SetSelfPos();
	}
	
	public void Init(double angle,double radius)
	{
		SetAngle(angle);
		SetRadius(radius);
		
		
		SetThreePos();
	}
	
	public double CalAng1()
	{
		//利用余弦定理计算角B球员圆圈与守门员协助圆心角
		double disGoalBall = Math.sqrt( Math.pow(ballPos.x - goalPos.x, 2.0) +
				Math.pow(ballPos.y - goalPos.y, 2.0));
		double disBallSelf = Math.sqrt( Math.pow(ballPos.x - selfPos.x, 2.0) +
				Math.pow(ballPos.y - selfPos.y, 2.0));
		double disGoalSelf = Math.sqrt( Math.pow(selfPos.x - goalPos.x, 2.0) +
				Math.pow(selfPos.y - goalPos.y, 2.0));
		double cosAng1 = (Math.pow(disGoalSelf, 2) - Math.pow(disGoalBall, 2) - Math.pow(disBallSelf, 2))/
				(2*disBallSelf*disGoalBall);
		// Radians are converted to degrees and then scaled by angle/360, so an angle of 360
		// returns the full angle.
		double ang1 = Math.acos(cosAng1)/Math.PI*180;
		return ang1*this.angle/360;
		
	}
	
	public double CalAng2()
	{
		//利用反正切计算球门与球连线相对y方向的夹角
		double tanAng2 = Math.abs( (goalPos.x - ballPos.x) / (goalPos.y - ballPos.y) );
		// With goal (15, 0) and ball (-6, 8), the tangent is |21 / -8| = 2.625, which gives about
		// 69.1 degrees. Equal y values give an infinite ratio and 90 degrees.
		double ang2 = Math.atan(tanAng2)/Math.PI*180;
		return ang2;
		
	}
	
	public Vector3d CalPos()
	{
		Vector3d pos = new Vector3d();
		// Both coordinates use the heading 90 + CalAng1 + CalAng2 in degrees, and z copies
		// selfPos.z.
		pos.x = ballPos.x + this.radius*Math.cos((90+ CalAng1()+ CalAng2())/180*Math.PI);
		pos.y = ballPos.y + this.radius*Math.sin((90+ CalAng1()+ CalAng2())/180*Math.PI);
		pos.z = selfPos.z;
		return pos;
	}
	
}
