/*
 * Moves the agent for data capture: every cycle-th call it beams to a random pose, and it sets
 * random head joint angles, all through the effector manager. The last beamed x, y and orien stay
 * public for readers.
 */
package edu.syveria.younger.worldmodel.processors.location;

import edu.syveria.younger.serverproxy.EffectorManager;
import edu.syveria.younger.worldmodel.JointType;

import java.util.Random;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class LocationBeamer {
	public int time = 0;
	public int counter = 0;
	public double x = 0;
	public double y = 0;
	public double orien = 0;
	private int cycle = 0;
	public boolean half = false;
	private Random random = new Random();
	public void beginRandmizeBeamWithTime(int cycle) {
		this.cycle = cycle;
	}
	
	public boolean randmizeBeamWithTime() {
		time++;
		// cycle must be set to a nonzero value first, or the modulo throws ArithmeticException;
		// with 40, the 40th, 80th and later calls beam.
		if(time % cycle == 0) {
			randmizeBeam();
			return true;
		} else {
			return false;
		}
	}

	public void randmizeHeadJoint() {
		// Each angle is uniform in [-5, 5).
		double hj1 = random.nextDouble() * 10 - 5;
		double hj2 = random.nextDouble() * 10 - 5;
		effectorManager.hingeJoint(JointType.HJ1, hj1);
		effectorManager.hingeJoint(JointType.HJ2, hj2);
	}
	
	public void send() {
		effectorManager.send();
	}
	@Inject
	private EffectorManager effectorManager;
	public void randmizeBeam() {
		x = random.nextDouble();
		// With half, x lies in (-10.5, 0]; otherwise it lies in [-10.5, 10.5). y lies in [-7, 7)
		// and orien in [0, 360).
		if(half) {
			x *= -10.5;
		} else {
			x *= 21;
			x -= 10.5;
		}
		y = random.nextDouble();
		y *= 14;
		y -= 7;
		orien = random.nextDouble() * 360;
		effectorManager.beam(x, y, orien);
		
		
	}
}
