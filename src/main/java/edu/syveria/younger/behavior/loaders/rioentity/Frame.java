/*
 * Maps one row of the Frames table: an id key, a keyframe flag and twenty-six numbered double
 * columns, v1 to v26. Animation points at frames by this id through frameFrom and frameTo.
 */
package edu.syveria.younger.behavior.loaders.rioentity;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * 代表动作的一帧<br>
 * 在NAOJ中的结构含义不详
 */
@Table("Frames")
public class Frame {
	@Id
	public int id;

	@Column
	public boolean keyframe;

	/**
	 * The v columns are plain stored numbers; nothing in this class limits their range or ties one
	 * to another.
	 */
	@Column
	public double v1;

	@Column
	public double v2;

	@Column
	public double v3;

	@Column
	public double v4;

	@Column
	public double v5;

	@Column
	public double v6;

	@Column
	public double v7;

	@Column
	public double v8;

	@Column
	public double v9;

	@Column
	public double v10;

	@Column
	public double v11;

	@Column
	public double v12;

	@Column
	public double v13;

	@Column
	public double v14;

	@Column
	public double v15;

	@Column
	public double v16;

	@Column
	public double v17;

	@Column
	public double v18;

	@Column
	public double v19;

	@Column
	public double v20;

	@Column
	public double v21;

	@Column
	public double v22;

	@Column
	public double v23;

	@Column
	public double v24;

	@Column
	public double v25;

	@Column
	public double v26;

}
