/*
 * Loads all fourteen listed .motion resources once, during construction, using one
 * WebotsBehaviorLoader per file and keeping the first behavior from each. load() returns that same
 * list, in resName order, on every call.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;

import java.util.ArrayList;
import java.util.List;

public class WebotsBehaviorsLoader implements IBehaviorLoader {
	private List<IBehavior> behaviors = new ArrayList<IBehavior>();
	/**
	 * Read only by the constructor, so changing it afterwards leaves the loaded behaviors as they
	 * are.
	 */
	public String resName[] = { "Backwards.motion", "Forwards.motion", "Forwards50.motion", "HandWave.motion",
			"Shoot.motion", "SideStepLeft.motion", "SideStepRight.motion", "StandUpFromFront.motion",
			"TurnLeft180.motion", "TurnLeft40.motion", "TurnRight40.motion", "TurnRight60.motion",
			"TurnLeftGentally.motion", "TurnLeft45.motion" };

	public WebotsBehaviorsLoader() {
		for (int i = 0; i < resName.length; i++) {
			WebotsBehaviorLoader loader = new WebotsBehaviorLoader(resName[i]);
			List<IBehavior> behavior = loader.load();
			IBehavior be = behavior.get(0);
			behaviors.add(be);
		}
	}

	@Override
	public List<IBehavior> load() {
		return behaviors;
	}

}
