/*
 * Common fields of the app's reportable events, which subclasses write as positional JSON arrays.
 */
package events;

import apms.util.EventHeader;
import json.JsonSerializable;

/**
 * A reportable event: its header (element 0 of its array), when it happened and its type.
 */
public abstract class BaseEvent extends JsonSerializable {
    public long eventTime;
    public String eventType;
    public EventHeader header;
}
