/*
 * Defines the agent's shared configuration and collaborators. These are a recorder, reporter,
 * config source, Android context, provider, session, store and network settings, along with
 * switches for enabling, debug mode and foreground state, the API key and a reset.
 */
package apms.util;

import android.content.Context;

import agent.ConfigSource;
import agent.Provider;
import agent.Recorder;
import agent.Reporter;
import agent.Store;

import com.huawei.agconnect.apms.util.Session;

public interface AgentConfig {
    Recorder getRecorder();

    Reporter getReporter();

    ConfigSource getConfig();

    Context getContext();

    long getDuration();

    String getName();

    NetworkConfig getSettings();

    Provider getProvider();

    Session getSession();

    Store getStore();

    boolean isEnabled();

    void reset();

    void setApiKey(String name);

    void setDebug(boolean enabled);

    void setEnabled(boolean enabled);

    void setForeground(boolean fg);
}
