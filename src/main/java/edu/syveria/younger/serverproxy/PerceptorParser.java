/*
 * Splits each raw server message into its top-level bracketed groups and passes each group to the
 * perceptor registered under its leading label, then hands the shared WorldModelData to the
 * listeners. onCreate subscribes to the connection and registers the seven injected perceptors,
 * keyed by getLabel. onUpdate calls beforeParse on every registered perceptor, then scans and
 * dispatches the groups, then notifies the listeners. Perceptors write into the same
 * WorldModelData instance that listeners receive, so listeners see this message's values plus any
 * earlier values that a perceptor does not reset.
 */
package edu.syveria.younger.serverproxy;

import edu.syveria.younger.connection.IConnection;
import edu.syveria.younger.serverproxy.perceptors.AccelerometerPerceptor;
import edu.syveria.younger.serverproxy.perceptors.ForceResistancePerceptor;
import edu.syveria.younger.serverproxy.perceptors.GameStatePerceptor;
import edu.syveria.younger.serverproxy.perceptors.GyroRatePerceptor;
import edu.syveria.younger.serverproxy.perceptors.HingeJointPerceptor;
import edu.syveria.younger.serverproxy.perceptors.TimePerceptor;
import edu.syveria.younger.serverproxy.perceptors.VisionPerceptor;
import edu.syveria.younger.util.IListener;
import edu.syveria.younger.util.IPublisher;
import edu.syveria.younger.worldmodel.WorldModelData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 
 * 感应分析器
 * 职责:
 * 分析服务器返回的数据 => 填充WorldModelData
 *
 */
@IocBean(create="onCreate")
public class PerceptorParser implements IListener<String>, IPublisher<WorldModelData> {
	private static Logger logger = Logger.getLogger("");
	@Inject private WorldModelData worldModelData;
	@Inject private IConnection connection;
	@Inject private TimePerceptor timePerceptor;
	@Inject private HingeJointPerceptor hingeJointPerceptor;
	@Inject private ForceResistancePerceptor forceResistancePerceptor;
	@Inject private GyroRatePerceptor gyroRatePerceptor;
	@Inject private VisionPerceptor visionPerceptor;
	@Inject private GameStatePerceptor gameStatePerceptor;
	@Inject private AccelerometerPerceptor accelerometerPerceptor;
	
	/**
	 * 初始化的时候把所有的IPerceptor加进来
	 */
	public void onCreate() {
		//监听IConnection的返回数据,以便在有数据时调用update方法来parse数据
		connection.addListener(this);
		
		//添加所有解析器到该类
		addPerceptor(timePerceptor);
		addPerceptor(gyroRatePerceptor);
		addPerceptor(hingeJointPerceptor);
		addPerceptor(forceResistancePerceptor);
		addPerceptor(visionPerceptor);
		addPerceptor(gameStatePerceptor);
		addPerceptor(accelerometerPerceptor);
	}
	
	/**
	 * 监听IConnection的返回数据
	 */
	@Override
	public void onUpdate(String data) {

		// beforeParse runs for every registered perceptor, even when its label is missing from
		// this message. A perceptor that clears its data there therefore reports nothing for that
		// message.
		for ( IPerceptor p : perceptors.values() ) {
			p.beforeParse();
		}
		// count is the current bracket depth. curPos is where the next top-level group starts,
		// just past the closing bracket of the previous group.
		int count = 0;
		int curPos = 0;
		//服务器返回数组格式：(gs (t 1.00))(lf ...)(rf ...)(see (G2L (pol 20 19.9 -6)))........)
		//遍历字符串统计括号层数，每当最外层括号闭合时分发这一段消息
		for ( int i = 0; i < data.length(); i++ ) {
			char c = data.charAt(i);
			if ( c == '(' ){
				count++;
			}else if ( c == ')' ){
				//查看当前已有多少个（
				count--;
				// Depth returning to 0 on a ')' ends a top-level group. Example: in "(GS (t 2))(HJ
				// ...)" the ')' at index 8 leaves depth 1, the one at index 9 gives 0, so the
				// slice 0–9 is dispatched and curPos becomes 10. Text between groups is not
				// skipped and becomes the start of the next slice.
				if ( count == 0 ) {
					onBracketMatch(data, curPos, i);
					curPos = i + 1;
				}
			}
		}
		
		//通知监听器更新
		for ( IListener<WorldModelData> lis : listeners ) {
			// Listeners are called only after every group in the message has been parsed.
			lis.onUpdate(worldModelData);
		}
	}

	/**
	 * 括号匹配时触发
	 * @param message 字符串
	 * @param bracketStart 开始括号位置
	 * @param bracketEnd 结束括号位置
	 */
	private void onBracketMatch(String message, int bracketStart, int bracketEnd) {
		// The label is the text after the opening bracket up to the first space. The data is
		// everything after that space, up to but not including the group's closing bracket.
		// Example: "(GS (t 2))" gives label "GS" and data "(t 2)". A group with no space
		// dispatches nothing and logs nothing.
		String label = "";
		String data = "";

		//遍历字符串
		for ( int i = bracketStart+1; i < bracketEnd; i++ )
		{
			//查找命令结束标志' '
			if( message.charAt(i) == ' ')
			{
				label = message.substring(bracketStart+1, i);
				IPerceptor p = perceptors.get(label);
				if ( p == null ) {
					// An unknown label is only logged, and the rest of the message is still
					// parsed.
					logger.warning("Currentlly, There is no such perceptor parser " + label);
				}
				else {
					data = message.substring(i + 1, bracketEnd);
					p.parse(data);	
				}
				break;
			}
		}
	}
	
	/**
	 * 添加一个感应器
	 * @param perceptor 感应器
	 */
	public void addPerceptor(IPerceptor perceptor) {
		// A perceptor whose label is already registered replaces the earlier one.
		perceptors.put(perceptor.getLabel(), perceptor);
	}
	
	private Map<String, IPerceptor> perceptors = new HashMap<String, IPerceptor>();

	@Override
	public void addListener(IListener<WorldModelData> listener) {
		this.listeners.add(listener);
	}

	// A listener may add another while they are being notified, e.g. a behavior that creates
	// CachedLocalizeDataProcessor on first use; the new one is notified from the next message.
	private List<IListener<WorldModelData>> listeners = new CopyOnWriteArrayList<IListener<WorldModelData>>();
}
