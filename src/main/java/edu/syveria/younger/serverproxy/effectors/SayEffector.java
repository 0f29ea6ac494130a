/*
 * Builds a say command from the message last set: effect() wraps it as (say message), so
 * setMessage must be called first.
 */
package edu.syveria.younger.serverproxy.effectors;

import edu.syveria.younger.serverproxy.IEffector;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 机器人说话的效应器
 *
 */
@IocBean
public class SayEffector implements IEffector {
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String effect() {
		return "(say " + message + ")";
	}
}
