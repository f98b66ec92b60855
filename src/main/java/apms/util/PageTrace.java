/*
 * Extends the performance tracer so that each non-null report is also queued as a TimedTaskEvent,
 * along with pageName, on ConfigHolder's executor. recordAction stores its name argument, not its
 * pageName argument, in pageName.
 */
package apms.util;

import app.perf.TimedTaskEvent;

public class PageTrace extends PerformanceTracer {

    @Override
    public TimedEvent getReport() {
        TimedEvent report = super.getReport();
        if(report == null) {
            return null;
        }

        ConfigHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // pageName is read when the task runs, so a recordAction call made before then
                // changes the name sent.
                EventDispatcher.enqueue(new TimedTaskEvent(pageName, report));
            }
        });
        return report;
    }


    @Override
    public void recordAction(String name, String pageName) {
        super.recordAction(name, pageName);
        this.pageName = name;
    }

    public String pageName;
}
