/*
 * Lets a console user drive the robot by typing a behavior name. The strategy is always active and
 * prints every behavior name as a prompt. It then reads one stdin line and returns the behavior
 * whose name matches exactly, every cycle until that behavior reports complete. After that the
 * prompt is printed again. currentBehavior and isSendPromot carry this state between calls.
 */
package edu.syveria.younger.brain.strategies;

import edu.syveria.younger.behavior.BehaviorManager;
import edu.syveria.younger.behavior.IBehavior;
import edu.syveria.younger.brain.BrainStrategyList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.ContinueLoop;
import org.nutz.lang.Each;
import org.nutz.lang.ExitLoop;
import org.nutz.lang.Lang;
import org.nutz.lang.LoopException;
import org.nutz.log.Logs;

@IocBean(create = "onCreate")
public class KeyBoardBrainStrategy extends AbstractBrainStrategy {
	@Inject
	BrainStrategyList brainStrategyList;
	
	/**
	 * Registers with brainStrategyList and sets the log4j root logger to OFF, silencing every
	 * log4j logger that inherits the root level.
	 */
	public void onCreate() throws IOException {
		brainStrategyList.add(this);
		System.out.println("Creating KeyBorad Brain Strategy, You Can control Robot by keyboard");
		Logs.get().info("Turn off Logs...");
		Logger.getRootLogger().setLevel(Level.OFF);
		Logs.get().info("After turn off logs...");
	}
	@Override
	public boolean isActived() {
		return true;
	}

	BufferedReader bin = new BufferedReader(new InputStreamReader(System.in));
	IBehavior currentBehavior = null;
	
	@Inject
	BehaviorManager behaviorManager;
	/**
	 * True once the names have been printed for the current round; reset only when the running
	 * behavior completes.
	 */
	boolean isSendPromot = false;
	@Override
	public List<IBehavior> process() {
		List<IBehavior> retv = new ArrayList<IBehavior>();
		try {
			if(!isSendPromot) {
				Lang.each(behaviorManager.getAllBehavior(), new Each<IBehavior>() {
					@Override
					public void invoke(int index, IBehavior ele, int length) throws ExitLoop, ContinueLoop,
							LoopException {
						System.out.println(ele.getName());
					}
				});
				isSendPromot  = true;
			}
			// bin.ready() keeps the call from blocking: a line is read only if one is already
			// buffered and nothing is running.
			if (currentBehavior == null && bin.ready()) {
				final String str = bin.readLine();
				List<IBehavior> bes = behaviorManager.searchBehavior(new BehaviorManager.BehaviorMatcher() {
					@Override
					public boolean match(IBehavior b) {
						return b.getName().equals(str);
					}
				});
				// An unmatched name is dropped without a new prompt; with several matches the
				// first one wins.
				if (!bes.isEmpty()) {
					currentBehavior = bes.get(0);
					retv.add(currentBehavior);
					System.out.println("Doing " +currentBehavior.getName());
					return retv;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// In the completing cycle nothing is returned, so the list is empty and the next call
		// prompts again.
		if(currentBehavior != null && currentBehavior.isComplete()) {
			currentBehavior = null;
			isSendPromot=false;
		}
		if(currentBehavior!=null) retv.add(currentBehavior);
		return retv;
	}
	@Override
	public void preProcess() {

	}
}
