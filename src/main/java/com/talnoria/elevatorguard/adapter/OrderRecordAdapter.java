/*
 * Binds each order object of a JSON array to a row with its code, total, time, a nested list of
 * its keys and one action button, and passes taps on to an OrderActionListener. payMode is fixed
 * at construction and picks the paid or unpaid labels and parameters, while each order's pay_type
 * picks one of three variants within that mode. A tap on a key row builds a ShopKey for
 * onKeyClicked, and a tap on the button builds a payment parameter map for onPayRequested.
 * appendOrders and setOrders change the backing array and trigger a redraw.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.widget.ChildListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表父ListView适配器
 * 每项布局：1.订单号，2.订单价格，3.钥匙详情列表，4.支付/结算/再次购买，5.替人付款/他人代付:XXXXX
 */
public class OrderRecordAdapter extends BaseAdapter {

	private JSONArray orders;
	private OrderActionListener listener;
	private int payMode;
	int[] prices = new int[5];

	/**
	 * payMode is the list mode: 1 means paid orders, any other value means unpaid.
	 */
	public OrderRecordAdapter(OrderActionListener listener, JSONArray orders, int payMode) {
		this.listener = listener;
		this.orders = orders;
		this.payMode = payMode;
	}
	
	/**
	 * 追加更多数据
	 * @param orders 追加的数据
	 */
	public void appendOrders(JSONArray orders) {
		for (int i = 0; i < orders.length(); i++) {
			try {
				this.orders.put(orders.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 替换数据并重绘ListView项
	 * @param arrayOrderForm 新的订单数据
	 */
	public void setOrders(JSONArray arrayOrderForm) {
		// Stores the given array itself, so later appendOrders calls add to this array.
		this.orders = arrayOrderForm;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return orders.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView项的内容视图
	 */
	public static class OrderViewHolder {
		TextView orderNum; // 1.订单号
		TextView orderMoney; // 2.订单价格
		TextView timeLabel;
		TextView time;
		ChildListView keyList; // 3.钥匙详情列表
		TextView buyButton; // 4.支付/结算/再次购买
		LinearLayout typeLayout;
		TextView payerLabel;
		TextView payerMobile; // 5.替人付款/他人代付:XXXXX
	}

	/**
	 * Reassigned on every getView call; the click listeners below capture local values and do not
	 * read this field.
	 */
	OrderViewHolder holder;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.debug(OrderRecordAdapter.class.toString(), "父ListView的getView（）");
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_fragment_record, null);
			holder = new OrderViewHolder();

			holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.orderMoney = (TextView) convertView.findViewById(R.id.tv_order_money);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.tv_order_time_);
			holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.keyList = (ChildListView) convertView.findViewById(R.id.lv_order_key_details);
			holder.buyButton = (TextView) convertView.findViewById(R.id.tv_order_buy);
			holder.buyButton.setClickable(true);
			holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_type);
			holder.payerLabel = (TextView) convertView.findViewById(R.id.tv_order_type_);
			holder.payerMobile = (TextView) convertView.findViewById(R.id.tv_order_type);
			convertView.setTag(holder); // 缓存
		} else {
			holder = (OrderViewHolder) convertView.getTag(); // 读取缓存
		}
		// 复用的视图先清空上一订单的内容和点击事件
		holder.orderNum.setText("");
		holder.orderMoney.setText("");
		holder.time.setText("");
		// Clearing the nested adapter and both listeners first means a row still has no earlier
		// order's keys or click handlers attached if a getter below throws.
		holder.keyList.setAdapter(null);
		holder.keyList.setOnItemClickListener(null);
		holder.typeLayout.setVisibility(View.GONE);
		holder.buyButton.setOnClickListener(null);

		try {
			
			
			final JSONObject jsonObject = orders.getJSONObject(position);
			holder.orderNum.setText(jsonObject.getString("orderfromcode"));
			int price = jsonObject.getInt("price");
			// For example, a price of 2990 is shown as "29.9元".
			holder.orderMoney.setText(price / 100f + "元");
			final JSONArray keyArray = jsonObject.getJSONArray("orderfrom");
			// A new KeyDetailsAdapter is made on each bind over the same "orderfrom" array that
			// the item-click and button listeners capture, so row index i in the nested list is
			// entry i of keyArray.
			holder.keyList.setAdapter(new KeyDetailsAdapter(keyArray));
			// 点击钥匙详情列表可以购买钥匙
			holder.keyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The position parameter here is the key row index inside the nested list and
				// hides the order position of getView.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						JSONObject keyObject = keyArray.getJSONObject(position);
						ShopKey key = new ShopKey();
						key.city = keyObject.getString("city");
						key.project_name = keyObject.getString("project_name");
						key.build_name = keyObject.getString("build_num");
						key.unit_name = keyObject.getString("unit_num");
						key.floor_name = keyObject.getString("floor_num");
						key.lift_id = keyObject.getInt("id");
						
						
						// All four price fields have to be present; if any field is missing, the
						// JSONException is caught and onKeyClicked is not called.
						key.prices[0] = keyObject.getInt("once");
						key.prices[1] = keyObject.getInt("day");
						key.prices[2] = keyObject.getInt("month");
						key.prices[3] = keyObject.getInt("year");
						
						
						Logger.debug(OrderRecordAdapter.class.toString(), keyObject.toString());
						listener.onKeyClicked(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});

			// Read once while binding and captured by the button listener, so the click parameters
			// match the labels shown.
			final int payType = jsonObject.getInt("pay_type"); // 0:自己.1:替人付款.2:他人代付
			
			// 复用的视图可能被隐藏过按钮
			holder.buyButton.setVisibility(View.VISIBLE);
			// A pay_type outside 0–2 matches no case, so the payer row stays hidden because of the
			// reset above.
			if (payMode == 1) { // 0:未支付,1:已支付
				// 显示付款时间
				holder.timeLabel.setText("付款时间:");
				holder.time.setText(jsonObject.getString("payment_time"));
				// 再次购买按钮根据3种情况改变
				switch (payType) {
				case 0: // 自己的
					holder.typeLayout.setVisibility(View.GONE); // 消失
					holder.buyButton.setText("再次购买");
					break;
				case 1: // 替人付款
					holder.buyButton.setText("再次代付");
					holder.typeLayout.setVisibility(View.VISIBLE);
					holder.payerLabel.setText("替人付款:");
					holder.payerMobile.setText(jsonObject.getString("use_mobile"));
					break;
				case 2: // 他人代付
					holder.buyButton.setText("再次购买");
					holder.typeLayout.setVisibility(View.VISIBLE);
					holder.payerLabel.setText("他人代付:");
					holder.payerMobile.setText(jsonObject.getString("pay_mobile"));
					break;
				}
			} else { // 未支付
				// 显示下单时间
				holder.timeLabel.setText("下单时间:");
				holder.time.setText(jsonObject.getString("insert_time"));
				// 支付按钮根据3种情况改变
				switch (payType) {
				case 0: // 自己的
					// “支付”显示，其他两项字段消失
					holder.buyButton.setText("去结算");
					holder.typeLayout.setVisibility(View.GONE); // 消失
					break;
				case 1: // 替人付款
					// “支付”显示，显示第5项字段
					holder.buyButton.setText("去代付");
					holder.typeLayout.setVisibility(View.VISIBLE);
					holder.payerLabel.setText("替人付款:");
					holder.payerMobile.setText(jsonObject.getString("use_mobile"));
					break;
				case 2: // 他人代付
					// “支付”消失，显示第5项字段
					holder.buyButton.setVisibility(View.INVISIBLE);
					holder.typeLayout.setVisibility(View.VISIBLE);
					holder.payerLabel.setText("他人代付:");
					holder.payerMobile.setText(jsonObject.getString("pay_mobile"));
					break;
				}
			}

			// 支付、再次购买按钮点击事件
			holder.buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The map is built at click time from the captured order object, so every tap
					// produces a new map.
					Map<String, Object> rechargeParams = new HashMap<>();
					// out_trade_no和allow_otherpeople_pay
					try {
						rechargeParams.put("out_trade_no", jsonObject.getString("orderfromcode"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// PayDialog shows it and WXPayEntryActivity reads it back through KeyTool.totalPrice.
					rechargeParams.put("total_price", "" + jsonObject.optInt("price"));
					// PayDialog's "他人代付" orders these keys again from buy_param.
					JSONArray buyParam = new JSONArray();
					// Each key becomes {lift_id: id, floor_num, type, count: num}. A key with a
					// missing field is skipped, so buy_param can hold fewer entries than keyArray.
					for (int i = 0; i < keyArray.length(); i++) {
						JSONObject k = keyArray.optJSONObject(i);
						try {
							buyParam.put(new JSONObject().put("lift_id", k.getInt("id")).put("floor_num", k.getString("floor_num"))
									.put("type", k.getInt("type")).put("count", k.getInt("num")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					rechargeParams.put("buy_param", buyParam.toString());
					// In paid mode pay_type is "1", and allow_otherpeople_pay is "1" for pay_type
					// 0 and 2 and "0" for pay_type 1. For any other pay_type the allow key is not
					// added. In unpaid mode both values are "0".
					if (payMode == 1) { // 已支付
						rechargeParams.put("pay_type", "1"); // 已支付,都是充值
						
						switch (payType) {
						case 0:
							rechargeParams.put("allow_otherpeople_pay", "1"); // 再次购买，允许
							break;
						case 1:
							rechargeParams.put("allow_otherpeople_pay", "0"); // 再次代付，不允许
							break;
						case 2:
							rechargeParams.put("allow_otherpeople_pay", "1"); // 再次购买，允许
							break;
						}
					} else { // 未支付
						rechargeParams.put("pay_type", "0");  // 未支付，结算
						rechargeParams.put("allow_otherpeople_pay", "0"); // 不允许代付，完成结算
					}
					// The map is passed on even when orderfromcode could not be read; in that case
					// out_trade_no is absent.
					listener.onPayRequested(rechargeParams);
				}
			});
			
		} catch (JSONException e) {
			// A missing field stops binding here. Views not yet bound stay cleared and the
			// button is hidden.
			holder.buyButton.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 处理"支付"、"再次购买"按钮事件的接口
	 */
	public interface OrderActionListener {
		/**
		 * 处理"支付"、"去结算"、"去代付"、"再次购买"按钮事件的接口
		 * @param prarms 充值参数列表:out_trade_no：订单号
		 * pay_type：0、1，是否允许他人代付：allow_otherpeople_pay：0、1
		 */
		public void onPayRequested(Map<String, Object>  prarms);
		/**
		 * Receives a ShopKey built from the tapped key row: its location names, lift id and its
		 * four prices.
		 */
		void onKeyClicked(ShopKey key);
	}

}
