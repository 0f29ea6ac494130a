/*
 * Builds this player's formation from the number held in NetworkConfig; each call creates a new
 * Formation, so nothing is cached.
 */
package edu.syveria.younger.brain.formation;

import edu.syveria.younger.configs.NetworkConfig;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class FormationManager {
	@Inject
	private NetworkConfig networkConfig;

	public IFormation getSelfFormation() {
		return getFormation(networkConfig.getNumber());
	}

	private IFormation getFormation(int number) {
		return new Formation(number);
	}
}
