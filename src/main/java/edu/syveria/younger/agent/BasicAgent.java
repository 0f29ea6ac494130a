/*
 * Starts a soccer agent: with a leading "g" it hands the other arguments to RoboCupClient;
 * otherwise it builds a Nutz IoC container, loads the beans named on the command line, then
 * connects and runs the receive loop.
 */
package edu.syveria.younger.agent;

import edu.syveria.younger.brain.formation.FormationManager;
import edu.syveria.younger.connection.Connection;
import edu.syveria.younger.connection.IConnection;
import edu.syveria.younger.util.ICommandLineParser;
import edu.syveria.younger.util.PluginCommandLineParser;

import magma.robots.RoboCupClient;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;
import org.nutz.log.Logs;

public class BasicAgent implements IAgent {

	@Override
	public void exec(String... args) {
		// Beans are found by scanning the edu.syveria package tree for annotated classes.
		Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
		// The parser and FormationManager are fetched before parsing; each argument the parser
		// leaves over is then created as a bean by that name.
		ICommandLineParser parser = ioc.get(PluginCommandLineParser.class);
		ioc.get(FormationManager.class);
		parser.parse(args);
		for(String rest : parser.getRestArguments())
			try{
				// A bean that fails to load is logged and skipped, so the agent still connects.
				ioc.get(null, rest);
			}catch(Exception e){
				Logs.get().errorf("Error Loading Object %s", rest);
				e.printStackTrace();
			}
		IConnection conn = ioc.get(Connection.class);
		conn.connect();
		conn.startReceiveLoop();
	}

	public static void main(String[] args) {
		if(args.length > 0 && args[0].equals("g")){
			// Drops the leading "g", e.g. [g, a, b] becomes [a, b].
			String[] nargs = new String[args.length - 1];
			for(int i=0;i<nargs.length;i++)
				nargs[i] = args[i+1];
			RoboCupClient.main(nargs);
			return;
		}
		BasicAgent agent = new BasicAgent();
		String[] load = new String[]{
				"cachedLocalizeDataProcessor",
				"basicStrategyBrain",
				"goalkeeperBrainStrategy",
				"guardBrainStrategy",
				"getNearestPlayerProcessor",
				"filterSelfLocailzeResultDataProcessor",
				"isBallKickedProcessor", 
				"forwardAttackBrainStrategy"
		};
		
		// Example: with args [-x], agentArgs holds the eight bean names followed by -x, nine
		// entries in all.
		String[] agentArgs = new String[load.length + args.length];
		for(int i=0;i<load.length;i++)
			agentArgs[i] = load[i];
		for(int i=0;i<args.length;i++)
			agentArgs[load.length + i] = args[i];
		agent.exec(agentArgs);
	}

}
