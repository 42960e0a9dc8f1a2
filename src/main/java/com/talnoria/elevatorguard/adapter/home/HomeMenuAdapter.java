/*
 * Feeds a RecyclerView of home menu entries, each a Block shown as a title and an image loaded
 * from the block's image URI. Clicking an entry hands the block's jump target and a DataPointSy
 * built from its id to a JumpClickListener. The constructor keeps the caller's list, or, when it
 * is null or empty, fills ten generated entries so the menu is never blank. setData later swaps
 * the list wholesale and forces a full rebind.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.apiblock.Block;
import com.talnoria.elevatorguard.bean.apiblock.Block_0;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import listener.JumpClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {
    public static int defaultMenuSpan;
    public static int defaultMenuRows;
    private static List<String> menuTitles = new ArrayList<>();
    private static String menuNamePrefix = "菜单";
    String[] menuNames;
    int[] menuIconIds;
    public static float menuItemRatio = 0.11282051F;
    private Random random = new Random();
    private List<Block> menus;
    private final int adapterType;
    private Activity activity;

    public HomeMenuAdapter(final Activity activity, List menus, int type) {
        this.activity = activity;
        this.menus = menus;
        this.adapterType = type;
        populateDefaultMenus(type);
    }

    /**
     * Acts only when the list is null or empty, replacing it with ten Block_0 entries named
     * prefix-0 through prefix-9. Every entry points at the same android.resource URI, built from
     * the app's package name and a fixed number. A non-empty list is left exactly as passed.
     */
    private void populateDefaultMenus(int type) {
        if (menus == null || menus.size() <= 0) {
            menus = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Block block = new Block_0();
                block.setName(menuNamePrefix + "-" + i);
                Uri.parse("android.resource://" + YaoShiBao.getInstance().getPackageName() + "/2131624177").getPath();
                block.setImage("android.resource://" + YaoShiBao.getInstance().getPackageName() + "/2131624177");
                menus.add(block);
            }
        }
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        // position is supplied by RecyclerView and stays below getItemCount, which is
        // menus.size().
        Block block = menus.get(position);
        holder.titleView.setText(block.getName());
        // Passes a bundled placeholder resource together with the block's image URI and the
        // holder's icon view.
        UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_menu1_1, block.getImage(),
                holder.iconView, null);
        DataPointSy dataPointSy = new DataPointSy(block.getId(), 3);
        // A fresh listener is set on every bind and replaces the one from the holder's previous
        // position, so a recycled row never jumps to a stale target.
        holder.itemView.setOnClickListener(new JumpClickListener(activity, block.getJump(), dataPointSy));
    }


    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_menu, parent, false);
        return new HomeMenuAdapter.MenuViewHolder(view);
    }


    @Override
    public int getItemCount() {

        // Relies on menus being non-null; the constructor ensures that, but setData stores its
        // argument as given.
        return menus.size();
    }

    /**
     * Replaces the list without the ten-entry default, so an empty list shows no items.
     * notifyDataSetChanged makes RecyclerView rebind every visible row.
     */
    public void setData(List homeMenus) {
        this.menus = homeMenus;
        notifyDataSetChanged();
    }

    /**
     * Looks up the title and icon views once per inflated row, so binding needs no findViewById
     * calls.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tv_title_menu);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_menu);
        }
    }
}
