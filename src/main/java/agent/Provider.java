package agent;

/**
 * The agent's Provider, as AgentConfig hands it out.
 */
public interface Provider {
}
