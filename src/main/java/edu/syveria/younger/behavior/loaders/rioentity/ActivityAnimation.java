/*
 * Join row between an Activity and an Animation: actID and aniID hold the two keys, aniIndex is
 * stored beside them, and the two @One fields can be filled from those keys when Nutz Dao fetches
 * links.
 */
package edu.syveria.younger.behavior.loaders.rioentity;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Table;

/**
 * 连接动作(Activity)和动画(Animation)
 */
@Table("ActivityAnimations")
public class ActivityAnimation {
	@Id
	public int id;

	@Column
	public int actID;

	@Column
	public int aniID;

	@Column
	public int aniIndex;

	@One(target = Activity.class, field = "actID")
	public Activity activity;

	@One(target = Animation.class, field = "aniID")
	public Animation animation;

}
