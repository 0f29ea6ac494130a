package edu.syveria.younger.motion;

import java.io.Serializable;

/**
 * 多个Frame变化就变成了画面，但是一般这会有多个Frame之间的中间过程，这就是IAnimation过程
 * 
 *
 */
public interface IAnimation extends Serializable {
}
