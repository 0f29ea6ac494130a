/*
 * Beams the player to its formation position before kickoff. Each perform reads the attack and
 * defense beam positions of the player's formation and, only when the side is known and the play
 * mode is BeforeKickOff, picks one by side and game time; otherwise it does nothing. It always
 * reports complete.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.brain.formation.FormationManager;
import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.util.GeometryUtil;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.Set;

import javax.vecmath.Vector3d;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

/**
 * 用于返回初始状态的Behavior
 */
public class GoHomeBehavior implements IBehavior {

	
	private FormationManager formation = null;
	private WorldModelData data = null;
	@Override
	public String getName() {
		return "basic/GoHomeBehavior";
	}

	@Override
	public int getPriority() {
		return PRIORITY_HIGHEST;
	}

	@Override
	public Set<JointType> getNeedJoint() {
		return JointType.AllJoints;
	}

	@Override
	public void perform(Ioc ioc) {
		
		
		// Formation and world model are fetched together on the first perform; the formation field
		// serves as the check.
		if(formation == null) {
			formation = ioc.get(FormationManager.class);
			data = ioc.get(WorldModelData.class);
		}
		
		Logs.get().debug("doing goHome");
		// Each vector's z is passed as the beam rotation.
		Vector3d abp = formation.getSelfFormation().getAttackBeamPosition();
		Vector3d dbp = formation.getSelfFormation().getDefenseBeamPosition();
		
		if(data.GameState.Side == null)
			return;
		// Left takes the attack position when time is within 0.01 of 0 and the defense position
		// later; Right is the reverse, e.g. Right at time 0 takes defense.
		if(data.GameState.PlayMode.equals("BeforeKickOff")) {
			if(data.GameState.Side.equals(WorldModelData.TeamSide.Left)) {
				if(GeometryUtil.roughEqual(data.GameState.Time, 0.0, 0.01))
					ioc.get(EffectorManager.class).beam(abp.x, abp.y, abp.z);
				else
					ioc.get(EffectorManager.class).beam(dbp.x, dbp.y, dbp.z);
			}else if(data.GameState.Side.equals(WorldModelData.TeamSide.Right)){
				if(GeometryUtil.roughEqual(data.GameState.Time, 0.0, 0.01))
					ioc.get(EffectorManager.class).beam(dbp.x, dbp.y, dbp.z);
				else
					ioc.get(EffectorManager.class).beam(abp.x, abp.y, abp.z);
			}
		}
	}

	@Override
	public IBehaviorAffect getAffect() {
		return null;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
		public void forceStop() throws BehaviorException{
			
	}

}
