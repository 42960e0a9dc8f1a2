// Stand-in for the BLE lock SDK's callback (com.ble.lock, not served by any registry).
package callback;

/** Result of an SDK unlock. */
public interface UnlockCallback {
    void onFinish();

    void onError(String msg);

    void onSuccess();
}
