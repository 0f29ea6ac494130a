/*
 * Callback that receives each updated value of type T.
 */
package edu.syveria.younger.util;

/**
 * 订阅模式，观察者
 * 
 */
public interface IListener <T> {
	public void onUpdate(T value);
}
