/*
 * Contract for an agent that is started with command-line arguments.
 */
package edu.syveria.younger.agent;

public interface IAgent {
	void exec(String ... args);
}
