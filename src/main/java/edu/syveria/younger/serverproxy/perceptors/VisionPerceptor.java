/*
 * Turns the body of a vision message into entries of the shared WorldModelData bean. parse hands
 * each top-level bracketed group to a callback that dispatches on the group's first token. Line
 * and player groups are split again with BracketMatcher into nested groups, each read as a
 * three-number triple by parsePolar. beforeParse empties the flag map, the line and player lists
 * and the ball, so it has to run before parse or groups from earlier messages pile up. MyPos and
 * BallposSave are overwritten rather than cleared.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.util.BracketMatcher;
import edu.syveria.younger.util.BracketMatcher.BracketCallback;
import edu.syveria.younger.worldmodel.FlagType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.WorldModelData.BodyPart;
import edu.syveria.younger.worldmodel.WorldModelData.VisionLine;
import edu.syveria.younger.worldmodel.WorldModelData.VisionPlayer;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.log.Logs;

@IocBean
public class VisionPerceptor implements IPerceptor {

	@Inject
	private WorldModelData worldModelData;

	@Override
	public String getLabel() {
		return "See";
	}

	@Override
	public void parse(String data) {

		BracketMatcher.match(data, new BracketCallback() {
			@Override
			public void handle(String tmp) {
				// The label is the text before the first space; a group with no space gives -1
				// here, and substring then throws StringIndexOutOfBoundsException.
				int indexOfSpace = tmp.indexOf(' ');
				String label = tmp.substring(0, indexOfSpace);

				if (label.equals("B")) {
					parseBall(tmp);
				} else if (label.equals("L")) {
					parseLine(tmp);
				} else if (label.equals("mypos")) {
					parseMyPos(tmp);
				} else if (label.equals("P")) {
					parsePlayer(tmp);

				}
				else if(label.startsWith("F") || label.startsWith("G"))
				{
					// Exact labels are tested first. A remaining label starting with F or G is
					// treated as a flag or goal, and one starting with lowercase b as the ball
					// position.
					parseFlags(tmp);
				}
				else if(label.startsWith("b"))
				{
					parseBallpos(tmp);
				}
				else {
					// Unknown labels are only logged, so the remaining groups of the message are
					// still parsed.
					Logs.get().warnf("No Such Label %s", label);
				}
			}


			});

	}

	

	/**
	 * Reads tokens 1 to 3 after the label as x, y and z into a new vector that replaces
	 * BallposSave; "b 1.0 2.0 0.04" gives (1.0, 2.0, 0.04).
	 */
	private void parseBallpos(String data) {
		String[] parts = data.split(" ");
		Vector3d Ballpos = new Vector3d();

		Ballpos.x = Double.parseDouble(parts[1]);
		Ballpos.y = Double.parseDouble(parts[2]);
		Ballpos.z = Double.parseDouble(parts[3]);
		worldModelData.BallposSave = Ballpos;

	}

	/**
	 * Writes into the existing MyPos vector in place, so any holder of that reference sees the new
	 * values; MyPos must already be non-null.
	 */
	private void parseMyPos(String data) {
		String[] parts = data.split(" ");
		
		worldModelData.MyPos.x = (Double.parseDouble(parts[1]));
		worldModelData.MyPos.y =(Double.parseDouble(parts[2]));
		worldModelData.MyPos.z = (Double.parseDouble(parts[3]));

	}

	private void parseLine(final String dat)

	{
		final VisionLine line = new VisionLine();
		BracketCallback callback = new BracketCallback() {
			@Override
			public void handle(String dat) {
				// The first nested group fills linePol1, and every later group overwrites
				// linePol2.
				if (line.linePol1 == null) {
					line.linePol1 = parsePolar(dat);
				} else {
					line.linePol2 = parsePolar(dat);
				}
			}
		};
		BracketMatcher.match(dat, callback);
		// The line is added even if fewer than two groups were found, which leaves an end null.
		worldModelData.Lines.add(line);
	}

	/**
	 * Any failure, such as a missing token or a non-number, is swallowed, and the components not
	 * yet parsed stay zero; "pol 5.2" gives (5.2, 0, 0).
	 */
	private static final Vector3d parsePolar(String polar) {
		String[] datas = polar.split(" ");
		Vector3d retv = new Vector3d();
		try {
			retv.x = Double.parseDouble(datas[1]);
			retv.y = Double.parseDouble(datas[2]);
			retv.z = Double.parseDouble(datas[3]);
		} catch (Throwable ignored) {
		
		}
		return retv;
	}
	private void parsePlayer(final String data) {
		final VisionPlayer player = new VisionPlayer();
		BracketMatcher.match(data, new BracketMatcher.BracketCallback() {
			@Override
			public void handle(String dat) {
				// Each nested group is a label followed by the rest of its text. The team and id
				// values are taken whole, and any other label must name a BodyPart.
				String label = dat.substring(0, dat.indexOf(" "));
				String rest = dat.substring(dat.indexOf(" ") + 1);
				if (label.equals("team")) {
					player.TeamName = rest;
				} else if (label.equals("id")) {
					player.Id = Integer.parseInt(rest);
				} else {
					// The outer brackets are cut off before parsing, so a rest of "(pol 1 2 3)"
					// becomes "pol 1 2 3".
					Vector3d polar = parsePolar(rest.substring(1, rest.length() - 1));
					// valueOf throws IllegalArgumentException for an upper-cased label with no
					// matching BodyPart constant, and that exception leaves parse.
					BodyPart part = BodyPart.valueOf(label.toUpperCase());
					player.Parts.put(part, polar);
				}
			}
		});
		// The player is added only after all of its parts have been read.
		worldModelData.Players.add(player);
	}

	/**
	 * Drops the first and last character of the group, splits on spaces and stores tokens 2 to 4
	 * as distance and two angles. Because ball is assigned before parsing, a parse error leaves
	 * ball at zeros rather than null.
	 */
	private void parseBall(String string)
	{
		worldModelData.ball = new Vector3d();
		String temp = "";

		for (int i = 1; i < (string.length() - 1); i++) {
			temp += string.charAt(i);
		}

		String parts[] = temp.split(" ");

		double distance = Double.parseDouble(parts[2]);
		double angle1 = Double.parseDouble(parts[3]);
		double angle2 = Double.parseDouble(parts[4]);
		worldModelData.ball.x = distance;
		worldModelData.ball.y = angle1;
		worldModelData.ball.z = angle2;
		
	}

	/**
	 * The key is the first three characters, and the numbers are read from index 9 up to the first
	 * ')', which depends on a fixed-width prefix. A later group with the same key replaces the
	 * earlier entry.
	 */
	private void parseFlags(String string)
	{
		String temp = "";
		double x = 0, y = 0, z = 0;

		for (int i = 9; string.charAt(i) != ')'; i++) {
			temp += string.charAt(i);
		}

		String parts[] = temp.split(" ");

		x = Double.parseDouble(parts[0]);
		y = Double.parseDouble(parts[1]);
		z = Double.parseDouble(parts[2]);
		worldModelData.VisionFlags.put(FlagType.fromString(string.substring(0, 3)), new Vector3d(x, y, z));
	}

	@Override
	public void beforeParse() {
		// Clearing runs once per message, before the groups are parsed.
		worldModelData.VisionFlags.clear();
		worldModelData.Lines.clear();
		worldModelData.ball = null;
		worldModelData.Players.clear();
	}

}
