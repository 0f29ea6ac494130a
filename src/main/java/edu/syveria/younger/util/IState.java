package edu.syveria.younger.util;

/**
 * FSM状态
 * 
 */
public interface IState<EntityType extends IStateMachineEntity> {

	/**
	 * 进入本状态
	 * 
	 * @param character
	 */
	public void enter(EntityType character);

	/**
	 * 每个Tick执行一次
	 * 
	 * @param character
	 */
	public void execute(EntityType character);

	/**
	 * 退出本状态
	 * 
	 * @param character
	 */
	public void exit(EntityType character);
}
