/*
 * Each call computes the slope of the line from the robot's self-localized position to the ball.
 * If the slope is above 1 it runs the behavior named "FallOnLeft"; if below -1 it runs
 * "FallOnRight"; otherwise it does nothing. isComplete always returns false, so the behavior never
 * ends on its own. The joints of each triggered fall are added to needJoints, which only grows.
 */
package edu.syveria.younger.behavior.complex;

import edu.syveria.younger.behavior.BehaviorException;
import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.SelfLocalize3DDataProcessor;

import java.util.HashSet;
import java.util.Set;

import org.nutz.ioc.Ioc;
import org.nutz.ioc.loader.annotation.Inject;

public class KeepBallOutBehavior extends AbstractComplexBehavior {
    Set<JointType> needJoints = new HashSet<JointType>();
    private WorldModelData worldModelData = null;
    @Inject
    SelfLocalize3DDataProcessor selfLocalize3DDataProcessor;

    @Override
    public String getName() {
        return "complex/KeepBallOut";
    }

    @Override
    public int getPriority() {
        return PRIORITY_HIGH;
    }

    @Override
    public Set<JointType> getNeedJoint() {
        return needJoints;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public void forceStop() throws BehaviorException {

    }

    BehaviorManager bm = null;

    @Override
    protected void doPerform(Ioc ioc) {
        double slope = 0;
        // The world model and manager are fetched on the first call and reused afterwards.
        if (this.worldModelData == null) {
            this.worldModelData = ioc.get(WorldModelData.class);
            this.bm = ioc.get(BehaviorManager.class);
        }
        IBehavior fallOnLeft = bm.getBehaviorByName("FallOnLeft");
        IBehavior fallOnRight = bm.getBehaviorByName("FallOnRight");
        // Without a ball the slope stays 0 and no fall is triggered.
        if (this.worldModelData.ball != null) {
            // 球相对自身位置的斜率
            slope = (this.worldModelData.ball.y
                    - ((SelfLocalize3DDataProcessor.SelfLocalize3DResult) selfLocalize3DDataProcessor.getLastResult()).LocalResult.y)
                    / (this.worldModelData.ball.x
                    - ((SelfLocalize3DDataProcessor.SelfLocalize3DResult) selfLocalize3DDataProcessor.getLastResult()).LocalResult.x);
        }

        // E.g. ball at (2,3) and self at (1,1) give slope 2 and FallOnLeft. Equal x values divide
        // by zero in double arithmetic: the result is an infinite slope that triggers one side, or
        // NaN, which triggers neither, when y is equal too.
        if (slope > 1) {
            fallOnLeft.perform(ioc);
            needJoints.addAll(fallOnLeft.getNeedJoint());
        } else if (slope < -1) {
            fallOnRight.perform(ioc);
            needJoints.addAll(fallOnRight.getNeedJoint());
        }

    }
}
