package edu.syveria.younger.ml;

import org.encog.ml.data.MLData;
import org.encog.ml.data.MLDataPair;

/**
 * Training rows arrive as Object[] of numeric strings and live inputs as double[]. The input
 * methods must scale exactly as their training counterparts do, or live inputs will not match what
 * the network learned.
 */
public interface INormalizer {

	/**
	 * dat是17个输入
	 * 
	 * @param dat
	 * @return
	 */
	MLDataPair normalize(Object[] dat);

	/**
	 * 用于在使用的时候使用的输入
	 * 
	 * @param dat
	 *            14个输入
	 * @return
	 */
	MLData normalizeInput(double[] dat);

	/**
	 * 获取normorlized的输出
	 * 
	 * @param x
	 *            归一化的值
	 * @return
	 */
	double denormalizeX(MLData x);

	/**
	 * 用于支持Flag的网络,对x的训练数据进行normalize
	 * 
	 * @param dat
	 * @return
	 */
	MLDataPair normalizeFX(Object[] dat);

	/**
	 * 用于支持Flag的网络,对使用时的输入进行normalize
	 * 
	 * @param dat
	 * @return
	 */
	MLData normalizeFlagInput(double[] dat);

	/**
	 * 用于支持Flag的网络,对y的训练数据进行normalize
	 * 
	 * @param dat
	 * @return
	 */
	MLDataPair normalizeFY(Object[] dat);

	/**
	 * 用于支持Flag的网络,对z的训练数据进行normalize
	 * 
	 * @param dat
	 * @return
	 */
	MLDataPair normalizeFZ(Object[] dat);
}
