package edu.syveria.younger.behavior.complex;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.annotation.AnnotationIocLoader;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.behavior.IBehaviorAffect;
import edu.syveria.younger.worldmodel.JointType;

public class ComplexBehaviorTest {
	private final Ioc ioc = new NutIoc(new AnnotationIocLoader("edu.syveria"));
	private final BehaviorManager manager = ioc.get(BehaviorManager.class);

	@Test
	public void aLongRightTurnFindsTheMotionItPlans() {
		TurnBehavior turn = (TurnBehavior) manager.getBehaviorByName("complex/TurnBehavior");
		turn.setAngle(-180);
		turn.perform(ioc);
	}

	@Test
	public void forceStopRunsTheChildUntilItIsDone() {
		KickBallOutsideFieldBehavior kick = (KickBallOutsideFieldBehavior) manager
				.getBehaviorByName("complex/kickBallOut");
		kick.perform(ioc);
		final int[] performed = { 0 };
		kick.currentBehavior = new IBehavior() {
			public String getName() {
				return "child";
			}

			public int getPriority() {
				return 0;
			}

			public Set<JointType> getNeedJoint() {
				return null;
			}

			public void perform(Ioc ioc) {
				performed[0]++;
			}

			public IBehaviorAffect getAffect() {
				return null;
			}

			public boolean isComplete() {
				return performed[0] > 0;
			}

			public boolean isRunning() {
				return !isComplete();
			}

			public void forceStop() {
			}
		};
		kick.getFsm().changeState(kick.forceStopState);
		kick.perform(ioc);
		assertEquals(1, performed[0]);
		kick.perform(ioc);
		assertEquals(true, kick.isComplete());
	}
}
