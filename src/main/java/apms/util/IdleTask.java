/*
 * Turns an idle signal into a trace point whose name is the page name followed by the event name,
 * with IDLE's category.
 */
package apms.util;

/**
 * Records the first idle or timeout event of its page into the page's recorder; later events do
 * nothing. It never leaves its queue itself; the queue drops it at its timeout.
 */
public class IdleTask implements IdleEventListener {
    public final String pageName;
    public final EventRecorder recorder;
    public boolean done;

    public IdleTask(String pageName, EventRecorder recorder) {
        this.pageName = pageName;
        this.recorder = recorder;
    }

    @Override
    public synchronized void onEvent(IdleEvent event) {
        // The synchronized done flag lets only the first event count. With no recorder, nothing is
        // recorded and done stays false.
        if (done || recorder == null) {
            return;
        }
        done = true;
        // For page Home and QUEUE_IDLE, the point is named HomeQUEUE_IDLE.
        recorder.record(new TraceEvent(pageName + event.name(), TraceCategory.IDLE.value));
    }
}
