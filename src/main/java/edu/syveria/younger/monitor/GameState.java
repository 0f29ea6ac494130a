/*
 * Nutz IoC bean, injected under the name monitorGameState, that holds game state as a serializable
 * map from string keys to string values.
 */
package edu.syveria.younger.monitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.nutz.ioc.annotation.InjectName;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
@InjectName("monitorGameState")
public class GameState implements Serializable {

	private static final long serialVersionUID = -5076462469999679092L;
	
	@SuppressWarnings("unchecked")
	public Map<String, String> Data = new HashMap();
	
	public GameState()
	{

	}
}
