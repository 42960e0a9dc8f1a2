package callback;

/**
 * Outcome callback that carries a string on success, or a code and message on failure.
 */
public interface StringResultCallback {
    void onError(int code, String error);

    void onSuccess(String value);
}
