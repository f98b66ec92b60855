/*
 * Abstracts the reporting backend as debug logging plus a network-availability check.
 */
package app.report;

public interface ReportSink {

    public void log(String type, String msg);

    public boolean isConnected();
}
