/*
 * Entry point that builds a BasicAgent and passes it the command-line arguments unchanged.
 */
package edu.syveria.younger.main;

import edu.syveria.younger.agent.BasicAgent;

/**
 * 这是一个最简化的Main方法入口
 * 
 * 
 */
public class BasicMain {

	public static void main(String[] args) {
		BasicAgent agent = new BasicAgent();
		agent.exec(args);
	}
}
