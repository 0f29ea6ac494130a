/*
 * Holds every needed joint still: it matches no animation class, asks for a frame switch on every
 * call, and each execute sends speed 0.0 to the joints recorded by the latest afterSwitchFrame.
 */
package edu.syveria.younger.motion.strategy;

import edu.syveria.younger.motion.IAnimationExecutorStrategy;
import edu.syveria.younger.motion.IFrame;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.nutz.ioc.Ioc;

public class NullAnimationStrategy implements IAnimationExecutorStrategy {

	@SuppressWarnings("rawtypes")
	@Override
	public Class getMatchClass() {
		return null;
	}

	@Override
	public boolean shouldSwitchFrame(IFrame current,Ioc ioc) {
		return true;
	}

	@Override
	public void beforeSwitchFrame(IFrame current) {
	}

	private Set<JointType> needJoints = null;
	@Override
	public void afterSwitchFrame(IFrame current) {
		needJoints = current.getNeededJoints();
	}

	@Override
	public List<HingeJointEffector> execute(IFrame current,Ioc ioc) {
		List<HingeJointEffector> retv = new ArrayList<HingeJointEffector>();
		// needJoints is null until afterSwitchFrame has run, so execute relies on that call coming
		// first.
		for(JointType jt:needJoints){
			retv.add(new HingeJointEffector(jt.toString(),0.0));
		}
		
		return retv;
	}

}
