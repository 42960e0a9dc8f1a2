package callback;

/**
 * Reports the plate type picked in a selection dialog.
 */
public interface OnTypeSelectListener {
    void onTypeSelect(String type);
}
