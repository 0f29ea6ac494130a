/*
 * Queues effector commands and sends them together over the injected connection. say, beam and
 * hingeJoint each set up a shared effector object and add it to sendList, and appendJointEffectors
 * adds a batch the caller built. send asks each queued effector for its text in queue order, joins
 * the texts with no separator, sends the result and empties the queue. onCreate must run before
 * hingeJoint, because it creates one reusable effector for each JointType value.
 */
package edu.syveria.younger.serverproxy;

import edu.syveria.younger.connection.IConnection;
import edu.syveria.younger.serverproxy.effectors.BeamEffector;
import edu.syveria.younger.serverproxy.effectors.HingeJointEffector;
import edu.syveria.younger.serverproxy.effectors.SayEffector;
import edu.syveria.younger.worldmodel.JointType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * 效应管理
 *
 */
@IocBean(create = "onCreate")
public class EffectorManager {
	@Inject private IConnection connection;
	@Inject private SayEffector sayEffector;
	@Inject private BeamEffector beamEffector;
	/**
	 * One effector per joint type is reused, and its text is only read in send. So two hingeJoint
	 * calls for the same type before one send queue the same object twice, and both entries carry
	 * the later speed.
	 */
	private Map<JointType, HingeJointEffector> jointEffectors = new HashMap<JointType, HingeJointEffector>();
	private List<IEffector> sendList = new ArrayList<IEffector>();
	
	public void onCreate() {
		for ( JointType t : JointType.values() ) {
			jointEffectors.put(t, new HingeJointEffector());
		}
	}
	
	/**
	 * 发送数据到服务器时需要缓存到队列<br>
	 * 在获取一批指令之后调用此方法，批量放入队列
	 */
	public void appendJointEffectors(List<HingeJointEffector> effects) {
		for ( HingeJointEffector e : effects ) {
			sendList.add(e);
		}
	}
	
	
	/**
	 * 机器人说句话
	 * @param message 内容
	 */
	public void say(String message) {
		sayEffector.setMessage(message);
		// The single sayEffector is queued on each call, so two say calls before one send both
		// emit the later message.
		sendList.add(sayEffector);
	}
	/**
	 * 将机器人传送到指定位置
	 * @param x 位置坐标x
	 * @param y 位置坐标y
	 * @param rot 机器人朝向(角度)
	 */
	public void beam(double x, double y, double rot) {
		beamEffector.setBeamPosition(x, y, rot);
		sendList.add(beamEffector);
	}
	
	/**
	 * 关节控制
	 * @param type 关节类型
	 * @param speed 旋转速度
	 */
	public void hingeJoint(JointType type, double speed) {
		HingeJointEffector e = jointEffectors.get(type);
		e.setHingeJoint(type.toString(), speed);
		sendList.add(e);
	}
	
	/**
	 * 发送所有效应数据到服务器
	 */
	public void send() {
		StringBuilder sb = new StringBuilder();
		for ( IEffector e : sendList ) {
			sb.append(e.effect());
		}
		//把sendList中所有效应器的message合并后一次发送
		connection.sendMessage(sb.toString());
		sendList.clear();
	}
}
