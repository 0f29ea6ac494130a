package simserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.vecmath.Vector3d;

import edu.syveria.younger.configs.ServerConfig;
import edu.syveria.younger.worldmodel.FlagType;
import edu.syveria.younger.worldmodel.JointType;

/**
 * A plain stand-in for the simulation server. It is NOT the real server: there is no physics, no
 * referee and no ball movement. It speaks just enough of the protocol the agent's parsers expect
 * for the project's code to run without the real server.
 * <p>
 * Agent port (default 3100): every message is a 4-byte big-endian length followed by the body. An
 * agent's {@code (scene ...)} is answered with one frame, {@code (init (unum N)(teamname T))}
 * registers it (the first team plays left, the second right). Every 20 ms cycle each registered
 * agent that has answered its previous frame gets one perception frame: time, GS, GYR, ACC (upright),
 * HJ for all 22 joints, See every third frame and FRP for both feet. Vision is computed from the
 * place the robot was beamed to and its head joints; for the right team the field is mirrored, so
 * each team plays towards +x in its own coordinates. Joint effectors are speeds in rad/s.
 * <p>
 * Monitor port 3200: takes {@code (playMode M)} and {@code (ball (pos x y z))} (global coordinates)
 * and sends each monitor one frame per cycle, e.g. {@code (time 1.23)(playMode PlayOn)(ball 0.00
 * 0.00 0.04)}.
 * <p>
 * Command line: {@code SimServer [--port N] [--verbose]}. In-process: {@code new SimServer(port,
 * verbose)}, {@link #start()} and {@link #close()}.
 */
public class SimServer {
	private static final int MONITOR_PORT = 3200;
	private static final double CYCLE = ServerConfig.SERVER_CYCLE_TIME;
	/** Height of the camera; the agent's localisation assumes it. */
	private static final double CAMERA_Z = 0.45;
	private static final double MAX_JOINT = 120;
	private static final double HALF_VIEW = 60;
	private static final JointType[] JOINTS = JointType.values();

	private final int port;
	private final boolean verbose;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private ServerSocket agentServer;
	private ServerSocket monitorServer;
	private volatile boolean running;

	// Game state, guarded by this.
	private long cycles;
	private long gameCycles;
	private String playMode = "BeforeKickOff";
	private double[] ball = { 0, 0, 0.04 };
	private String leftTeam;
	private String rightTeam;

	/** One connection: an agent (with its robot) or a monitor. */
	private static class Client {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		final boolean monitor;
		final BlockingQueue<byte[]> outbox = new ArrayBlockingQueue<byte[]>(64);
		volatile boolean closed;
		String team;
		int unum;
		boolean left;
		/** Robot pose in global coordinates, rot in degrees. */
		double x, y, rot;
		/** Joint angles in degrees, joint speeds in rad/s. */
		final double[] joints = new double[JOINTS.length];
		final double[] speeds = new double[JOINTS.length];
		boolean awaiting;
		long frames;

		Client(Socket socket, boolean monitor) throws IOException {
			this.socket = socket;
			this.monitor = monitor;
			socket.setTcpNoDelay(true);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		String name() {
			return team + " #" + unum + " (" + (left ? "left" : "right") + ")";
		}
	}

	public SimServer(int port, boolean verbose) {
		this.port = port;
		this.verbose = verbose;
	}

	/**
	 * Opens the agent port and the monitor port and starts the clock. Returns once both ports
	 * listen; everything runs in daemon threads.
	 */
	public void start() throws IOException {
		agentServer = listen(port);
		try {
			monitorServer = listen(MONITOR_PORT);
		} catch (IOException e) {
			closeQuietly(agentServer);
			throw e;
		}
		running = true;
		daemon("simserver-agents", () -> accept(agentServer, false));
		daemon("simserver-monitors", () -> accept(monitorServer, true));
		daemon("simserver-clock", this::clock);
	}

	/** Stops the clock and closes both ports and every connection, so both ports are free again. */
	public void close() {
		running = false;
		closeQuietly(agentServer);
		closeQuietly(monitorServer);
		for (Client c : clients) {
			drop(c);
		}
	}

	private static ServerSocket listen(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(port));
		return s;
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException ignored) {
		}
	}

	private void accept(ServerSocket server, boolean monitor) {
		while (running) {
			try {
				Client c = new Client(server.accept(), monitor);
				clients.add(c);
				if (monitor) {
					System.out.println("monitor connected");
				}
				daemon("simserver-read", () -> read(c));
				daemon("simserver-write", () -> write(c));
				if (!running) {
					drop(c);
				}
			} catch (IOException e) {
				if (running) {
					System.out.println("accept failed: " + e.getMessage());
				}
			}
		}
	}

	private void read(Client c) {
		try {
			while (!c.closed) {
				int len = c.in.readInt();
				if (len < 0 || len > (1 << 20)) {
					break;
				}
				byte[] body = new byte[len];
				c.in.readFully(body);
				if (c.monitor) {
					monitorCommand(new String(body, StandardCharsets.UTF_8));
				} else {
					agentMessage(c, new String(body, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			// The peer went away; it is dropped below.
		}
		drop(c);
	}

	private void write(Client c) {
		try {
			while (!c.closed) {
				byte[] b = c.outbox.poll(100, TimeUnit.MILLISECONDS);
				if (b != null) {
					c.out.writeInt(b.length);
					c.out.write(b);
					c.out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			// The peer went away; it is dropped below.
		}
		drop(c);
	}

	/** Queues a message; if a slow peer has 64 messages waiting, the new one is dropped. */
	private static void send(Client c, String msg) {
		c.outbox.offer(msg.getBytes(StandardCharsets.UTF_8));
	}

	private void drop(Client c) {
		if (!clients.remove(c)) {
			return;
		}
		c.closed = true;
		closeQuietly(c.socket);
		if (c.monitor) {
			System.out.println("monitor disconnected");
		} else if (c.team != null) {
			System.out.println("agent " + c.name() + " disconnected");
			freeSide(c.team);
		}
	}

	/** A side whose last agent has gone is free for the next team. */
	private synchronized void freeSide(String team) {
		for (Client o : clients) {
			if (team.equals(o.team)) {
				return;
			}
		}
		if (team.equals(leftTeam)) {
			leftTeam = null;
		} else if (team.equals(rightTeam)) {
			rightTeam = null;
		}
	}

	/** Splits a message into its top-level groups, brackets removed and inner ones made spaces. */
	private static List<String[]> groups(String msg) {
		List<String[]> result = new ArrayList<String[]>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < msg.length(); i++) {
			char ch = msg.charAt(i);
			if (ch == '(' && depth++ == 0) {
				start = i + 1;
			} else if (ch == ')' && depth > 0 && --depth == 0) {
				result.add(msg.substring(start, i).replace('(', ' ').replace(')', ' ').trim().split(" +"));
			}
		}
		return result;
	}

	private synchronized void agentMessage(Client c, String msg) {
		if (verbose) {
			System.out.println((c.team == null ? "agent" : c.name()) + " > " + msg);
		}
		// Every message answers the last frame (the agent ends each one with "(syn)").
		c.awaiting = false;
		for (String[] w : groups(msg)) {
			try {
				if (w[0].equals("scene")) {
					send(c, "(time (now " + f(cycles * CYCLE) + "))(GS (t " + f(gameCycles * CYCLE) + ") (pm "
							+ playMode + "))");
				} else if (w[0].equals("init")) {
					init(c, w);
				} else if (c.team == null) {
					continue;
				} else if (w[0].equals("beam")) {
					beam(c, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
				} else if (w[0].equals("say")) {
					System.out.println(c.name() + " says: " + String.join(" ", w).substring(3).trim());
				} else {
					// Unknown effectors such as syn throw, and are ignored below.
					c.speeds[JointType.fromEffector(w[0]).ordinal()] = Double.parseDouble(w[1]);
				}
			} catch (RuntimeException e) {
				// A malformed command is ignored like an unknown one.
			}
		}
	}

	private void init(Client c, String[] w) {
		if (c.team != null) {
			return;
		}
		int unum = 0;
		String team = null;
		for (int i = 1; i + 1 < w.length; i++) {
			if (w[i].equals("unum")) {
				unum = Integer.parseInt(w[i + 1]);
			} else if (w[i].equals("teamname")) {
				team = w[i + 1];
			}
		}
		if (team == null) {
			return;
		}
		if (leftTeam == null || leftTeam.equals(team)) {
			leftTeam = team;
			c.left = true;
		} else if (rightTeam == null || rightTeam.equals(team)) {
			rightTeam = team;
			c.left = false;
		} else {
			System.out.println("agent of a third team " + team + " #" + unum + " refused");
			drop(c);
			return;
		}
		c.team = team;
		c.unum = unum;
		// Off the field at the own side line, looking across it, until beamed.
		place(c, -unum, -10.5, 90);
		System.out.println("agent connected: team " + team + " unum " + unum + " side " + (c.left ? "left" : "right"));
	}

	/** Places the robot at (x, y, rot) given in its team's own coordinates. */
	private static void place(Client c, double x, double y, double rot) {
		c.x = c.left ? x : -x;
		c.y = c.left ? y : -y;
		c.rot = norm(c.left ? rot : rot + 180);
	}

	private void beam(Client c, double x, double y, double rot) {
		if (!playMode.equals("BeforeKickOff") && !playMode.startsWith("Goal_")) {
			return;
		}
		double ox = c.x, oy = c.y, orot = c.rot;
		place(c, x, y, rot);
		// Agents often repeat a beam every cycle; only a move is printed.
		if (ox != c.x || oy != c.y || orot != c.rot) {
			System.out.println("beam " + c.name() + " to (" + f(x) + ", " + f(y) + ", " + f(rot) + "), global ("
					+ f(c.x) + ", " + f(c.y) + ", " + f(c.rot) + ")");
		}
	}

	private synchronized void monitorCommand(String msg) {
		if (verbose) {
			System.out.println("monitor > " + msg);
		}
		for (String[] w : groups(msg)) {
			try {
				if (w[0].equals("playMode") && w.length > 1 && !w[1].equals(playMode)) {
					playMode = w[1];
					System.out.println("play mode " + playMode);
				} else if (w[0].equals("ball") && w.length > 4 && w[1].equals("pos")) {
					ball = new double[] { Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]) };
				}
			} catch (RuntimeException e) {
				// A malformed command is ignored like an unknown one.
			}
		}
	}

	/** Runs a cycle every 20 ms until closed. */
	private void clock() {
		long next = System.nanoTime();
		while (running) {
			next += (long) (CYCLE * 1e9);
			LockSupport.parkNanos(next - System.nanoTime());
			if (running) {
				cycle();
			}
		}
	}

	/** One server cycle: clocks, joints, then one frame to every agent and monitor. */
	private synchronized void cycle() {
		try {
			cycles++;
			if (!playMode.equals("BeforeKickOff")) {
				gameCycles++;
			}
			String monitorFrame = "(time " + f(gameCycles * CYCLE) + ")(playMode " + playMode + ")(ball " + f(ball[0])
					+ " " + f(ball[1]) + " " + f(ball[2]) + ")";
			for (Client c : clients) {
				if (c.monitor) {
					send(c, monitorFrame);
				} else if (c.team != null) {
					for (int j = 0; j < JOINTS.length; j++) {
						double a = c.joints[j] + Math.toDegrees(c.speeds[j] * CYCLE);
						c.joints[j] = Math.max(-MAX_JOINT, Math.min(MAX_JOINT, a));
					}
					// An agent that has not answered its last frame yet skips this cycle.
					if (!c.awaiting) {
						send(c, frame(c));
						c.awaiting = true;
					}
				}
			}
		} catch (RuntimeException e) {
			// A failing cycle must not stop the clock.
			e.printStackTrace();
		}
	}

	private String frame(Client c) {
		StringBuilder b = new StringBuilder();
		b.append("(time (now ").append(f(cycles * CYCLE)).append("))");
		b.append("(GS (unum ").append(c.unum).append(") (team ").append(c.left ? "left" : "right").append(") (t ")
				.append(f(gameCycles * CYCLE)).append(") (pm ").append(playMode).append("))");
		b.append("(GYR (n torso) (rt 0.00 0.00 0.00))(ACC (n torso) (a 0.00 0.00 9.81))");
		for (int j = 0; j < JOINTS.length; j++) {
			b.append("(HJ (n ").append(JOINTS[j].name().toLowerCase()).append(") (ax ").append(f(c.joints[j])).append("))");
		}
		if (c.frames++ % 3 == 0) {
			b.append(see(c));
		}
		b.append("(FRP (n lf) (c 0.00 0.00 0.00) (f 0.00 0.00 22.50))");
		b.append("(FRP (n rf) (c 0.00 0.00 0.00) (f 0.00 0.00 22.50))");
		return b.toString();
	}

	/**
	 * What the robot's camera sees, in its team's own coordinates: for the right team every global
	 * point p becomes -p and the robot's facing turns by 180 degrees.
	 */
	private String see(Client c) {
		double s = c.left ? 1 : -1;
		double[] eye = { s * c.x, s * c.y, c.left ? c.rot : c.rot - 180 };
		StringBuilder b = new StringBuilder("(See");
		// Flags and goal posts where the project's field places them, in the viewer's own
		// coordinates (the field is symmetric).
		for (FlagType flag : FlagType.values()) {
			Vector3d p = flag.getGlobalPosition();
			seen(b, c, eye, new double[] { p.x, p.y, p.z }, "(" + flag + " ", ")");
		}
		seen(b, c, eye, new double[] { s * ball[0], s * ball[1], ball[2] }, "(B ", ")");
		for (Client o : clients) {
			if (o != c && !o.monitor && o.team != null) {
				seen(b, c, eye, new double[] { s * o.x, s * o.y, CAMERA_Z },
						"(P (team " + o.team + ") (id " + o.unum + ") (head ", "))");
			}
		}
		return b.append(")").toString();
	}

	/** Appends " prefix(pol d h v)suffix" if the point p lies in the camera's horizontal view. */
	private static void seen(StringBuilder b, Client c, double[] eye, double[] p, String prefix, String suffix) {
		double dx = p[0] - eye[0];
		double dy = p[1] - eye[1];
		double dz = p[2] - CAMERA_Z;
		double flat = Math.hypot(dx, dy);
		double h = norm(Math.toDegrees(Math.atan2(dy, dx)) - eye[2] - c.joints[0]);
		if (Math.abs(h) > HALF_VIEW) {
			return;
		}
		double v = Math.toDegrees(Math.atan2(dz, flat)) - c.joints[1];
		b.append(' ').append(prefix).append("(pol ").append(f(Math.hypot(flat, dz))).append(' ').append(f(h))
				.append(' ').append(f(v)).append(')').append(suffix);
	}

	/** Normalises an angle in degrees to (-180, 180]. */
	private static double norm(double a) {
		a %= 360;
		if (a > 180) {
			a -= 360;
		} else if (a <= -180) {
			a += 360;
		}
		return a;
	}

	private static String f(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	public static void main(String[] args) throws Exception {
		int port = 3100;
		boolean verbose = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port") && i + 1 < args.length) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--verbose")) {
				verbose = true;
			} else {
				System.err.println("usage: SimServer [--port N] [--verbose]");
				System.exit(2);
			}
		}
		SimServer server = new SimServer(port, verbose);
		server.start();
		System.out.println("simulation server stand-in (no physics): agents on port " + port + ", monitor on port "
				+ MONITOR_PORT);
		Thread.currentThread().join();
	}
}
