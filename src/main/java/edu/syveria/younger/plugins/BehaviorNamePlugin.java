/*
 * Handles -be=<name> arguments by passing the text after the first '=' to the container's
 * NameBehaviorBrain as its name.
 */
package edu.syveria.younger.plugins;

import edu.syveria.younger.brain.NameBehaviorBrain;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class BehaviorNamePlugin implements IPlugin {

	@Override
	public boolean canWork() {
		return true;
	}

	@Override
	public String parsePrefix() {
		return "-be=";
	}

	@Override
	public void execute(String arg, Ioc ioc) {
		arg = arg.substring(arg.indexOf('=') + 1);
		NameBehaviorBrain nbb = ioc.get(NameBehaviorBrain.class);
		nbb.setName(arg);
	}
}
