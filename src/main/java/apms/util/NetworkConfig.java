/*
 * Plain holder for a header name, an endpoint and three on/off flags.
 */
package apms.util;

public class NetworkConfig {
    public String headerName, endpoint;
    public boolean enabled, collectEnabled, reportEnabled;
}
