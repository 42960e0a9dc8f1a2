package callback;

/**
 * Delivers either a string tagged with a short type code, or an index.
 */
public interface ValueCallback2 {
    void onDataReady(String data, short type);

    void onIndex(int index);
}
