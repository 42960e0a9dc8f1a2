/*
 * Callback that receives data with a short type code, or a selected index.
 */
package callback;

public interface FunctionClickListener {
    void onDataReady(String data, short type);

    void onIndex(int index);
}
