/*
 * When the bean is created, collects the container beans whose names end in "plugin" in any case
 * and that implement IPlugin. It then dispatches an argument to the first working plugin whose
 * prefix the argument starts with.
 */
package edu.syveria.younger.plugins;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create="onCreate")
public class PluginLoader {
	List<IPlugin> plugins = new ArrayList<IPlugin>();
	
	@Inject("refer:$Ioc")
	private Ioc ioc;
	
	
	public void onCreate(){
		String[] allNames = ioc.getNames();
		for(String name:allNames){
			if(name.toLowerCase().endsWith("plugin")){
				Object obj = ioc.get(null, name);
				if(obj instanceof IPlugin){
					plugins.add((IPlugin) obj);
				}
			}
		}
	}
		
	public List<IPlugin> getAllPlugins(){
		return this.plugins;
	}
	
	public boolean mayExecutePlugins(String arg){
		for(IPlugin plugin:plugins){
			// Only the first match runs, in discovery order, and canWork is checked again on every
			// call.
			if(plugin.canWork() && arg.startsWith(plugin.parsePrefix())){
				plugin.execute(arg, this.ioc);
				return true;
			}
		}
		return false;
	}
}
