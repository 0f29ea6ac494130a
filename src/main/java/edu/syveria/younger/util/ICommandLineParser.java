/*
 * Contract for filling a NetworkConfig from command-line arguments and returning the arguments
 * that parse did not consume.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.configs.NetworkConfig;

public interface ICommandLineParser {
	/**
	 * setter注入
	 * 
	 * @param conf
	 */
	public void setNetworkConfig(NetworkConfig conf);

	public NetworkConfig getNetworkConfig();

	/**
	 * 从命令行加载
	 * 
	 * @param args
	 */
	public void parse(String[] args);

	/**
	 * 除去已经解析了的参数外，剩下的参数
	 */
	public String[] getRestArguments();
	
}
