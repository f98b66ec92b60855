package agent;

/**
 * The agent's Recorder, as AgentConfig hands it out.
 */
public interface Recorder {
}
