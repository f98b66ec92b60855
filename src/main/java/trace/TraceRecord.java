package trace;

import events.BaseEvent;

/**
 * A trace record; EventDispatcher routes it to the trace record settings.
 */
public abstract class TraceRecord extends BaseEvent {
}
