/*
 * Draws a stock list as rows of name and code, reading straight from the list passed to its
 * constructor. The list is kept by reference, so callers change it in place and then call
 * notifyDataSetChanged; getCount and getView always reflect its current contents. Rows are
 * recycled through a ViewHolder stored in each row's tag.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.stock.DAppStock;

import java.util.List;

/**
 * 股票选择
 */
public class StockSelectAdapter extends BaseAdapter {
    private final List<DAppStock> stocks;

    public StockSelectAdapter(List<DAppStock> stockList) {
        this.stocks = stockList;
    }

    @Override
    public int getCount() {
        return this.stocks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; the click handlers shown fetch the stock from their own lists by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private TextView stockName;
        private TextView stockCode;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its two TextViews are looked up once; recycled rows get them
        // back from the tag, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_select, parent, false);

            holder = new ViewHolder();
            holder.stockName = (TextView) convertView.findViewById(R.id.tv_myStockName);
            holder.stockCode = (TextView) convertView.findViewById(R.id.tv_myStockCode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DAppStock stock = stocks.get(position);
        holder.stockCode.setText(stock.stockCode);
        holder.stockName.setText(stock.stockName);

        return convertView;
    }
}
