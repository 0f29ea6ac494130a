/*
 * Reads the three rates after the "rt " marker and writes them into the existing
 * worldModelData.Gyro vector in place. Nothing is reset between messages, so the old rates stay
 * when no GYR group arrives.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 角速度感应器
 * 
 */

@IocBean
public class GyroRatePerceptor implements IPerceptor {
	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "GYR";
	}

	@Override
	public void parse(String data) {
		String rateX = "";
		String rateY = "";
		String rateZ = "";
		
		int i,j; 
		// Example: "(n torso) (rt 0.1 -2 3.5)" gives x 0.1 and y -2, each ending at a space, and z
		// 3.5, which ends at ')'.
		i = data.indexOf("rt");
		i =i + 3;//跳过"rt "
		j = data.indexOf(' ', i);
		rateX = data.substring(i, j);
		i = j +1;
		
		j = data.indexOf(' ', i);
		rateY = data.substring(i, j);
		i = j +1;
		
		j = data.indexOf(')', i);
		rateZ  = data.substring(i, j);

		//从World Model收集数据
		worldModelData.Gyro.x = Double.parseDouble(rateX);
		worldModelData.Gyro.y = Double.parseDouble(rateY);
		worldModelData.Gyro.z = Double.parseDouble(rateZ);
		
	}
	
	@Override
	public void beforeParse() {
		
	}
}
