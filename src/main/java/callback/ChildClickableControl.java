/*
 * Lets a caller switch child clickability and read back whether clicks are enabled.
 */
package callback;

public interface ChildClickableControl {
    void setChildClickable(boolean clickable);

    boolean getIsClickable();
}
