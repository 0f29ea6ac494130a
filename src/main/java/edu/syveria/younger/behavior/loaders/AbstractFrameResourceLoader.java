/*
 * Adapts a loader whose subclass yields BasicFrameBehavior lists to IBehaviorLoader; the
 * superclass constructor opens the resource stream first.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.basic.BasicFrameBehavior;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFrameResourceLoader extends AbstractResourceLoader {

	public AbstractFrameResourceLoader(String resName) {
		super(resName);
	}

	public abstract List<BasicFrameBehavior> loadFrameBehavior();

	@Override
	public List<IBehavior> load() {
		// Copied one by one because a List<BasicFrameBehavior> is not a List<IBehavior> under Java
		// generics.
		List<IBehavior> retv = new ArrayList<IBehavior>();
		for (BasicFrameBehavior b : this.loadFrameBehavior())
			retv.add(b);
		return retv;
	}

}
