/*
 * Handles one joint group per call. It reads the name from "(n ...)" and the angle from "(ax
 * ...)", maps the name with JointType.fromPerceptor, and stores the angle in
 * worldModelData.joints. beforeParse is empty, so entries for joints not in a message keep their
 * earlier angles.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 关节感应解析
 *
 */
@IocBean
public class HingeJointPerceptor implements IPerceptor {
	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "HJ";
	}
	
	@Override
	public void parse(String data) {
		String n = "";
		String temp = "";
		double ax = 0;
		
		//遍历数组字符串
		for ( int i = 0; i < data.length(); i++ ) 
		{
			if ( data.charAt(i) == '(' )
			{
				if ( data.charAt(i+1) == 'n' )
				{
					//读取关节名称直到')'
					int k = i+3;
					while( data.charAt(k) != ')' )
					{  			
						n = n + data.charAt(k);
						k++;
					}
				}
				else if ( data.charAt(i+1) == 'a' )
				{
					// i+4 skips "(ax " to reach the value. Example: "(n j) (ax -12.5)" gives name
					// "j" and angle -12.5. With no "(ax ...)" subgroup the stored angle is 0.
					int k = i+4;
					while( data.charAt(k) != ')' )
					{  			
						temp = temp + data.charAt(k);
						k++;
					}
					ax = Double.parseDouble(temp);
				}
			}
		}
		
		//从World Model收集数据
		JointType type = JointType.fromPerceptor(n);
		worldModelData.joints.put(type, ax);
	}
	
	
	@Override
	public void beforeParse() {
		
	}
}
