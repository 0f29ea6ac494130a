package edu.syveria.younger.util;

/**
 * 拥有状态机
 * 
 */
public interface IStateMachineEntity {
	/**
	 * @return 状态机
	 */
	public StateMachine<? extends IStateMachineEntity> getFsm();
}
