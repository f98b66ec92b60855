/*
 * Base for values serialized as positional JSON arrays; callers can use toJson and toJsonArray
 * interchangeably.
 */
package json;

import org.json.JSONArray;

/**
 * A value written as a positional JSON array. Subclasses override one of the two methods; each
 * answers with the other.
 */
public abstract class JsonSerializable {

    public JSONArray toJsonArray() {
        return toJson();
    }

    public JSONArray toJson() {
        return toJsonArray();
    }
}
