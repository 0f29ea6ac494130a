/*
 * Serializable marker type that every world-model processor returns as its latest result.
 */
package edu.syveria.younger.worldmodel;

import java.io.Serializable;

public interface IDataProcessorResult extends Serializable {

}
