package agent;

/**
 * The agent's ConfigSource, as AgentConfig hands it out.
 */
public interface ConfigSource {
}
