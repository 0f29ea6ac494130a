package edu.syveria.younger.brain;

import edu.syveria.younger.util.IListener;
import edu.syveria.younger.worldmodel.WorldModelData;

/**
 * IBrain作为IListener接收WorldModelData的更新。
 */
public interface IBrain extends IListener<WorldModelData> {

}
