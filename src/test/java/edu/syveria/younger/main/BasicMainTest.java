/*
 * Starts BasicMain on its own thread through the Match rule with the bean names and options a user
 * types. It then waits for the console and behavior log lines those choices should produce.
 * System.in is replaced in one test and restored after each.
 */
package edu.syveria.younger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import edu.syveria.younger.Match;

/**
 * BasicMain with the bean names and options a user gives, against the server stand-in.
 */
public class BasicMainTest {
	@Rule
	public final Match match = new Match();
	private final InputStream stdin = System.in;

	@After
	public void restoreStdin() {
		System.setIn(stdin);
	}

	@Test
	public void namedBehaviorRunsAfterGettingReadyAndAnUnknownOneIsReported() throws Exception {
		// -be= names one behavior, which must run after getReady.
		match.start(false, "--team", "A", "--num", "3", "-be=webots/HandWave");
		match.await("Performing Behavior basic/getReady");
		match.await("Performing Behavior webots/HandWave");
		// Clearing the seen text first means the (he1 check only matches text that came after
		// HandWave.
		match.mark();
		match.await("(he1 ");
		// A second agent in the same match asks for a name the manager lacks, so the
		// missing-behavior message must be printed.
		match.start(false, "--team", "A", "--num", "4", "-be=nosuch/Behavior");
		match.await("There is no such behavior by name nosuch/Behavior");
	}

	@Test
	public void keyboardRunsTypedNamesAndIgnoresUnknownOnes() throws Exception {
		// The keyboard strategy reads these two lines. The unknown name must be skipped and
		// HandWave run.
		System.setIn(new ByteArrayInputStream("no/such/behavior\nwebots/HandWave\n".getBytes()));
		match.start(false, "basicStrategyBrain", "keyBoardBrainStrategy");
		// Waits for this behavior name at the end of a printed line.
		match.await("turn/rio/Turn_Right_Type1\n");
		match.await("Doing webots/HandWave");
		match.await("Performing Behavior webots/HandWave");
		assertFalse(match.mark().contains("Doing no/such"));
	}

	@Test
	public void walksTowardsTheTargetFromItsOwnPosition() throws Exception {
		match.start(false, "basicStrategyBrain", "randomWalkBrainStrategy");
		match.await("Performing Behavior basic/getReady");
		match.trainer("(playMode PlayOn)");
		match.await("Performing Behavior complex/GoToThePosition");
		match.await("DiffX = ");
		// Picks the robot's own coordinates from the printed Now X and Now y values; they must lie
		// within 0.5 of (-14, 0).
		Matcher own = Pattern.compile("Now X = (\\S+)Now y = (\\S+)").matcher(match.mark());
		assertTrue(own.find());
		assertEquals(-14, Double.parseDouble(own.group(1)), 0.5);
		assertEquals(0, Double.parseDouble(own.group(2)), 0.5);
		// An (lle1 ...) text must also appear after that.
		match.await("(lle1 ");
	}

	@Test
	public void captureWritesFlagPairsWithTheBeamedPose() throws Exception {
		// Capture for player 5 writes this file in the working directory. A stale copy is deleted
		// first, so the rows read come from this run.
		File data = new File("ds_5_20.csv");
		data.delete();
		match.start(false, "--num", "5", "localizeCaptureDataProcessor");
		match.await("beam Younger #5 (left)");
		List<String> rows = Files.readAllLines(data.toPath());
		data.delete();
		assertTrue(rows.size() > 0);
		// Each row must split on ; into 17 fields.
		assertTrue(rows.get(0), rows.get(0).split(";").length == 17);
	}
}
