/*
 * Reads the accelerometer group into worldModelData.Acceler as a new Vector3d. beforeParse sets
 * Acceler to null first, so it stays null for any message that has no ACC group.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.worldmodel.WorldModelData;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 加速器感应解析器
 *
 */
@IocBean
public class AccelerometerPerceptor implements IPerceptor {
	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "ACC";
	}
	
	@Override
	public void parse(String data) {
		// 声明变量X,Y,Z
		String AccX = "";
		String AccY = "";
		String AccZ = "";
		//遍历数组字符串
		for ( int i = 0; i < data.length(); i++ ) 
		{
			if ( data.charAt(i) == '(' )
			{
				// A "(n ...)" subgroup is stepped over and its name is not stored.
				if ( data.charAt(i+1) == 'n' )
				{
					//名称部分不处理，直接跳过
					int j = i+3;
					while( data.charAt(j) != ')' )
					{  			
						j++;
					}
				}
				else if ( data.charAt(i+1) == 'a' )
				{
					// i+3 skips "(a " to reach the first value. x and y each end at a space and z
					// ends at ')'. Example: "(n torso)(a 3.0 100 0.0)" gives (3.0, 100.0, 0.0).
					// Characters are appended to the existing strings, so a second "(a ...)"
					// subgroup would join onto the first one's text.
					int j = i+3;
					// for example : (a 3.0 100 0.0)
					// acc x
					while( data.charAt(j) != ' ') 
					{
						AccX = AccX + data.charAt(j);				
						j++;
					}
					
					// acc y
					++j;
					while( data.charAt(j) != ' ')
					{
						AccY = AccY + data.charAt(j);
						j++;
					}
					
					// acc z
					++j;
					while( data.charAt(j) != ')') 		{
						AccZ = AccZ + data.charAt(j);
						++j;
					}					
				}
			}
		}
		
		//从World Model收集数据
		worldModelData.Acceler = new Vector3d(Double.parseDouble(AccX), Double.parseDouble(AccY), Double.parseDouble(AccZ));
	}
	
	@Override
	public void beforeParse() {
		worldModelData.Acceler = null;
	}
}
