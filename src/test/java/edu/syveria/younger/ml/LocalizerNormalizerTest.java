/*
 * Feeds one captured row of 17 fields to LocalizerNormalizer. The resulting pair must hold the
 * expected 14 scaled inputs and 3 ideal values.
 */
package edu.syveria.younger.ml;

import static org.junit.Assert.assertArrayEquals;

import org.encog.ml.data.MLDataPair;
import org.junit.Test;

public class LocalizerNormalizerTest {

	@Test
	public void capturedRowBecomesScaledInputsAndIdeal() {
		Object[] row = "15.0;10.0;0.8;30.0;60.0;0.0;-15.0;-5.0;0.0;-6.0;180.0;60.0;0.0;60.0;7.5;-5.0;60.0".split(";");
		MLDataPair pair = new LocalizerNormalizer().normalize(row);
		assertArrayEquals(new double[] { 1.0, 1.0, -1.0, 0.5, 0.5, 1.0, -1.0, -0.5, -1.0, -0.1, -1.0, 0.5, 1.0, 0.5 },
				pair.getInputArray(), 1e-9);
		assertArrayEquals(new double[] { 0.2, -0.2, 0.5 }, pair.getIdealArray(), 1e-9);
	}
}
