/*
 * Picks a get-up routine when the robot has fallen and runs it. Each perform reads the last result
 * of the falling-down processor, which is fetched from the Ioc container on the first call and
 * kept. When that result reports a fall, the kind of fall selects a behavior from the behavior
 * manager by a name fragment, and that behavior is performed. Only the back-rising routine is
 * remembered, and completion is reported only through that routine.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.processors.FallingDownDataProcessor;
import edu.syveria.younger.worldmodel.processors.FallingDownResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.log.Logs;

@Deprecated
public class StandUpBehavior extends AbstractComplexBehavior{


	public String getName() {
		return "complex/StandUpBehavior";
	}

	public int getPriority() {

		return PRIORITY_HIGH;
	}

	public Set<JointType> getNeedJoint() {

		return JointType.AllJoints;
	}

	/**
	 * Returns true once per finished back-rising routine: clearing the field makes later calls
	 * return false until a new back fall starts another routine. Front falls and other falls never
	 * make this true.
	 */
	public boolean isComplete() {
		if (standupFromBack != null && standupFromBack.isComplete()) {
			standupFromBack = null;
			return true;
		}

		return false;
	}

	public void forceStop() throws BehaviorException {

	}

	private FallingDownDataProcessor dp = null;
	private IBehavior standupFromBack = null;
	@Override
	protected void doPerform(Ioc ioc) {

		List<IBehavior> list = new ArrayList<IBehavior>();
		if (dp == null) {
			dp = ioc.get(FallingDownDataProcessor.class);
		}
		FallingDownResult fdr = (FallingDownResult) dp.getLastResult();

		if (fdr.isFallingDown()) {
			Logs.get().debug("Is Falling Down");
			// Fall kinds are compared as strings, and the first behavior whose name contains the
			// fragment is used, so the order the manager returns matters when several names match.
			if(fdr.howFallingDown().equals("fallOnBack")){
				list = behaviorManager.searchBehavior(new BehaviorManager.BehaviorMatcher() {

					@Override
					public boolean match(IBehavior b) {
						return b.getName().contains("basic/standup/back");
					}
				});
				standupFromBack = list.get(0);
				standupFromBack.perform(ioc);
				
			}
			
			else if(fdr.howFallingDown().equals("fallOnFront")){
	
				list = behaviorManager.searchBehavior(new BehaviorManager.BehaviorMatcher() {
					
					@Override
					public boolean match(IBehavior b) {
						return b.getName().contains("basic/standup/front");
							
					}
				});
				
				list.get(0).perform(ioc);
			}
			
			else{
				list = behaviorManager.searchBehavior(new BehaviorManager.BehaviorMatcher() {
					
					@Override
					public boolean match(IBehavior b) {
						// Any other fall kind runs the arm-moving behavior; only this match
						// ignores case.
						return b.getName().toLowerCase().contains("movearmtofallback");
							
					}
				});
				list.get(0).perform(ioc);
			}
		}

	}

}
