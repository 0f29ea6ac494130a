/*
 * Checks that a ball fix in the localisation cache alone gives no relative ball position.
 */
package edu.syveria.younger.util;

import static org.junit.Assert.assertNull;

import javax.vecmath.Vector3d;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.worldmodel.processors.CachedLocalizeDataProcessor;

public class LocalizeResultGetterTest {
	/**
	 * Built from the annotated classes under edu.syveria; the getter below is given this same
	 * container.
	 */
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));

	@Test
	public void noRelativeBallYetEvenWithABallFix() {
		CachedLocalizeDataProcessor cache = ioc.get(CachedLocalizeDataProcessor.class);
		((CachedLocalizeDataProcessor.CachedLocalizeResult) cache.getLastResult()).BallPositionTree.put(1.0,
				new Vector3d(1, 2, 0));
		// The cache holds a fix at time 1.0, yet the relative position must stay null.
		assertNull(new LocalizeResultGetter(ioc).getRelativeBallPosition());
	}
}
