/*
 * Holds the process-wide ReportSink in an eagerly created singleton.
 */
package app.report;

public class ReporterRegistry {
    public ReportSink reporter;

    public static final ReporterRegistry INSTANCE = new ReporterRegistry();

    public static ReporterRegistry getInstance() {
        return INSTANCE;
    }

    public ReportSink getReporter() {
        return reporter;
    }

    public void setReporter(ReportSink r) {
        // The first non-null reporter set wins and later calls are ignored.
        if (reporter == null) {
            reporter = r;
        }
    }
}
