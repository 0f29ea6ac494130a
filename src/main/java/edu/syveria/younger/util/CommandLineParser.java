/*
 * Fills the injected NetworkConfig from command-line arguments and keeps the arguments it does not
 * consume. parse prints each argument, then switches on the third character of each argument
 * starting with '-'. The letters t, n, p and h take the next argument as team name, number, port
 * or host. Other dashed arguments and all undashed ones go to rest.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.configs.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.ContinueLoop;
import org.nutz.lang.Each;
import org.nutz.lang.ExitLoop;
import org.nutz.lang.Lang;
import org.nutz.lang.LoopException;

@IocBean
public class CommandLineParser implements ICommandLineParser {

	@Inject
	private NetworkConfig networkConfig;
	

	@Override
	public void setNetworkConfig(NetworkConfig conf) {
		networkConfig = conf;
		
	}

	@Override
	public NetworkConfig getNetworkConfig() {
		return networkConfig;
	}

	/**
	 * rest is never cleared, so a second parse call appends to the earlier leftovers.
	 */
	List<String> rest = new ArrayList<>();

	@Override
	public String[] getRestArguments() {
		return rest.toArray(new String[] {});
	}

	@Override
	public void parse(String[] args) {
		assert networkConfig != null;
		Lang.each(args, new Each<String>() {

			@Override
			public void invoke(int index, String ele, int length) throws ExitLoop, ContinueLoop, LoopException {
				System.out.println(ele);
			}
		});
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {

				// For example, "--port 3100" matches 'p', sets the port to 3100 and moves i past
				// the value.
				switch (args[i].charAt(2)) {
				case 't': {
					networkConfig.setTeamName(args[i + 1]);
					i++;
				}
					break;
				case 'n': {
					// parseInt throws NumberFormatException on a non-numeric value.
					int number = Integer.parseInt(args[i + 1]);
					networkConfig.setNumber(number);
					i++;
				}

					break;
				case 'p': {
					int port = Integer.parseInt(args[i + 1]);
					networkConfig.setPort(port);
					i++;
				}
					break;
				case 'h': {
					networkConfig.setHost(args[i + 1]);
					i++;
				}
					break;
				default: {
					rest.add(args[i]);
				}

				}
			} else
				rest.add(args[i]);
		}

	}

}
