package edu.syveria.younger.serverproxy;

/**
 * 
 * 所有感应器的接口
 *
 */
public interface IPerceptor {
	/**
	 * 添加感应器到PerceptorParser时需要的唯一标签<br>
	 * 在服务器返回的消息中要使用这个标签来找到对应的感应器
	 * @return 感应器唯一标签
	 */
	public String getLabel();
	
	/**
	 * 解析服务器返回的Perceptor消息<br>
	 * 解析出具体数据到WorldModelData<br>
	 * Parser在执行完该方法以后WorldModelData中的值就可用了<br>
	 * 
	 * @param data 服务器返回的Perceptor消息
	 */
	public void parse(String data);
	
	/**
	 * 每次分析消息之前调用，
	 * 这里可以清空以前的数据
	 */
	public void beforeParse();
}
