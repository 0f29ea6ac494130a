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
	public void everyTurnTheSearchOffersHasAMotion() {
		TurnBehavior turn = (TurnBehavior) manager.getBehaviorByName("complex/TurnBehavior");
		for (double offered : new double[] { 2.5, 8.1, 27.8, 45.0, 66.5, -0.6, -9.0, -22.6, -50.0, -66.5, -140.0 }) {
			assertEquals(turn.TurnAngle.get(offered), manager.getBehaviorByName(turn.TurnAngle.get(offered)).getName());
		}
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
