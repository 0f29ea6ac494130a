package edu.syveria.younger;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.rules.ExternalResource;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.behavior.CheckBehaviorExecutor;
import edu.syveria.younger.connection.MonitorConnection;
import simserver.SimServer;

/**
 * Test rule: the server stand-in in-process, agents started as their main methods start them,
 * trainer commands through MonitorConnection, and what comes out (console and log,
 * performed behaviors included) collected for await().
 */
public class Match extends ExternalResource {
	public int port;
	private SimServer server;
	private final PrintStream console = System.out;
	private final StringBuffer seen = new StringBuffer();
	private final Logger executorLog = Logger.getLogger(CheckBehaviorExecutor.class);
	private final AppenderSkeleton performed = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			seen.append(event.getRenderedMessage()).append('\n');
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};
	private MonitorConnection monitor;

	@Override
	protected void before() throws IOException, InterruptedException {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				seen.append((char) b);
			}
		}, true));
		// the keyboard strategy switches the root logger off for the rest of the JVM
		Logger.getRootLogger().setLevel(Level.INFO);
		executorLog.setLevel(Level.DEBUG);
		Logger.getRootLogger().addAppender(performed);
		server = new SimServer(port, true);
		// the monitor port 3200 may still be held for a moment by the test before
		for (int tries = 0;; tries++) {
			try {
				server.start();
				break;
			} catch (BindException held) {
				if (tries == 100)
					throw held;
				Thread.sleep(100);
			}
		}
	}

	/** Runs a main method on the agent's own thread, with --port pointing at the stand-in. */
	public void start(final boolean basicAgent, String... args) {
		final String[] withPort = new String[args.length + 2];
		System.arraycopy(args, 0, withPort, 0, args.length);
		withPort[args.length] = "--port";
		withPort[args.length + 1] = "" + port;
		Thread agent = new Thread(() -> {
			if (basicAgent)
				edu.syveria.younger.agent.BasicAgent.main(withPort);
			else
				edu.syveria.younger.main.BasicMain.main(withPort);
		});
		agent.setDaemon(true);
		agent.start();
	}

	/** Sends a trainer command such as (playMode PlayOn) to the monitor port. */
	public void trainer(String command) {
		if (monitor == null) {
			monitor = new NutIoc(new AnnotationIocLoader("edu.syveria")).get(MonitorConnection.class);
			monitor.connect();
		}
		monitor.sendMessage(command);
	}

	/** Waits until the console or a performed behavior shows the text. */
	public void await(String text) throws InterruptedException {
		for (int i = 0; i < 300 && seen.indexOf(text) < 0; i++)
			Thread.sleep(50);
		assertTrue("never saw: " + text, seen.indexOf(text) >= 0);
	}

	/** Closes the stand-in now, dropping every connection. */
	public void stop() {
		server.close();
	}

	/** Everything seen since the last mark. */
	public String mark() {
		String all = seen.toString();
		seen.setLength(0);
		return all;
	}

	@Override
	protected void after() {
		server.close();
		Logger.getRootLogger().removeAppender(performed);
		System.setOut(console);
	}
}
