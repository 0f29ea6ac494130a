package edu.syveria.younger.serverproxy;

/**
 * 
 * 所有效应器的接口
 *
 */
public interface IEffector {
	/**
	 * 需要发送给服务器的效应指令<br>
	 * 这里返回以后不应该直接发送效果到服务器<br>
	 * 正确的做法应该是收集所有效应器到EffectorManager<br>
	 * 再调用send()发送所有或者挑选效应指令发送到服务器
	 * @return 效应指令
	 */
	public String effect();
}
