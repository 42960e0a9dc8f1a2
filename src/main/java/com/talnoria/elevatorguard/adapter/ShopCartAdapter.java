/*
 * Runs the shopping cart list: each row shows a key name, a day/month/year buy-type radio group
 * with its unit price, quantity buttons, and one of two checkboxes chosen by edit mode. Cart data
 * sits in a static list shared by every instance, and the newest instance is published in a static
 * field. Checkbox clicks update the row bean and adjust running counts, while quantity and
 * buy-type changes are not applied locally but sent to the listener as a "shopping_cart_add"
 * request with buy_type, buy_num and id. Each notifyDataSetChanged recounts from the list and
 * pushes every count to the listener before redrawing, so a listener must be present.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.bean.ShopCartBean;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车页适配器
 */
public class ShopCartAdapter extends BaseAdapter {

    private boolean dirty = false;
    /**
     * Number of items with isChecked set; rebuilt by recount and moved by one on each checkbox
     * click.
     */
    private int checkedCount = 0;
    private int deleteCheckedCount = 0;// 删除列表checked个数计数
    private boolean editMode = false;

    /**
     * Static, so a list given to any constructor or to setData replaces the data seen by every
     * instance.
     */
    private static ArrayList<ShopCartBean> cartItems;
    /**
     * Each constructor overwrites this with the adapter just built.
     */
    public static ShopCartAdapter instance;
    private ShopCartListener listener;

    /**
     * Full scan that rebuilds both counters from the beans; it iterates cartItems, so the list
     * must already be set, which the one-argument constructor depends on.
     */
    private void recount() {
        this.checkedCount = 0;
        this.deleteCheckedCount = 0;
        for (ShopCartBean item : cartItems) {
            if (item.isChecked) {
                checkedCount++;
            }
            if (item.isDeleteChecked) {
                deleteCheckedCount++;
            }
        }
    }

    /**
     * Callbacks through which the cart screen learns new counts and receives server requests built
     * from row actions.
     */
    public interface ShopCartListener {
        void onCheckedCountChanged(int count);

        void onCartRequest(final String action, Map<String, Object> cartParams);

        void onCountsRefreshed();

        void onDeleteCountChanged(int count);
    }

    public static class ShopCartViewHolder {
        CheckBox checkBox;
        CheckBox deleteCheckBox;
        TextView keyName;
        RadioGroup buyTypeGroup;
        TextView unitPrice;
        Button subButton;
        EditText numberEdit;
        Button addButton;
    }

    /**
     * Shared by all rows and overwritten on each getView call; the click handlers read it only for
     * the logged old value and use the clicked view for the real state.
     */
    ShopCartViewHolder holder;

    public ShopCartAdapter(ShopCartListener allCheckedListener) {
        this.listener = allCheckedListener;
        recount();
        instance = this;
    }

    /**
     * Replaces the shared list and counts it at once when it is non-null.
     */
    public ShopCartAdapter(ShopCartListener allCheckedListener, ArrayList<ShopCartBean> ShopCartData) {
        cartItems = ShopCartData;
        this.listener = allCheckedListener;
        if (cartItems != null) {
            recount();
        }
        instance = this;
    }

    @Override
    public int getCount() {
        return cartItems != null ? cartItems.size() : 0;
    }

    @Override
    public ShopCartBean getItem(int position) {
        return cartItems != null ? cartItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // First use of a row inflates it and caches child views in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            holder = new ShopCartViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_fragment_shopcart, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.cb_delete_check);
            holder.keyName = (TextView) convertView.findViewById(R.id.tv_checked_key);
            holder.buyTypeGroup = (RadioGroup) convertView.findViewById(R.id.ll_ll_buy_type);
            holder.unitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
            holder.subButton = (Button) convertView.findViewById(R.id.bt_buy_sub);
            holder.numberEdit = (EditText) convertView.findViewById(R.id.et_buy_num);
            holder.addButton = (Button) convertView.findViewById(R.id.bt_buy_add);
            convertView.setTag(holder);
        } else {
            holder = (ShopCartViewHolder) convertView.getTag();
        }
        // Normal mode shows the purchase checkbox, edit mode shows the delete checkbox instead.
        if (editMode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
        holder.keyName.setText(cartItems.get(position).key_name);
        final boolean ischeck = cartItems.get(position).isChecked;
        holder.checkBox.setChecked(ischeck);
        // Takes the new state from the clicked view, stores it in the bean at the captured
        // position and adjusts the counter by one instead of recounting; with 2 rows checked,
        // ticking a third reports 3.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldBoolean = holder.checkBox.isChecked();
                boolean newBoolean = ((CheckBox) v).isChecked();
                Logger.debug(ShopCartAdapter.class.toString(), "holder.cb_check = " + oldBoolean + "v = " + newBoolean);
                cartItems.get(position).isChecked = newBoolean;
                if (position == 0){
                    Logger.debug("onCheckedChanged存下的isChecked", cartItems.get(position).isChecked + "");
                }
                if (cartItems.get(position).isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                listener.onCheckedCountChanged(checkedCount);
            }
        });

        final boolean delectcheck = cartItems.get(position).isDeleteChecked;
        holder.deleteCheckBox.setChecked(delectcheck);
        // Same pattern as the purchase checkbox, but for the delete selection counter.
        holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldBoolean = holder.deleteCheckBox.isChecked();
                boolean newBoolean = ((CheckBox) v).isChecked();
                Logger.debug(ShopCartAdapter.class.toString(), "holder.cb_delete_check = " + oldBoolean + "v = " + newBoolean);
                cartItems.get(position).isDeleteChecked = newBoolean;
                if (position == 0) {
                    Logger.debug("onCheckedChanged存下的cb_delete_check", cartItems.get(position).isDeleteChecked + "");
                }
                if (cartItems.get(position).isDeleteChecked) {
                    deleteCheckedCount++;
                } else {
                    deleteCheckedCount--;
                }
                listener.onDeleteCountChanged(deleteCheckedCount);
            }
        });

        //点击单选组时刷新列表
        holder.buyTypeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
            }
        });

        // Pads to two decimals, so 1.5 is shown as "1.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        float price = 0;
        //绑定前去除数据变化的监听
        holder.buyTypeGroup.setOnCheckedChangeListener(null);
        // Buy types 1, 2 and 3 pick the day, month or year radio and divide that price field by
        // 100, so a month value of 1990 gives 19.90; any other type leaves no radio checked and a
        // price of 0.
        switch (cartItems.get(position).buy_type) {
            case 1:
                holder.buyTypeGroup.check(R.id.tv_buy_type_day);
                price = (float) cartItems.get(position).day / 100f;
                break;
            case 2:
                holder.buyTypeGroup.check(R.id.tv_buy_type_month);
                price = (float) cartItems.get(position).month / 100f;
                break;
            case 3:
                holder.buyTypeGroup.check(R.id.tv_buy_type_year);
                price = (float) cartItems.get(position).year / 100f;
                break;
        }
        // The unit suffix is read in reverse order: type 1 takes SHOP_TYPE[2] and type 3 takes
        // SHOP_TYPE[0].
        holder.unitPrice.setText(decimalFormat.format(price) + "元/" + KeyTool.SHOP_TYPE[3 - cartItems.get(position).buy_type]);

        holder.numberEdit.setText("" + cartItems.get(position).buy_num);

        // Sends buy_num plus one without changing the bean, so the row shows the old count until
        // the data is replaced.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShopCartBean bean = cartItems.get(position);
                int buyNum = bean.buy_num + 1;
                Map<String, Object> post_params = new HashMap<>();
                post_params.put("buy_type", bean.buy_type);
                post_params.put("buy_num", buyNum);
                post_params.put("id", bean.id);
                listener.onCartRequest("shopping_cart_add", post_params);

            }
        });

        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShopCartBean bean = cartItems.get(position);
                int buyNum = bean.buy_num - 1;
                // Stops at 1: with buy_num 1 the new value 0 is refused with a toast and no
                // request is sent.
                if (buyNum < 1) {
                    String hint = "购买最小数量为1";
                    UiUtils.showToastOnUiThreadWithDuration(hint, Toast.LENGTH_SHORT);
                    return;
                }
                Map<String, Object> post_params = new HashMap<>();
                post_params.put("buy_type", bean.buy_type);
                post_params.put("buy_num", buyNum);
                post_params.put("id", bean.id);
                listener.onCartRequest("shopping_cart_add", post_params);
            }
        });


        // Attached only after check() above, so binding never fires it and only user changes send
        // a request.
        holder.buyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final ShopCartBean bean = cartItems.get(position);
                int buyType;
                switch (checkedId) {
                    case R.id.tv_buy_type_day:
                        buyType = 1;
                        break;
                    case R.id.tv_buy_type_month:
                        buyType = 2;
                        break;
                    case R.id.tv_buy_type_year:
                        buyType = 3;
                        break;
                    // An unknown radio id is sent as buy type -1.
                    default:
                        buyType = -1;
                }
                Map<String, Object> post_params = new HashMap<>();
                post_params.put("buy_type", buyType);
                post_params.put("buy_num", bean.buy_num);
                post_params.put("id", bean.id);
                //若已存在相同钥匙和购买类型的条目，则带上 to_id 交由服务器合并
                ShopCartBean bean2;
                // Looks for the first other row with a different id, the same key name and the
                // newly chosen buy type; if row 0 with key A switches to month while row 2 holds
                // key A by month, row 2's id goes out as to_id.
                for (int i = 0; i < cartItems.size(); i++) {
                    if (position != i) {
                        bean2 = cartItems.get(i);
                        if (bean.id != bean2.id
                                && bean.key_name.equals(bean2.key_name)
                                && buyType == bean2.buy_type) {
                            post_params.put("to_id", bean2.id);
                            break;
                        }

                    }
                }
                listener.onCartRequest("shopping_cart_add", post_params);

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Changing mode triggers a full refresh, so counts are re-sent and every row switches
     * checkbox.
     */
    public void setEditMode(boolean flag) {
        this.editMode = flag;
        notifyDataSetChanged();
    }

    /**
     * Sets mode and replaces the shared static list in one step before refreshing.
     */
    public void setData(boolean flag, ArrayList<ShopCartBean> dataList) {
        editMode = flag;
        cartItems = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        Logger.debug(getClass().toString(), "notifyDataSetChanged执行了");
        recount();
        listener.onCountsRefreshed();
        listener.onCheckedCountChanged(checkedCount);
        listener.onDeleteCountChanged(deleteCheckedCount);
        super.notifyDataSetChanged();
    }
}
