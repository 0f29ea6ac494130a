/*
 * A BasicHFBehavior that runs at highest priority, with the same builder-driven frame playback.
 */
package edu.syveria.younger.behavior.basic;

public class BasicFallingDownBehavior extends BasicHFBehavior {

	public BasicFallingDownBehavior(String name, FrameBuilder builder) {
		super(name, builder);
	}
	
	@Override
	public int getPriority() {
		return PRIORITY_HIGHEST;
	}
}
