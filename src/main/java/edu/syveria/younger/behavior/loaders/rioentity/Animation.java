/*
 * Maps one row of the Animations table, with the same rp, b and runtime columns as Activity plus a
 * data string and two keys into the Frames table.
 */
package edu.syveria.younger.behavior.loaders.rioentity;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Table;

/**
 * 一次单独的动作
 */
@Table("Animations")
public class Animation {
	@Id
	public int id;

	@Column
	public double rpx;

	@Column
	public double rpy;

	@Column
	public double rpz;

	@Column
	public double rdir;

	@Column
	public double bpx;

	@Column
	public double bpy;

	@Column
	public double bpz;

	@Column
	public double bvx;

	@Column
	public double bvy;

	@Column
	public double bvz;
	@Column
	public String data;
	/**
	 * frameFrom and frameTo hold Frame ids; the matching Entity fields are populated from them
	 * only when Nutz Dao fetches links, otherwise they stay null.
	 */
	@Column
	public int frameFrom;
	@One(target = Frame.class, field = "frameFrom")
	public Frame frameFromEntity;
	
	@Column
	public int frameTo;
	@One(target = Frame.class, field = "frameTo")
	public Frame frameToEntity;
	@Column
	public double runtime;

}
