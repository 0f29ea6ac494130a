/*
 * Picks, after each perception update, the three teammates and three opponents whose cached
 * positions lie closest to the ball. onUpdate reads the last result of the injected localization
 * cache and takes the ball's position under its highest key. GetAllDistance scores every cached
 * player by the mean distance of its body parts to that ball and splits the players by team name
 * into two maps keyed by score. The two GetLeast methods then move the smallest three keys of each
 * map into the shared result, which getLastResult hands out and the next update clears.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.WorldModelData.BodyPart;
import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor.CachedLocalizeResult;
import edu.syveria.younger.worldmodel.processors.PlayerPositionDataProcessor.PlayerResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 这个类用来获取场上球员的信息
 * 我方三个球员的位置信息和对方三个球员的位置信息
 *                                    核心算法
 *    1  利用cachedLocalizeDataProcessor取得每个球员最近保存的位置
 *    2  计算每个球员距离球的远近
 *    3  分别取出距离球最近的三个我方球员和三个对方球员
 *    4  利用getLastResult()方法输出结果
 */

@IocBean(create="onCreate")
public class GetNearestPlayerProcessor implements IWorldModelDataProcessor {
	@Inject private PerceptorParser perceptorParser;
	@Inject private CachedLocalizeDataProcessor cachedLocalizeDataProcessor;
	@Inject private NetworkConfig networkConfig;

	public static class GetNearestPlayerResult implements IDataProcessorResult
	{
		private static final long serialVersionUID = -8980979526390422383L;
		/**
		 * Filled with three entries each, nearest first, once GetAllDistance runs; left empty when
		 * no other players are cached.
		 */
		public List<NearestResult> MateNearestResult;
		public List<NearestResult> OppoNearestResult;
		public static class NearestResult 
		{
			public NearestResult(PlayerResult playTmp,double disTmp) {
				Result = playTmp;
				Distance = disTmp;
			}
			public PlayerResult Result  = new PlayerResult(null);
			public double Distance;			
		}
		public GetNearestPlayerResult() 
		{
			MateNearestResult = new ArrayList<>();
			OppoNearestResult = new ArrayList<>();;
		}
	}

	public void onCreate() {
		perceptorParser.addListener(this);
	}
	/**
	 * One object reused for the processor's lifetime, so callers holding it see it cleared and
	 * refilled by every update.
	 */
	private GetNearestPlayerResult result = new GetNearestPlayerResult();

	@Override
	public void onUpdate(WorldModelData data) 
	{
		// Clearing first means the early return below leaves both lists empty instead of holding
		// the previous update's players.
		result.MateNearestResult.clear();
		result.OppoNearestResult.clear();
		CachedLocalizeResult cacheresult = (CachedLocalizeResult) cachedLocalizeDataProcessor.getLastResult();

		// With an empty ball history getBall yields (0,0,0), so distances are then measured from
		// the origin.
		Vector3d ballOfNow = getBall(cacheresult);
		if(!cacheresult.OtherPlayerTree.isEmpty())
		{
			GetAllDistance(ballOfNow,cacheresult);
		}
		else
		{
			return;
		}
	}
	
	private void GetAllDistance(Vector3d vec,CachedLocalizeResult cached)
	{
		// Keys are scores: two players of one team with exactly equal scores collide, and the
		// later one replaces the earlier.
		Map<Double,PlayerResult> tempMate = new HashMap<>();
		Map<Double,PlayerResult> tempOppo = new HashMap<>();
		double DistanceCount = 0;
		for(String str:cached.OtherPlayerTree.keySet())
		{
			for(Integer id:cached.OtherPlayerTree.get(str).keySet())
			{
				Map<BodyPart, Vector3d> PRtmp = new HashMap<>();
				PRtmp.clear();
				// A player whose history is empty has no newest entry, so it gets no entry here.
				if(cached.OtherPlayerTree.get(str).get(id).isEmpty())
					continue;
				// Uses the body-part positions stored under the highest key of this player's
				// history.
				PRtmp = cached.OtherPlayerTree.get(str).get(id).get(cached.OtherPlayerTree.get(str).get(id).lastKey()).GlobalPosition;
				DistanceCount = 
						getOneDistance(vec,PRtmp);
				if(isTeamMate(str))
				{
					tempMate.put(DistanceCount, cached.OtherPlayerTree.get(str).get(id).get((cached.OtherPlayerTree.get(str).get(id).lastKey())));				
				}
				else
					tempOppo.put(DistanceCount, cached.OtherPlayerTree.get(str).get(id).get(cached.OtherPlayerTree.get(str).get(id).lastKey()));
			}
		}	
		GetLeastOfMatePlayer(tempMate);
		GetLeastOfOppoPlayer(tempOppo);
	}
	
	/**
	 * Averages the per-part distances: parts at 1.0 and 1.2 from the ball give 1.1. An empty part
	 * map gives 0/0, which is NaN.
	 */
	private double getOneDistance(Vector3d vec,Map<BodyPart, Vector3d> PRtmp)
	{
		double size = PRtmp.size();			
		double DistanceCount = 0;
		for(BodyPart part:PRtmp.keySet())
		{
			DistanceCount += DistanceCalculate(PRtmp.get(part),vec);
		}
		DistanceCount = DistanceCount/size;	
		return DistanceCount;
	}
	
	/**
	 * Each pass takes the smallest remaining key and removes it, so three passes give the nearest
	 * three in ascending order; GetLeastOfOppoPlayer does the same for opponents.
	 */
	private void GetLeastOfMatePlayer(Map<Double,PlayerResult> tmp)
 {
		double first=0;
		for (int i = 0; i < 3; i++) 
		{
			first = FindLeastOfDistance(tmp);
			GetNearestPlayerResult.NearestResult mate = new GetNearestPlayerResult.NearestResult(tmp.get(first),first);
			result.MateNearestResult.add(mate);
			tmp.remove(first);
		}
	}
	
	private void GetLeastOfOppoPlayer(Map<Double,PlayerResult> tmp)
	{
		double first = 0;
		for (int i = 0; i < 3; i++) 
		{
			first = FindLeastOfDistance(tmp);
			GetNearestPlayerResult.NearestResult oppo = new GetNearestPlayerResult.NearestResult(tmp.get(first),first);
			result.OppoNearestResult.add(oppo);
			tmp.remove(first);
		}
	}
	
	/**
	 * Only keys below 50 can win. If none is left, for instance with fewer than three players in
	 * the map, it returns 50, and the caller stores whatever the map holds for 50, normally null,
	 * with distance 50.
	 */
	private double FindLeastOfDistance(Map<Double,PlayerResult> tmp)
	{
		Set<Double> dis = tmp.keySet();
		double LeastDis = 50;
		for(double dou:dis)
		{
			if (dou<LeastDis) 
			{
				LeastDis = dou;
			}
		}
		return LeastDis;
	}
	

	private Vector3d getBall(CachedLocalizeResult cresult)
	{
		Vector3d ballResult = new Vector3d();
		if(!cresult.BallPositionTree.isEmpty())
			ballResult = cresult.BallPositionTree.get(cresult.BallPositionTree.lastKey());
		return ballResult;
	}
	/**
	 * Full three-dimensional distance, so height differences count too.
	 */
	private double DistanceCalculate(Vector3d player,Vector3d ball)
	{
		double diffx = player.x - ball.x;
		double diffy = player.y - ball.y;
		double diffz = player.z - ball.z;
		double distance = Math.sqrt(diffx*diffx + diffy*diffy + diffz*diffz);	
		return distance;
	}
	
	private boolean isTeamMate(String name)
	{
		if (name.equals(networkConfig.getTeamName())) 
		{
			return true;
		}
		return false;
	}
	

	@Override
	public IDataProcessorResult getLastResult() {
		return result;
	}
}
