/*
 * Lists games either from the pages of an ApiGame or, when there are none, from fixed title and
 * detail string arrays read at construction. Bound pages load an icon image, show their name and
 * explanation, and open their game link in WebActivity on tap. Fallback rows cycle through the
 * first three strings of each array and get no click handler. pages is set only in the
 * constructor, so the adapter never switches mode later.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.apigame.ApiGame;
import com.talnoria.elevatorguard.bean.apigame.Page;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

    private final String[] details;
    private final String[] titles;
    private final Activity activity;
    private List<Page> pages;
    private ApiGame game;

    public GameAdapter(Activity activity, ApiGame game) {
        this.activity = activity;
        // A null game, a null page list and an empty page list all leave pages null, which selects
        // the fallback mode.
        if (game != null && game.getPages() != null && game.getPages().size() > 0) {
            this.pages = game.getPages();
        }
        titles = YaoShiBao.getInstance().getResources().getStringArray(R.array.game_item_title);
        details = YaoShiBao.getInstance().getResources().getStringArray(R.array.game_item_details);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, final int i) {
        if (pages == null) {
            // Fallback rows repeat every three positions: for example, row 4 shows titles[1] and
            // details[1].
            holder.title.setText(titles[i % 3]);
            holder.detailsView.setText(details[i % 3]);
        } else {
            final Page page = pages.get(i);
            // Only page rows set the icon, so fallback rows keep whatever the layout or a recycled
            // holder already shows.
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_5_8, page.getPiclink(), holder.icon,null);
            holder.title.setText(page.getName());
            holder.detailsView.setText(page.getExplain());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String link = page.getGlink();
                    DataPointSy dataPointSy = new DataPointSy(page.getId(),2);
                    // H5 games open in the app's web page.
                    if (!TextUtils.isEmpty(link)) {
                        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", link));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_everyone_play, viewGroup, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The fallback count is three times the title array length: for example, 4 titles give 12
        // rows, all drawn from indices 0 to 2.
        return pages == null ? titles.length * 3 : pages.size();
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView detailsView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon_game);
            title = itemView.findViewById(R.id.tv_game_title);
            detailsView = itemView.findViewById(R.id.tv_game_details);
        }
    }
}
