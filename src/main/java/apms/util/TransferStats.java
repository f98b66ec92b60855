/*
 * A plain holder for a count and a summed time, with no logic.
 */
package apms.util;

public class TransferStats {

    public int count;
    public long totalTime;

}
