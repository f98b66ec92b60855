/*
 * One method, onResult, carries both answer strings back together.
 */
package callback;

/** Tells the caller how a user answered a prompt: the kind of answer and its data. */
public interface ResultCallback {
    void onResult(String type, String data);
}
