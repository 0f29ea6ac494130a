/*
 * Ioc-managed linked list whose order is the order strategies are prepared and processed in.
 */
package edu.syveria.younger.brain;

import java.util.LinkedList;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 将所有需要执行的Strategy整一块。
 */
@IocBean
public class BrainStrategyList extends LinkedList<IBrainStrategy> {

	private static final long serialVersionUID = -2457516002538126393L;

}
