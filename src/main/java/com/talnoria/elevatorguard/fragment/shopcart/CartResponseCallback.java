/*
 * Applies a server reply to CartFragment according to the endpoint that produced it: the body is
 * decrypted, parsed as JSON and dispatched on its code, and on success on the endpoint name. It
 * reads and edits the fragment's cartItems, adapter, editMode and loading dialog directly, and
 * keeps the request map so a failed call can be sent again with it.
 */
package com.talnoria.elevatorguard.fragment.shopcart;

import android.view.View;
import android.widget.Toast;

import com.talnoria.elevatorguard.bean.ShopCartBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartResponseCallback implements ApiClient.ResponseCallback {
    final CartFragment fragment;
    final String url;
    /**
     * The map sent with the request, already holding the credentials onCartRequest added; for add
     * requests it must hold id and buy_num as Integers, plus buy_type when to_id is absent.
     */
    final Map paramss;

    CartResponseCallback(final CartFragment fragment, final String url, final Map paramss) {
        this.fragment = fragment;
        this.url = url;
        this.paramss = paramss;
    }

    @Override
    public void onResult(String s) {
        // Any pending add or delete dialog is closed first, whatever the outcome.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        // A null or empty body counts as a failed call; the fail view's retry sends the same
        // endpoint and map again.
        if (s == null || "".equals(s)) {
            fragment.stateLayout.showFail();
            fragment.stateLayout.setOnFailViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onCartRequest(url, paramss);
                }
            });
        } else {
            // A JSONException from parsing or a missing field is only printed, leaving the UI as
            // it was.
            s = CommonUtil.decrypt(s);
            try {
                JSONObject object = new JSONObject(s);
                switch (object.getInt("code")) {
                    // 100 is success; the endpoint name then decides how the reply is applied.
                    case 100:
                        if ("shopping_cart".equals(url)) {
                            JSONArray cartArray = object.getJSONArray("shopping_cart");
                            fragment.loadCartItems(cartArray);
                        } else if ("shopping_cart_add".equals(url)) {
                            // The changed item is found by the id sent in the request, not by
                            // anything in the reply.
                            int updateIndex = -1;
                            for (int i = 0; i < fragment.cartItems.size(); i++) {
                                if (fragment.cartItems.get(i).id == (int) paramss.get("id")) {
                                    updateIndex = i;
                                    break;
                                }
                            }
                            // With to_id the entry is merged into the target entry, otherwise it is updated in place
                            if (paramss.containsKey("to_id")) {
                                int toId = (int) paramss.get("to_id");
                                // Merge example: moving id 7 with buy_num 2 into to_id 9 holding 3
                                // leaves id 9 with 5 and removes id 7. If no entry has to_id,
                                // nothing changes.
                                for (int j = 0; j < fragment.cartItems.size(); j++) {
                                    if (fragment.cartItems.get(j).id == toId) {
                                        fragment.cartItems.get(j).buy_num += (int) paramss.get("buy_num");
                                        fragment.cartItems.remove(updateIndex);
                                        break;
                                    }
                                }
                            } else {
                                fragment.cartItems.get(updateIndex).buy_num = (int) paramss.get("buy_num");
                                fragment.cartItems.get(updateIndex).buy_type = (int) paramss.get("buy_type");
                            }
                            fragment.cartAdapter.setData(fragment.editMode, fragment.cartItems);
                        } else if ("shopping_cart_delete".equals(url)) {
                            // Delete success drops the rows still marked isDeleteChecked, the same
                            // flags that built the request.
                            fragment.deleteCheckedItems();
                        }
                        break;
                    // Every non-success code shows the server's msg text as a short toast; -200
                    // and -400 are handled the same way as the default.
                    case -200:
                        UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_SHORT);
                        break;
                    case -400:
                        UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_SHORT);
                        break;
                    default:
                        UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_SHORT);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
