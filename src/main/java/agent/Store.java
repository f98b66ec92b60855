package agent;

/**
 * The agent's Store, as AgentConfig hands it out.
 */
public interface Store {
}
