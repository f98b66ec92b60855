/*
 * Tracks a named, indexed span whose sequence starts at -1 and whose tag starts empty.
 * finishIfReady marks the span finished once a sequence other than -1 has been set and reports
 * whether it is finished.
 */
package apms.util;

public class TraceSpan {

    public String name;
    public int index;
    public int sequence;
    public String tag;
    public boolean finished;

    public TraceSpan(String name, int index) {
        this.name = name;
        this.index = index;
        this.sequence = -1;
        this.tag = "";
        this.finished = false;
    }

    public boolean finishIfReady() {
        // Once finished, the span stays finished even if sequence later returns to -1.
        if (finished) return true;
        if (sequence != -1) {
            finished = true;
            return true;
        }
        return false;
    }

}
