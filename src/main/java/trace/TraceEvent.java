package trace;

import events.BaseEvent;

/**
 * A custom trace event; EventDispatcher routes it to the trace event settings.
 */
public abstract class TraceEvent extends BaseEvent {
}
