/*
 * Single-method callback that hands a JSONObject response to the caller.
 */
package callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResponse(JSONObject object);
}
