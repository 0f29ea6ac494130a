package edu.syveria.younger.util;

/**
 * 订阅模式，被观察者
 * 
 */
public interface IPublisher<T> {
	/**
	 * 
	 * @param listener
	 *            订阅者。当数据产生变化时，调用订阅者的onUpdate()。
	 */
	public void addListener(IListener<T> listener);
}
