package listener;

/** Click on a banner page: the page's view and its index. */
public interface OnBannerItemClickListener extends com.bigkoo.convenientbanner.listener.OnItemClickListener {
}
