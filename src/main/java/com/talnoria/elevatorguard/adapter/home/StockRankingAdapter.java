/*
 * Binds a list of DAppUserRankStock entries to one of two row layouts, chosen once by isChampion.
 * The ranking row shows a rank number; the last-champion row leaves it out. Both kinds show the
 * nickname, the stock name, an avatar loaded from headUrl, and the change percent. The percent
 * arrives as a string fraction and is displayed multiplied by 100 with two decimals. No method
 * here replaces the list, so changes to it appear only after a notify call on this adapter.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.stock.DAppUserRankStock;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.List;
import java.util.Locale;

public class StockRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;

    private final List<DAppUserRankStock> rankList;

    /**
     * Fixed at construction; it picks the layout and holder class for every row.
     */
    private final boolean isChampion;


    public StockRankingAdapter(Activity activity, List<DAppUserRankStock> dAppUserRankStockList, boolean isChampion) {
        this.isChampion = isChampion;
        this.activity = activity;
        this.rankList = dAppUserRankStockList;
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The entry is fetched before the holder type is checked because both branches need the
        // same fields.
        DAppUserRankStock dAppUserRankStock = rankList.get(position);
        if (holder instanceof RankingViewHolder) {
            RankingViewHolder rankingViewHolder = (RankingViewHolder) holder;
            rankingViewHolder.rankView.setText(dAppUserRankStock.rank);
            rankingViewHolder.nicknameView.setText(dAppUserRankStock.nickName);
            rankingViewHolder.stockNameView.setText(dAppUserRankStock.stockName);
            // Starts at 0, so an unparsable or null changePercent shows 0.00%. Double.parseDouble
            // throws on either, and the catch swallows it.
            double changePercent = 0;
            try {
                changePercent = Double.parseDouble(dAppUserRankStock.changePercent);
            } catch (Exception e) {

            }
            // For example, "0.0537" parses to 0.0537 and times 100 gives 5.37, shown as 5.37%,
            // where %% prints the literal percent sign. Locale.CHINA keeps the decimal separator a
            // dot.
            rankingViewHolder.percentView.setText(String.format(Locale.CHINA, "%.2f%%", changePercent * 100));
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_stock_user, dAppUserRankStock.headUrl, rankingViewHolder.headImage, null);
        } else if (holder instanceof LastChampionViewHolder) {
            LastChampionViewHolder lastChampionViewHolder = (LastChampionViewHolder) holder;
            lastChampionViewHolder.nicknameView.setText(dAppUserRankStock.nickName);
            lastChampionViewHolder.stockNameView.setText(dAppUserRankStock.stockName);
            double changePercent = 0;
            try {
                changePercent = Double.parseDouble(dAppUserRankStock.changePercent);
            } catch (Exception e) {

            }
            lastChampionViewHolder.percentView.setText(String.format(Locale.CHINA, "%.2f%%", changePercent * 100));
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_stock_user, dAppUserRankStock.headUrl, lastChampionViewHolder.headImage, null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted; isChampion alone picks the layout, so one adapter never mixes
        // the two row kinds.
        if (isChampion) {
            return new LastChampionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_last_champion, parent, false));
        } else {
            return new RankingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_ranking, parent, false));
        }
    }

    /**
     * Looks up the five ranking views once per inflated row, so binding needs no findViewById
     * calls.
     */
    class RankingViewHolder extends RecyclerView.ViewHolder {
        TextView rankView;
        ImageView headImage;
        TextView nicknameView;
        TextView stockNameView;
        TextView percentView;

        public RankingViewHolder(@NonNull View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.tv_ranking);
            headImage = itemView.findViewById(R.id.iv_head_img);
            nicknameView = itemView.findViewById(R.id.tv_rankingNickname);
            stockNameView = itemView.findViewById(R.id.tv_rankingStockName);
            percentView = itemView.findViewById(R.id.tv_rankingPercent);
        }
    }

    /**
     * Has no rank view. The name, stock and percent views have ids of their own, while iv_head_img
     * is shared with the ranking layout.
     */
    class LastChampionViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView nicknameView;
        TextView stockNameView;
        TextView percentView;

        public LastChampionViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            nicknameView = itemView.findViewById(R.id.tv_lastTitleName);
            stockNameView = itemView.findViewById(R.id.tv_lastTitleStockName);
            percentView = itemView.findViewById(R.id.tv_lastTitlePercent);
        }
    }
}
