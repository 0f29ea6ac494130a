/*
 * Parses plugin options through PluginCommandLineParser from a fresh container and checks their
 * effects: a script run with ioc and log available, the static turn speed, and logging to a file
 * per player.
 */
package edu.syveria.younger.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;
import org.nutz.log.Logs;

import edu.syveria.younger.behavior.complex.TurnBehaviorSelector;
import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.util.PluginCommandLineParser;

/**
 * Plugin options parsed the way BasicAgent parses its command line.
 */
public class PluginsTest {
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));

	private String[] parse(String... args) {
		PluginCommandLineParser parser = ioc.get(PluginCommandLineParser.class);
		parser.parse(args);
		return parser.getRestArguments();
	}

	@Test
	public void scriptSeesIocAndLog() throws Exception {
		File script = File.createTempFile("plugin", ".js");
		script.deleteOnExit();
		// The script fetches the networkConfig bean by name and changes its team name; the test
		// reads the same bean back by type.
		Files.writeString(script.toPath(),
				"ioc.get(null, 'networkConfig').setTeamName('Scripted'); log.info('from script');");
		String[] rest = parse("-js=" + script.getPath(), "basicStrategyBrain");
		assertEquals("Scripted", ioc.get(NetworkConfig.class).getTeamName());
		// The script option is consumed, leaving only basicStrategyBrain among the rest arguments.
		assertEquals(1, rest.length);
	}

	@Test
	public void avgSpeedSetsTheTurnSpeed() {
		parse("-avgSpeed=0.3");
		// AvgSpeed is static, so the value set here stays in place for later tests in the same
		// JVM.
		assertEquals(0.3, TurnBehaviorSelector.AvgSpeed, 1e-9);
	}

	@Test
	public void logToFileWritesThePlayersLog() throws Exception {
		File log = new File("log.7.txt");
		log.delete();
		// Number 7 gives the file name log.7.txt. The file is deleted before and after the run, so
		// the check reads only this run's output.
		parse("--num", "7", "--log=file");
		Logs.get().info("written to the file");
		assertTrue(log.exists());
		assertTrue(Files.readString(log.toPath()).contains("written to the file"));
		log.delete();
	}
}
