package agent;

/**
 * The agent's Reporter, as AgentConfig hands it out.
 */
public interface Reporter {
}
