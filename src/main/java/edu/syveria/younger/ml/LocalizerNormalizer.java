/*
 * Scales raw localization readings into Encog data, both for a 14-input network and for smaller
 * flag networks. normalize and normalizeInput use the same scale for each index, either dividing
 * by a fixed maximum or turning a degree angle into its cosine, so training inputs and live inputs
 * match. The flag methods share one 8-value input layout and differ only in which single target
 * index they read.
 */
package edu.syveria.younger.ml;

import org.encog.ml.data.MLData;
import org.encog.ml.data.MLDataPair;
import org.encog.ml.data.basic.BasicMLData;
import org.encog.ml.data.basic.BasicMLDataPair;

/**
 * 对训练数据进行归一化
 * 
 *
 */
public class LocalizerNormalizer implements INormalizer {

	@Override
	public MLDataPair normalize(Object[] dat) {
		// Indices 0 to 13 fill the input array and 14 to 16 fill the ideal array. Every element
		// must be a String holding a number, or the cast or the parse throws.
		assert dat.length == 17;
		double[] input = new double[14];
		double[] idealize = new double[3];
		for (int i = 0; i < dat.length; i++) {
			double tmp = Double.parseDouble((String) dat[i]);
			switch (i) {
			case 0:
			case 6:
				// 视线距离最大table宽度
				input[i] = tmp / 15.0;
				break;
			case 1:
			case 7:
				// 视线线角度最大Table宽度
				input[i] = tmp / 10.0;
				break;
			case 2:
			case 8:
				// 是否看到，如果看到，-1，否则，1
				if (tmp > 1) {
					input[i] = 1.0;
				} else {
					input[i] = -1.0;
				}
				break;
			case 3:
			case 9:
				// 角度最大60
				input[i] = tmp / 60;
				break;
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 13:
				// Degrees become a cosine, so 0 gives 1.0, 60 gives 0.5 and 180 gives -1.0; an
				// angle a and its negative -a give the same value.
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			case 14:
				idealize[0] = tmp / 37.5;
				break;
			case 15:
				idealize[1] = tmp / 25.0;
				break;
			case 16:
				idealize[2] = Math.cos(tmp * Math.PI / 180.0);
				break;
			default:
				break;
			}
		}
		return new BasicMLDataPair(new BasicMLData(input), new BasicMLData(idealize));
	}

	@Override
	public MLData normalizeInput(double[] dat) {
		// These cases must stay identical to the first 14 cases of normalize, because a network
		// trained on that scale is fed these values.
		assert dat.length == 14;
		double[] input = new double[14];
		for (int i = 0; i < dat.length; i++) {
			double tmp = dat[i];
			switch (i) {
			case 0:
			case 6:
				// 视线距离最大table宽度
				input[i] = tmp / 15.0;
				break;
			case 1:
			case 7:
				// 视线线角度最大Table宽度
				input[i] = tmp / 10.0;
				break;
			case 2:
			case 8:
				// 是否看到，如果看到，-1，否则，1
				if (tmp > 1) {
					input[i] = 1.0;
				} else {
					input[i] = -1.0;
				}
				break;
			case 3:
			case 9:
				// 角度最大60
				input[i] = tmp / 60;
				break;
			case 4:
			case 5:
			case 10:
			case 11:
			case 12:
			case 13:
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			default:
				break;
			}
		}
		return new BasicMLData(input);
	}

	@Override
	public double denormalizeX(MLData x1) {
		double nx = x1.getData(0);
		// Undoes the scaling of index 14, since 30 * 1.25 is 37.5: an output of 0.4 becomes 15.
		return nx * 30 * 1.25;
	}

	@Override
	public MLDataPair normalizeFX(Object[] dat) {
		// Elements 0 to 7 are inputs and element 8 is the target. Entries past 8 are still parsed
		// but are ignored, so one record can feed normalizeFX, normalizeFY and normalizeFZ alike.
		double[] input = new double[8];
		double[] ideal = new double[1];
		for (int i = 0; i < dat.length; i++) {
			double tmp = Double.parseDouble((String) dat[i]);
			switch (i) {
			case 0:
			case 3:
				input[i] = tmp / 60;
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			case 8:
				ideal[0] = tmp / 37.5;
				break;
			default:
				break;
			}
		}
		return new BasicMLDataPair(new BasicMLData(input), new BasicMLData(ideal));
	}

	@Override
	public MLDataPair normalizeFY(Object[] dat) {
		double[] input = new double[8];
		double[] ideal = new double[1];
		for (int i = 0; i < dat.length; i++) {
			double tmp = Double.parseDouble((String) dat[i]);
			switch (i) {
			case 0:
			case 3:
				input[i] = tmp / 60;
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			case 9:
				ideal[0] = tmp / 25.0;
				break;
			default:
				break;
			}
		}
		return new BasicMLDataPair(new BasicMLData(input), new BasicMLData(ideal));
	}

	@Override
	public MLData normalizeFlagInput(double[] dat) {
		double[] input = new double[8];

		for (int i = 0; i < dat.length; i++) {
			double tmp = dat[i];
			switch (i) {
			case 0:
			case 3:
				input[i] = tmp / 60;
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			default:
				break;
			}
		}
		return new BasicMLData(input);
	}

	@Override
	public MLDataPair normalizeFZ(Object[] dat) {
		double[] input = new double[8];
		double[] ideal = new double[1];
		for (int i = 0; i < dat.length; i++) {
			double tmp = Double.parseDouble((String) dat[i]);
			switch (i) {
			case 0:
			case 3:
				input[i] = tmp / 60;
				break;
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				input[i] = Math.cos(tmp * Math.PI / 180.0);
				break;
			case 10:
				// The target is a cosine here, not a ratio, the same form as the third target of
				// normalize.
				ideal[0] = Math.cos(tmp * Math.PI / 180.0);
				break;
			default:
				break;
			}
		}
		return new BasicMLDataPair(new BasicMLData(input), new BasicMLData(ideal));
	}
}
