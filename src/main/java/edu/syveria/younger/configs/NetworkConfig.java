/*
 * Holds the connection target (host and port) and the agent's number and team name as one IoC
 * bean. The fields start at localhost, 3100, 1 and Younger, and the setters replace them, so
 * anything read before a setter runs sees these defaults.
 */
package edu.syveria.younger.configs;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * Where the agent connects and who it is; the command line overrides the defaults.
 */
@IocBean
public class NetworkConfig {
	private String host = "localhost";
	private int port = 3100;
	private int number = 1;
	private String teamName = "Younger";

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}
