/*
 * Callback that reports integer progress, or an error tagged with an id and a message.
 */
package listener;

public interface ProgressErrorCallback {
    void onError(int id, String error);

    void onProgress(int progress);
}
