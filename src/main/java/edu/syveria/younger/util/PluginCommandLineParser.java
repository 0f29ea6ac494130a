/*
 * Wraps an injected CommandLineParser, passing the network config straight through, and filters
 * the inner parser's leftover arguments through the plugin loader so that only arguments no plugin
 * accepts are kept in rest.
 */
package edu.syveria.younger.util;

import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.plugins.PluginLoader;

import java.util.ArrayList;
import java.util.List;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class PluginCommandLineParser implements ICommandLineParser {

    @Inject
    CommandLineParser commandLineParser;

    @Inject
    PluginLoader pluginLoader;

    @Override
    public void setNetworkConfig(NetworkConfig conf) {
        commandLineParser.setNetworkConfig(conf);
    }

    @Override
    public NetworkConfig getNetworkConfig() {
        return commandLineParser.getNetworkConfig();
    }

    private List<String> rest = new ArrayList<String>();

    @Override
    public void parse(String[] args) {
        // The inner parser must run first, because its leftover arguments are read only after
        // parsing. Results are appended to rest, so a second call to parse adds to the earlier
        // list.
        commandLineParser.parse(args);
        // Arguments not consumed by a plugin are kept for later use
        for (String arg : commandLineParser.getRestArguments()) {
            if (!pluginLoader.mayExecutePlugins(arg)) {
                rest.add(arg);
            }
        }
    }

    @Override
    public String[] getRestArguments() {
        return rest.toArray(new String[0]);
    }


}
