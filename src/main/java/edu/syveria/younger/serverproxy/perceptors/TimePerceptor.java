/*
 * Stores the text after the first space of its group, up to the next ')', as worldModelData.Time.
 * beforeParse is empty, so the time stays unchanged until the next time group arrives.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 时间感应器<br>
 * 比较简单，这里只做一个简单的演示
 *
 */
@IocBean
public class TimePerceptor implements IPerceptor {

	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "time";
	}
	
	/**
	 * 服务器返回的消息中截取至括号即为秒数<br>
	 * 格式: (time 7.1)
	 */
	@Override
	public void parse(String data) {
		String seconds = "";
		
		//遍历数组字符串
		int i = data.indexOf(' ');
		i = i + 1;
		while( data.charAt(i) != ')')
		{
			seconds = seconds + data.charAt(i);
			i++;
		}
		
		worldModelData.Time = Double.parseDouble(seconds);
	}

	@Override
	public void beforeParse() {
		
	}
}
