/*
 * Fills worldModelData.GameState from the game-state group. Each string that BracketMatcher passes
 * to the callback is split on spaces; the first field picks which value to set and the second
 * field is the value. beforeParse is empty, so any field missing from a message keeps its earlier
 * value.
 */
package edu.syveria.younger.serverproxy.perceptors;

import edu.syveria.younger.serverproxy.IPerceptor;
import edu.syveria.younger.util.BracketMatcher;
import edu.syveria.younger.worldmodel.WorldModelData;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 游戏状态感应解析器<br>
 * 4个感应值<br>
 * 时间，游戏状态，球员编号，球员站边
 *
 */
@IocBean
public class GameStatePerceptor implements IPerceptor {
	private @Inject WorldModelData worldModelData;
	
	@Override
	public String getLabel() {
		return "GS";
	}

	@Override
	public void parse(String data) {
		BracketMatcher.match(data, new BracketMatcher.BracketCallback() {
			@Override
			public void handle(String dat) {
				//时间(t)，游戏状态(pm)，球员编号(unum)，球员站边(team)
				String[] d = dat.split(" ");
				// Example: "pm BeforeKickOff" sets PlayMode, and "t 2.5" sets Time to 2.5. "team
				// left" sets Left and any other team value sets Right. Unknown labels are ignored,
				// and only the second field is used.
				String label = d[0];
				String value = d[1];
				if ( label.equals("t") ) {
					worldModelData.GameState.Time = Double.parseDouble(value);
				}
				else if ( label.equals("pm") ) {
					worldModelData.GameState.PlayMode = value;
				} 
				else if ( label.equals("unum") ) {
					worldModelData.GameState.Number = Integer.parseInt(value);
				} 
				else if ( label.equals("team") ) {
					if ( value.equals("left") ) worldModelData.GameState.Side = WorldModelData.TeamSide.Left;
					else worldModelData.GameState.Side = WorldModelData.TeamSide.Right;
				}
			}
		});
		
	}
	
	@Override
	public void beforeParse() {
		
	}
}
