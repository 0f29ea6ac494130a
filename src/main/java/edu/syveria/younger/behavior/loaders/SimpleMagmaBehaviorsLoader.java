/*
 * Builds one behavior from each of the five listed magma resources when constructed, keeping the
 * first behavior each loader returns. load() then returns that same prebuilt list on every call.
 */
package edu.syveria.younger.behavior.loaders;

import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorLoader;

import java.util.ArrayList;
import java.util.List;

public class SimpleMagmaBehaviorsLoader implements IBehaviorLoader {
	private List<IBehavior> behaviors = new ArrayList<IBehavior>();
	public String resName[] = { "FallRightSide.txt", "GetReady.txt", "MoveArmToFallBack.txt", "StandUpFromBack.txt",
			"StandUpFromFront.txt" };

	public SimpleMagmaBehaviorsLoader() {
		for (int i = 0; i < resName.length; i++) {
			SimpleMagmaBehaviorLoader loader = new SimpleMagmaBehaviorLoader(resName[i]);
			// load() is inherited from the base loader; only its first element is kept.
			List<IBehavior> behavior = loader.load();
			behaviors.add(behavior.get(0));
		}
	}

	@Override
	public List<IBehavior> load() {
		return behaviors;
	}

}
