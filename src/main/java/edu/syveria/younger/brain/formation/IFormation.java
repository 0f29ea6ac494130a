/*
 * Per-player layout data: home point, x line, role and beam points for attack and defense; in
 * Formation each is derived from the number getNo returns.
 */
package edu.syveria.younger.brain.formation;

import edu.syveria.younger.brain.PlayerType;

import javax.vecmath.Vector3d;

public interface IFormation {
	/**
	 * 阵型中所有需要参考的数据都是基于球员号码而给出
	 */
	int getNo();

	/**
	 * 提供一个固定的位置，不需要任何状态迁移过程。
	 */
	Vector3d getHomePosition();

	/**
	 * 该球员所在的x线
	 */
	double getLines();

	/**
	 * You're a kind of ...?
	 */
	PlayerType getPlayerType();

	/**
	 * 当我们作为进攻方时，什么是将会要去的位置?<br>
	 */
	Vector3d getAttackBeamPosition();

	/**
	 * 当我们作为防守方时，什么是将要去的位置?<br>
	 */
	Vector3d getDefenseBeamPosition();
}
