/*
 * Outcome callback: success with no payload, or failure with a numeric code and message.
 */
package callback;

public interface ResultCallback {
    void onError(int code, String error);

    void onSuccess();
}
