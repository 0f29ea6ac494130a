/*
 * Flags a kick when the ball's converted position moves more than 0.15 in x and y between two
 * consecutive updates in which the ball is seen. Each update starts from a fresh false result,
 * keeps the last two sightings in BallSeen, converts both with VectorUtil.polar2Coordinate and
 * compares their x and y.
 */
package edu.syveria.younger.worldmodel.processors;

import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.util.VectorUtil;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class IsBallKickedProcessor implements IWorldModelDataProcessor {
    @Inject
    private PerceptorParser perceptorParser;

    class IsBallKickedResult implements IDataProcessorResult {
        private static final long serialVersionUID = 1L;
        public boolean IsKicked;

        public IsBallKickedResult() {
            IsKicked = false;
        }

    }

    private IsBallKickedResult result = new IsBallKickedResult();

    private List<Vector3d> BallSeen = new ArrayList<Vector3d>();

    public void onCreate() {
        perceptorParser.addListener(this);
    }

    @Override
    public void onUpdate(WorldModelData data) {
        // A new object every update, so a reference taken earlier from getLastResult keeps its old
        // value.
        result = new IsBallKickedResult();
        // Updates without a ball sighting leave the flag false and the history untouched.
        if (data.ball == null)
            return;
        // The first sighting only seeds the history; a comparison needs a second one.
        if (BallSeen.size() == 0) {
            BallSeen.add(data.ball);
            return;
        }
        BallSeen.add(data.ball);
        // Keeps a window of two, so index 0 is the previous sighting and index 1 the current one.
        if (BallSeen.size() > 2)
            BallSeen.remove(0);
        Vector3d ballSeenEnd = VectorUtil.polar2Coordinate(BallSeen.get(1));
        Vector3d ballSeenStart = VectorUtil.polar2Coordinate(BallSeen.get(0));
        double diffx = ballSeenEnd.x - ballSeenStart.x;
        double diffy = ballSeenEnd.y - ballSeenStart.y;

        // Example: start (1, 0) and end (1.1, 0.12) give sqrt(0.01 + 0.0144) = 0.156, above 0.15,
        // so a kick.
        double deltaDistance = Math.sqrt(diffx * diffx + diffy * diffy);
        if (deltaDistance > 0.15) {
            result.IsKicked = true;
        }
    }

    @Override
    public IDataProcessorResult getLastResult() {
        return result;
    }
}
