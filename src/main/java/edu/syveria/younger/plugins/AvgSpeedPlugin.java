/*
 * Handles arguments that start with -avgSpeed by parsing the text after the first '=' as a double
 * and storing it in TurnBehaviorSelector.AvgSpeed.
 */
package edu.syveria.younger.plugins;

import edu.syveria.younger.behavior.complex.TurnBehaviorSelector;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class AvgSpeedPlugin implements IPlugin {

	@Override
	public boolean canWork() {
		return true;
	}

	@Override
	public String parsePrefix() {
		return "-avgSpeed";
	}

	@Override
	public void execute(String arg, Ioc ioc) {
		try {
			// If the argument has no '=', indexOf gives -1 and the whole argument is parsed, which
			// fails. Every failure is swallowed, so AvgSpeed keeps its old value.
			arg = arg.substring(arg.indexOf('=') + 1);

			TurnBehaviorSelector.AvgSpeed = Double.parseDouble(arg);

			System.out.printf("Set AvgSpeed To %f",
					TurnBehaviorSelector.AvgSpeed);
		} catch (Throwable ex) {
		}
	}

}
