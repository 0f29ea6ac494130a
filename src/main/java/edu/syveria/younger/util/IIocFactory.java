/*
 * Single-method factory that produces a T on request.
 */
package edu.syveria.younger.util;

/**
 * 一个IOC容器可拆卸的工厂
 * 
 */
public interface IIocFactory<T> {
	public T newInstance();
}
