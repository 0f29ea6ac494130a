/*
 * Roles that Formation assigns to shirt numbers 1 to 11.
 */
package edu.syveria.younger.brain;

/**
 * 球员类型枚举
 */
public enum PlayerType {
	Goalkeeper, Forward, Back, CenterBack
}
