/*
 * On arguments starting with --log=file, adds a file appender with a DEBUG threshold to the log4j
 * root logger. The appender writes to log.<number>.txt, where the number comes from the injected
 * NetworkConfig.
 */
package edu.syveria.younger.plugins;

import edu.syveria.younger.configs.NetworkConfig;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class LogToFilePlugin implements IPlugin {

	@Inject
	private NetworkConfig networkConfig;
	@Override
	public boolean canWork() {
		return true;
	}

	@Override
	public String parsePrefix() {
		return "--log=file";
	}

	@Override
	public void execute(String arg, Ioc ioc) {
		
		try {
			// The false argument truncates an existing file instead of appending to it; for
			// example, number 3 writes log.3.txt.
			FileAppender fa = new FileAppender(new PatternLayout(),String.format("log.%d.txt",networkConfig.getNumber()),false);
			fa.setThreshold(Level.DEBUG);

			Logger.getRootLogger().addAppender(fa);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
