/*
 * Declares an empty interface that types implement only as a marker.
 */
package apms.util;

public interface TraceMarker {}
