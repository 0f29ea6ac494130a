/*
 * Parses one foot's force group, using fixed offsets and delimiter searches, into
 * worldModelData.FootForce keyed by LFOOT or RFOOT. beforeParse replaces the map with an empty one
 * for each message, so a foot missing from the message has no entry.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.HashMap;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 脚施加力的信息感应解析器
 *
 */
@IocBean
public class ForceResistancePerceptor implements IPerceptor {
	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "FRP";
	}

	@Override
	public void parse(String data) {
		// 消息 => 左右脚
		String label = data.substring(3,5);
		int beginIndex, endIndex;

		// The offsets assume data shaped like "(n lf) (c 0.1 0.2 0.3) (f 1 2 3)". The foot label
		// is at characters 3–4, and the first coordinate starts at index 10, right after "(c ".
		beginIndex=10;
		endIndex = data.indexOf(" ", beginIndex);
		
		//get coordinates(x, y, z)
		String cx = data.substring(beginIndex, endIndex);		
		beginIndex = endIndex +1;
		
		endIndex = data.indexOf(" ", beginIndex);
		String cy = data.substring(beginIndex, endIndex);
		beginIndex = endIndex +1;
		
		endIndex = data.indexOf(")", beginIndex);
		String cz = data.substring(beginIndex, endIndex);
		// Adding 5 skips ") (f " after the z coordinate to reach the first force value. In the
		// example, fx is "1", fy "2" and fz "3", read up to the final ')'.
		beginIndex = endIndex +5;
		
		//get force(fx, fy, fz)
		endIndex = data.indexOf(" ", beginIndex);
		String fx = data.substring(beginIndex, endIndex);
		beginIndex = endIndex +1;
		
		endIndex = data.indexOf(" ", beginIndex);
		String fy = data.substring(beginIndex, endIndex);
		beginIndex = endIndex +1;
		
		endIndex = data.indexOf(")", beginIndex);
		String fz = data.substring(beginIndex, endIndex);

		WorldModelData.BodyPart part = null;
		// Any label other than "lf" is stored as the right foot.
		if ( label.equals("lf") ) part = WorldModelData.BodyPart.LFOOT;
		else part = WorldModelData.BodyPart.RFOOT;
		
		//从World Model收集数据
		worldModelData.FootForce.put(part, new WorldModelData.ForceResistance(
			new Vector3d(Double.parseDouble(cx), Double.parseDouble(cy), Double.parseDouble(cz)),
			new Vector3d(Double.parseDouble(fx), Double.parseDouble(fy), Double.parseDouble(fz))
		));

	}
	
	@Override
	public void beforeParse() {
		worldModelData.FootForce = new HashMap<>();
	}
}
