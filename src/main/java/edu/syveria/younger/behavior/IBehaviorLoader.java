/*
 * Supplies a batch of behaviors for BehaviorManager to register.
 */
package edu.syveria.younger.behavior;

import java.util.List;

public interface IBehaviorLoader {
	List<IBehavior> load();
}
