/*
 * Loads motion behaviors from a SQLite database through the Nutz DAO, making one behavior for each
 * row of the Activity table. The constructor opens a database resource found relative to this
 * class. When dao.exists reports no Activity table there, it switches to a file named rio.s3db in
 * the working directory. load() runs loadAllBehaviors, which builds each behavior in
 * getBehaviorByActivity by chaining the activity's animations into one frame sequence through
 * RioBehaviorHelper.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;
import edu.syveria.younger.behavior.basic.BasicBehaviorPerform;
import edu.syveria.younger.behavior.loaders.rioentity.Activity;
import edu.syveria.younger.behavior.loaders.rioentity.ActivityAnimation;
import edu.syveria.younger.behavior.loaders.rioentity.Animation;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.impl.NutDao;
import org.nutz.dao.impl.SimpleDataSource;

public class RioBehaviorLoader implements IBehaviorLoader {

	private DataSource source = null;
	private Dao dao = null;

	public RioBehaviorLoader() {
		SimpleDataSource ds = new SimpleDataSource();
		ds.setJdbcUrl(String.format("jdbc:sqlite:%s", RioBehaviorLoader.class.getResource("../res/rio.s3db")));
		source = ds;
		dao = new NutDao(source);
		if (!dao.exists(Activity.class)) {
			// The same SimpleDataSource gets the new URL, and a fresh NutDao is built on it so
			// that later queries read the fallback file.
			ds.setJdbcUrl(String.format("jdbc:sqlite:rio.s3db"));
			source = ds;
			dao = new NutDao(source);
		}
	}

	/**
	 * Animations are taken in ascending aniIndex order. The first one's frameFromEntity becomes
	 * the root, and then every animation, the first included, is appended to it. An activity with
	 * no animation rows makes animations.get(0) throw IndexOutOfBoundsException.
	 */
	protected IBehavior getBehaviorByActivity(Activity act) {
		List<ActivityAnimation> actAnis = dao.query(ActivityAnimation.class,
				Cnd.where("actID", "=", act.id).asc("aniIndex"));
		List<Animation> animations = new ArrayList<Animation>();
		for (ActivityAnimation aa : actAnis) {
			Animation ani = dao.fetch(Animation.class, Cnd.where("id", "=", aa.aniID));
			// With a null pattern, fetchLinks fills all linked fields of the animation before they
			// are read below.
			dao.fetchLinks(ani, null);
			animations.add(ani);
		}
		IFrame root = RioBehaviorHelper.convertRioFrame(animations.get(0).frameFromEntity);
		for (Animation ani : animations) {
			RioBehaviorHelper.appendAnimation(root, ani);
		}
		BasicBehaviorPerform behavior = new BasicBehaviorPerform(root,
				String.format("%s/%s/%s", act.type, "rio", act.name), root.getNeededJoints().toArray(new JointType[0]));
		return behavior;
	}

	@Override
	public List<IBehavior> load() {
		// Root logging is off during the load, then the previous level is set again, even when the
		// load fails.
		Level oldLevel = Logger.getRootLogger().getLevel();
		Logger.getRootLogger().setLevel(Level.OFF);
		List<IBehavior> retv;
		try {
			retv = loadAllBehaviors();
		} finally {
			Logger.getRootLogger().setLevel(oldLevel);
		}
		System.gc();
		return retv;
	}

	/**
	 * A null condition queries every Activity row, and the behaviors come back in query order.
	 */
	private List<IBehavior> loadAllBehaviors() {
		List<IBehavior> retv = new ArrayList<IBehavior>();
		List<Activity> activities = dao.query(Activity.class, null);
		for (Activity act : activities) {
			retv.add(getBehaviorByActivity(act));
		}
		return retv;
	}

}
