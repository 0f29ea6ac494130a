/*
 * Maps one row of the Activities table through Nutz Dao annotations, with id as the key and each
 * public field stored as a column; ActivityAnimation refers to a row by this id through actID.
 */
package edu.syveria.younger.behavior.loaders.rioentity;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * 典型的RIO动作 方便调试
 */
@Table("Activities")
public class Activity {
	@Id
	public int id;

	@Column
	public String name;

	@Column
	public String type;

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
	public double runtime;
}
