/*
 * Contract for argument handlers that PluginLoader discovers and then dispatches to by prefix.
 */
package edu.syveria.younger.plugins;

import org.nutz.ioc.Ioc;

public interface IPlugin {
	boolean canWork();
	String parsePrefix();
	void execute(String arg,Ioc ioc);
}
