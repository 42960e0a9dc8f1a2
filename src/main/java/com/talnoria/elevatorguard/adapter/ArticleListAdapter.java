/*
 * Feeds a RecyclerView one scrolling list built from four parts in order: an optional header view,
 * the Block_10 headline entries, the Article entries, and an optional footer view. getItemCount
 * adds these parts up, and getItemViewType maps an adapter position back onto them, choosing a
 * layout for each article from its styleType. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder removes the header offset so it can index blocks first and articles after them.
 * Headline rows open through JumpClickListener and log show and click events with
 * TalkingDataTracker, while article rows open their url in WebActivity and report the click
 * through AdActionUtils. Both lists are kept by reference, so changes to them appear on the next
 * count or bind.
 */
package com.talnoria.elevatorguard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.apiblock.Block_10;
import com.talnoria.elevatorguard.bean.uc.ad.Article;
import com.talnoria.elevatorguard.bean.uc.ad.BottomLeftMark;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import listener.JumpClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *         desc   :  资讯列表的适配器
 * </pre>
 */
public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. The style values 1, 2, 3 and 5 line up with
     * Article.styleType, and header 0 and footer 100 stay clear of them.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 100;
    public static final int TYPE_HEADLINES = 1;
    public static final int TYPE_STYLE_1_2 = 2;
    public static final int TYPE_STYLE_3 = 3;
    public static final int TYPE_STYLE_5 = 5;
    public ArrayList<Integer> itemTypes;
    private final Activity activity;
    /**
     * A null footer or header means that row is absent; a footer, when set, takes the last
     * position.
     */
    private View footerView;
    private View headerView;
    private List<Block_10> blocks;
    private final List<Article> articles;
    private String[] titles;
    private String[] descriptions;

    public boolean hasFooter() {
        return footerView != null;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Replaces the footer, or removes it when given null. RecyclerView children need
     * RecyclerView.LayoutParams, so missing or other params are replaced with full width and
     * wrap-content height, and suitable existing params are kept.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        if (footerView != null) {
            ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
            if (layoutParams == null || !(layoutParams instanceof RecyclerView.LayoutParams)) {
                footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Only the first header is kept and later calls are ignored; its layout params are always
     * reset to full width and wrap-content height.
     */
    public void setHeaderView(View headerView) {
        if (this.headerView == null) {
            this.headerView = headerView;
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    public ArticleListAdapter(Activity context, @NonNull List<Block_10> blocks,
                              @NonNull List<Article> articles) {
        this.activity = context;
        this.blocks = blocks;
        this.articles = articles;
    }


    @Override
    public int getItemCount() {
        int header = headerView != null ? 1 : 0;

        int footer = footerView != null ? 1 : 0;

        int size0 = (blocks != null ? blocks.size() : 0);
        int size1 = articles.size();


        // Example: a header, 2 blocks, 3 articles and a footer give 1 + 1 + 2 + 3 = 7 rows.
        return header + footer + size0 + size1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();

        if (position == 0 && headerView != null)
            return TYPE_HEADER;

        // Removing the header from both the position and the count leaves body-relative indexes,
        // so the footer becomes the last of the remaining itemCount slots.
        if (headerView != null) {
            position--;
            itemCount--;
        }

        // Example with the 7 rows above: position 6 becomes 5 with a count of 6, and 5 == 6 - 1
        // picks the footer. Position 3 becomes 2, which is past the 2 blocks, so the row is typed
        // by articles.get(0).
        if (hasFooter() && position == itemCount - 1) {
            return TYPE_FOOTER;
        }
        if (position < blocks.size()) {
            return TYPE_HEADLINES;
        } else {
            // Articles follow the blocks, so the article index is the body index minus
            // blocks.size().
            int styleType = articles.get(position - blocks.size()).styleType;
            switch (styleType) {
                case 1:
                case 2:
                    return TYPE_STYLE_1_2;
                case 3:
                    return TYPE_STYLE_3;
                case 5:
                    return TYPE_STYLE_5;
            }
        }

        // Any other article style type falls back to the style 1/2 view type.
        return TYPE_STYLE_1_2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.getScrollState();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows show the views given to the setters as they are, so they get no
        // binding.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER)
            return;
        // Only the header shifts indexes here; the footer sits after every block and article, so
        // body indexes need no change for it.
        if (hasHeader()) {
            position--;
        }

        // The holder class, picked in onCreateViewHolder from the view type, decides which list
        // the index reads from.
        if (holder instanceof HeadlinesViewHolder) {
            final Block_10 block = blocks.get(position);
            HeadlinesViewHolder vh = ((HeadlinesViewHolder) holder);
            vh.b.setText(block.getName());
            vh.c.setText(block.getContent());
            // getStartTime is read as milliseconds since the epoch and formatted as a
            // year-month-day date in the Chinese locale.
            vh.d.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(block.getStartTime())));
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_1, block.getImage(),
                    vh.a, null);

            // The listener is rebuilt on every bind, so a recycled row always carries the block it
            // currently shows.
            DataPointSy dp = new DataPointSy(block.getId(), 3);
            holder.itemView.setOnClickListener(new JumpClickListener(activity, block.getJump(), dp) {
                @Override
                public void onClick(View v) {
                    // super.onClick performs the jump first, and the click event is logged
                    // afterwards with the block id as a string.
                    super.onClick(v);
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("Id", String.valueOf(block.getId()));
                    TalkingDataTracker.getInstance().onEvent(YaoShiBao.getAppContext(),
                            activity.getString(R.string.talkingData_event_newsStreamClick), "", info);
                }
            });
            // The show event fires on every bind, so a row that scrolls out and back in is counted
            // again.
            HashMap<String, Object> map = new HashMap<>();
            map.put("Id", String.valueOf(block.getId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getAppContext(),
                    activity.getString(R.string.talkingData_event_newsStreamShow), "", map);

        } else if (holder instanceof StyleType12ViewHolder) {
            StyleType12ViewHolder vh = (StyleType12ViewHolder) holder;
            final Article article = articles.get(position - blocks.size());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Articles without a url do nothing on click, and the click is reported only
                    // after WebActivity has been started with the url extra.
                    if (null != article.url) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", article.url);
                        activity.startActivity(intent);
                        AdActionUtils.reportClick(article);
                    }
                }
            });

            // Without a thumbnail the whole card b around image a is hidden; with thumbnails, only
            // the first one is loaded.
            if (article.thumbnails.size() >= 1) {
                vh.b.setVisibility(View.VISIBLE);
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_1, article.thumbnails.get(0).url,
                        vh.a, null);
            } else {
                vh.b.setVisibility(View.GONE);
            }

            // The bottom-left mark's icon and text are shown independently, each only when
            // non-null and non-empty, and both are hidden when the mark is absent. Every branch
            // sets visibility because a recycled row keeps whatever state the previous article
            // left.
            if (article.bottomLeftMark != null) {
                if (null != article.bottomLeftMark.iconUrl && !article.bottomLeftMark.iconUrl.equals("")) {
                    vh.d.setVisibility(View.VISIBLE);
                    UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_foot, article.bottomLeftMark.iconUrl,
                            vh.d, null);
                } else {
                    vh.d.setVisibility(View.GONE);
                }

                if (null != article.bottomLeftMark.mark && !article.bottomLeftMark.mark.equals("")) {
                    vh.e.setVisibility(View.VISIBLE);
                    vh.e.setText(article.bottomLeftMark.mark);
                } else {
                    vh.e.setVisibility(View.GONE);
                }
            } else {
                vh.d.setVisibility(View.GONE);
                vh.e.setVisibility(View.GONE);
            }

            vh.c.setText(article.title);
            vh.f.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(article.publishTime)));
            // The download line shows unless either the url or the description equals the empty
            // string; a null value passes this check.
            if (!"".equals(article.appDownloadUrl) && !"".equals(article.appDownloadDesc)) {
                vh.g.setVisibility(View.VISIBLE);
                vh.g.setText(article.appDownloadDesc);
            } else {
                vh.g.setVisibility(View.GONE);
            }
        } else if (holder instanceof StyleType3ViewHolder) {
            StyleType3ViewHolder vh = ((StyleType3ViewHolder) holder);

            final Article article = articles.get(position - blocks.size());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != article.url) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", article.url);
                        activity.startActivity(intent);
                        AdActionUtils.reportClick(article);
                    }
                }
            });

            // Bound the same way as style 1/2, with the style 3 placeholder for the image.
            if (article.thumbnails.size() >= 1) {
                vh.b.setVisibility(View.VISIBLE);
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_3, article.thumbnails.get(0).url,
                        vh.a, null);
            } else {
                vh.b.setVisibility(View.GONE);
            }
            if (article.bottomLeftMark != null) {
                if (null != article.bottomLeftMark.iconUrl && !article.bottomLeftMark.iconUrl.equals("")) {
                    vh.d.setVisibility(View.VISIBLE);
                    UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_foot, article.bottomLeftMark.iconUrl,
                            vh.d, null);
                } else {
                    vh.d.setVisibility(View.GONE);
                }

                if (null != article.bottomLeftMark.mark && !article.bottomLeftMark.mark.equals("")) {
                    vh.e.setVisibility(View.VISIBLE);
                    vh.e.setText(article.bottomLeftMark.mark);
                } else {
                    vh.e.setVisibility(View.GONE);
                }
            } else {
                vh.d.setVisibility(View.GONE);
                vh.e.setVisibility(View.GONE);
            }

            vh.c.setText(article.title);
            vh.f.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(article.publishTime)));
            if (!"".equals(article.appDownloadUrl) && !"".equals(article.appDownloadDesc)) {
                vh.g.setVisibility(View.VISIBLE);
                vh.g.setText(article.appDownloadDesc);
            } else {
                vh.g.setVisibility(View.GONE);
            }
        } else if (holder instanceof StyleType5ViewHolder) {
            StyleType5ViewHolder vh = ((StyleType5ViewHolder) holder);

            final Article article = articles.get(position - blocks.size());

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != article.url) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", article.url);
                        activity.startActivity(intent);
                        AdActionUtils.reportClick(article);
                    }
                }
            });

            // Each of the three image slots loads the thumbnail at its index or falls back to the
            // placeholder. An article with one thumbnail shows it in slot a with placeholders in b
            // and c, and a recycled row keeps no stale picture.
            if (article.thumbnails.size() >= 1) {
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_5, article.thumbnails.get(0).url,
                        vh.a, null);
            } else {
                vh.a.setImageResource(R.mipmap.placeholder_uc_5);
            }
            if (article.thumbnails.size() >= 2) {
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_5, article.thumbnails.get(1).url,
                        vh.b, null);
            } else {
                vh.b.setImageResource(R.mipmap.placeholder_uc_5);
            }
            if (article.thumbnails.size() >= 3) {
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_5, article.thumbnails.get(2).url,
                        vh.c, null);
            } else {
                vh.c.setImageResource(R.mipmap.placeholder_uc_5);
            }

            // In this layout e and f carry the bottom-left mark, d the title, g the date and h the
            // download text, because a, b and c hold the images.
            if (article.bottomLeftMark != null) {
                if (null != article.bottomLeftMark.iconUrl && !article.bottomLeftMark.iconUrl.equals("")) {
                    vh.e.setVisibility(View.VISIBLE);
                    UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_uc_foot, article.bottomLeftMark.iconUrl,
                            vh.e, null);
                } else {
                    vh.e.setVisibility(View.GONE);
                }

                if (null != article.bottomLeftMark.mark && !article.bottomLeftMark.mark.equals("")) {
                    vh.f.setVisibility(View.VISIBLE);
                    vh.f.setText(article.bottomLeftMark.mark);
                } else {
                    vh.f.setVisibility(View.GONE);
                }
            } else {
                vh.e.setVisibility(View.GONE);
                vh.f.setVisibility(View.GONE);
            }

            vh.d.setText(article.title);
            vh.g.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(article.publishTime)));
            if (!"".equals(article.appDownloadUrl) && !"".equals(article.appDownloadDesc)) {
                vh.h.setVisibility(View.VISIBLE);
                vh.h.setText(article.appDownloadDesc);
            } else {
                vh.h.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer are wrapped in anonymous holders around their single stored view.
        // Other types inflate a fresh layout against parent without attaching it, since
        // RecyclerView attaches rows itself.
        switch (viewType) {
            case TYPE_HEADER:
                return new RecyclerView.ViewHolder(headerView) {
                };
            case TYPE_FOOTER:
                return new RecyclerView.ViewHolder(footerView) {
                };
            case TYPE_HEADLINES:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_headlines_old, parent, false);
                HeadlinesViewHolder vh1 = new HeadlinesViewHolder(view1);
                return vh1;

            case TYPE_STYLE_1_2:
                return new StyleType12ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc_style_type_1or2, parent, false));
            case TYPE_STYLE_3:
                return new StyleType3ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc_style_type_3, parent, false));
            case TYPE_STYLE_5:
                return new StyleType5ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc_style_type_5, parent, false));
            // Unknown view types get the headline layout.
            default:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_headlines_old, parent, false);
                HeadlinesViewHolder vh2 = new HeadlinesViewHolder(view2);
                return vh2;
        }

    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so ids move with rows when items are inserted or removed
        // ahead of them.
        return position;
    }

    /**
     * Looks up the headline row's views once: image a, then title b, details c and date d.
     */
    class HeadlinesViewHolder extends RecyclerView.ViewHolder {
        public ImageView a;
        public TextView b;
        public TextView c;
        public TextView d;

        public HeadlinesViewHolder(@NonNull View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.iv_headlines);
            b = itemView.findViewById(R.id.tv_headlines_title);
            c = itemView.findViewById(R.id.tv_headlines_details);
            d = itemView.findViewById(R.id.tv_headlines_date);
        }
    }

    /**
     * Style 1/2 row views looked up once; b is the card around image a, so hiding b hides the
     * image slot.
     */
    class StyleType12ViewHolder extends RecyclerView.ViewHolder {
        public ImageView a;
        public CardView b;
        public TextView c;
        public ImageView d;
        public TextView e;
        public TextView f;
        public TextView g;

        public StyleType12ViewHolder(@NonNull View itemView) {
            super(itemView);
            a = (ImageView) itemView.findViewById(R.id.iv_uc_style_type_1_img);
            b = itemView.findViewById(R.id.cv_uc_style_type_1_img);
            c = itemView.findViewById(R.id.tv_uc_style_type_1_title);
            d = itemView.findViewById(R.id.iv_uc_style_type_1_footer);
            e = itemView.findViewById(R.id.tv_uc_style_type_1_footer);
            f = itemView.findViewById(R.id.tv_uc_style_type_1_date);
            g = itemView.findViewById(R.id.tv_uc_style_type_1_download);
        }
    }

    /**
     * Same view set as style 1/2, looked up from the style 3 layout.
     */
    class StyleType3ViewHolder extends RecyclerView.ViewHolder {
        public ImageView a;
        public CardView b;
        public TextView c;
        public ImageView d;
        public TextView e;
        public TextView f;
        public TextView g;

        public StyleType3ViewHolder(@NonNull View itemView) {
            super(itemView);
            a = (ImageView) itemView.findViewById(R.id.iv_uc_style_type_3_img);
            b = itemView.findViewById(R.id.cv_uc_style_type_3_img);
            c = itemView.findViewById(R.id.tv_uc_style_type_3_title);
            d = itemView.findViewById(R.id.iv_uc_style_type_3_footer);
            e = itemView.findViewById(R.id.tv_uc_style_type_3_footer);
            f = itemView.findViewById(R.id.tv_uc_style_type_3_date);
            g = itemView.findViewById(R.id.tv_uc_style_type_3_download);
        }
    }

    /**
     * Style 5 row views: three images a, b, c, then title d, mark icon e, mark text f, date g and
     * download text h.
     */
    class StyleType5ViewHolder extends RecyclerView.ViewHolder {
        public ImageView a;
        public ImageView b;
        public ImageView c;
        public TextView d;
        public ImageView e;
        public TextView f;
        public TextView g;
        public TextView h;

        public StyleType5ViewHolder(@NonNull View itemView) {
            super(itemView);
            a = (ImageView) itemView.findViewById(R.id.iv_uc_style_type_5_img1);
            b = itemView.findViewById(R.id.iv_uc_style_type_5_img2);
            c = itemView.findViewById(R.id.iv_uc_style_type_5_img3);
            d = itemView.findViewById(R.id.tv_uc_style_type_5_title);
            e = itemView.findViewById(R.id.iv_uc_style_type_5_footer);
            f = itemView.findViewById(R.id.tv_uc_style_type_5_footer);
            g = itemView.findViewById(R.id.tv_uc_style_type_5_date);
            h = itemView.findViewById(R.id.tv_uc_style_type_5_download);
        }
    }

}
