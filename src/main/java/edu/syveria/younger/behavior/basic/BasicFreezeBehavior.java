/*
 * Counts performs and reports complete once the count equals the threshold, 25 by default, while
 * claiming every joint at highest priority and issuing no effector commands; reset restarts the
 * count.
 */
package edu.syveria.younger.behavior.basic;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.util.IResetable;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Set;

import org.nutz.ioc.Ioc;

public class BasicFreezeBehavior implements IBehavior, IResetable{
		private int numberOfUse=0;
		private int threshold = 25;
		private boolean complete = false;
		
		public void setthreshold(int number){
			threshold=number;
		}
		
		public String getName(){
			return "basic/freeze";
		}

		@Override
		public int getPriority() {
			return PRIORITY_HIGHEST;
		}

		@Override
		public Set<JointType> getNeedJoint() {
			return JointType.AllJoints;
		}

		@Override
		public void perform(Ioc ioc) {
			this.numberOfUse++;
			// E.g. with the default threshold the 25th perform marks completion, so the executor
			// removes it after that call.
			if(this.numberOfUse == this.threshold)
				this.complete = true;
		}

		@Override
		public IBehaviorAffect getAffect() {
			return null;
		}

		@Override
		public boolean isComplete() {
			return this.complete;
		}

		@Override
		public boolean isRunning() {
			return false;
		}

		@Override
		public void forceStop() throws BehaviorException {
			
		}

		@Override
		public void reset() {
			this.complete = false;
			this.numberOfUse = 0;
		}


}
