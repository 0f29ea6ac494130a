package edu.syveria.younger.util;

/**
 * Hang a State machine on a entity object
 * @param <EntityType> the entity type
 */
public class StateMachine<EntityType extends IStateMachineEntity> {
    // Entity which is managed by the dear StateMachine object
    private EntityType owner;
    // Current state for the Entity
    private IState<EntityType> currentState;
    // Previous State in order to change back
    private IState<EntityType> prevState;
    // Global State, executed on every update before the current state
    private IState<EntityType> globalState;

    public StateMachine(EntityType own) {
        owner = own;
    }

    public IState<EntityType> getCurrentState() {
        return currentState;
    }

    public void setCurrentState(IState<EntityType> currentState) {
        this.currentState = currentState;
    }

    public IState<EntityType> getPrevState() {
        return prevState;
    }

    public void setPrevState(IState<EntityType> prevState) {
        this.prevState = prevState;
    }

    public IState<EntityType> getGlobalState() {
        return globalState;
    }

    public void setGlobalState(IState<EntityType> globalState) {
        this.globalState = globalState;
    }

    /**
     * Update the state machine
     */
    public void update() {
        // The global state runs before the current state on every update; either one may be null
        // and is then skipped.
        if (globalState != null) {
            globalState.execute(owner);
        }

        if (currentState != null) {
            currentState.execute(owner);
        }
    }

    /**
     * Change state to the new state
     * @param newState not null
     */
    public void changeState(IState<EntityType> newState) {
        // The assert only acts with assertions enabled; without them a null newState fails at
        // enter, after the old state has already exited.
        assert newState != null;

        // Recorded before the exit so revertToPrevState can return to it.
        prevState = currentState;

        // Requires a current state set via setCurrentState first; with none, this call throws.
        currentState.exit(owner);

        currentState = newState;

        currentState.enter(owner);
    }

    /**
     * Roll back to the previous state
     */
    public void revertToPrevState() {
        // The state being left becomes prevState, so two reverts in a row return to the starting
        // state. Requires a previous state to exist.
        changeState(prevState);
    }

    /**
     * Indicate the state machine is in specific state
     * @param state the state to compare with the current state
     * @return true if yes
     */
    public boolean isInState(IState<EntityType> state) {
        // state must not be null; identity is checked before equals.
        if (state == currentState || state.equals(currentState)) {
            return true;
        }
        return false;
    }

}
