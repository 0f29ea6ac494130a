package magma.robots;

import java.util.Arrays;

/**
 * Stand-in for the other team's client, to which BasicAgent hands "g" runs; that client is not
 * available here. It only says that it is the stand-in and what it was given.
 */
public class RoboCupClient {

	public static void main(String[] args) {
		System.out.println("RoboCupClient stand-in started with " + Arrays.toString(args));
	}
}
