/*
 * Single-method callback that delivers one piece of text.
 */
package callback;

public interface StringCallback {
    void onText(String text);
}
