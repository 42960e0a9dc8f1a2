/*
 * Callback that reports a time in milliseconds and a final completion signal.
 */
package callback;

public interface LongCallback {
    void onComplete();

    void onTime(Long timeMillis);
}
