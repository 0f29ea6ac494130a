/*
 * Starts BasicAgent players in-process against the server run by the Match rule, sets the play
 * mode and ball position through trainer commands, and waits for the beam and behavior lines the
 * players log. Each test depends on the order of its awaits: the player must log getReady before
 * trainer commands move it on.
 */
package edu.syveria.younger.agent;

import org.junit.Rule;
import org.junit.Test;

import edu.syveria.younger.Match;

/**
 * BasicAgent players against the server stand-in, play modes and ball set on its monitor port.
 */
public class MatchTest {
	@Rule
	public final Match match = new Match();

	@Test
	public void beforeKickOffBeamsToTheFormationSpotAndGetsReady() throws Exception {
		match.start(true, "--team", "A", "--num", "2");
		// Player 2 of a left team must beam to (-10, -6) with a heading of 30.96.
		match.await("beam A #2 (left) to (-10.00, -6.00, 30.96)");
		match.start(true, "--team", "B", "--num", "10");
		// A right-side player logs its beam in its own coordinates and then the global pose, which
		// mirrors it: x and y are negated, and the heading moves by 180, so 45 - 180 = -135.
		match.await("beam B #10 (right) to (-2.00, -2.00, 45.00), global (2.00, 2.00, -135.00)");
		match.await("Performing Behavior basic/getReady");
	}

	@Test
	public void goalkeeperSideStepsForAFarBallAndMovesToANearOne() throws Exception {
		match.start(true, "--team", "A", "--num", "1");
		match.await("Performing Behavior basic/getReady");
		// The ball is placed before PlayOn, so the goalkeeper's first decision sees it far away at
		// x = 10.
		match.trainer("(ball (pos 10 0 0.04))");
		match.trainer("(playMode PlayOn)");
		match.await("Performing Behavior webots/SideStepLeft");
		// Moving the ball to (-12, 0.8) brings it near the goalkeeper, which must then switch to
		// complex/move.
		match.trainer("(ball (pos -12 0.8 0.04))");
		match.await("Performing Behavior complex/move");
	}

	@Test
	public void guardGoesHomeForAFarBallAndStealsANearOne() throws Exception {
		match.start(true, "--team", "A", "--num", "2");
		match.await("Performing Behavior basic/getReady");
		match.trainer("(playMode PlayOn)");
		match.await("Performing Behavior complex/move");
		match.trainer("(ball (pos -9 -5 0.04))");
		match.await("Performing Behavior complex/stealBall");
	}

	@Test
	public void forwardAttacksAndWatchesTheBall() throws Exception {
		match.start(true, "--team", "A", "--num", "10");
		match.await("Performing Behavior basic/getReady");
		match.trainer("(playMode KickOff_Left)");
		match.await("Performing Behavior complex/attack");
		match.await("Performing Behavior basic/StareAtBall");
		// After staring at the ball, an (he1 ...) text must also appear on the console.
		match.await("(he1 ");
		// With the ball moved to (-10, 8), the forward must switch from staring at it to looking
		// around.
		match.trainer("(ball (pos -10 8 0.04))");
		match.await("Performing Behavior basic/LookAround");
	}
}
