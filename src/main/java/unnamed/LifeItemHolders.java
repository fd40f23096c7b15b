/*
 * View holders for discover feed article rows. LifeItemHolder binds one LifeItem's name, show time
 * and first image, and tags its itemView with itself so LifeBaseCard.onClick can find the item. It
 * also tracks a per-article read state, stored in AppPreferences, that dims the text. The
 * subclasses change only the image layout: a computed image width, two extra images, or an empty
 * row that binds nothing.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

public class LifeItemHolders {

    public static class LifeItemHolder extends RecyclerView.ViewHolder {
        public View itemRoot;

        private TextView nameText;
        private TextView timeText;
        protected ImageView icon;
        RequestOptions options;

        protected DiscoverResponse.LifeItem item;

        /**
         * bindViews runs from this constructor, before any subclass constructor body, so an
         * override may only look up views and must not rely on subclass state.
         */
        public LifeItemHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            bindViews(itemView);
            options = new RequestOptions();
        }

        public void bindViews(View parent) {
            icon = (ImageView) parent.findViewById(R.id.img_url0);
            nameText = (TextView) parent.findViewById(com.sylara.umoney.R.id.name);
            timeText = (TextView) parent.findViewById(R.id.show_time);
        }

        public void bind(DiscoverResponse.LifeItem item) {
            this.item = item;
            // The tag is set before the null check, so a row bound with null still carries the
            // holder; LifeBaseCard.onClick then returns on its null item.
            itemView.setTag(this);

            // Stats run after the null check, so a null item returns before item.stat is read.
            if (item == null) {
                return;
            }
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);

            nameText.setText(item.name);
            // Read state is persisted under "article_read" plus article_id. The alpha is lowered
            // for read items and restored to full for unread ones, so a recycled holder shows the
            // right look.
            if (!TextUtils.isEmpty(item.article_id) && AppPreferences.getBooleanPref("article_read" + item.article_id, false)) {
                nameText.setAlpha(0.5f);
                timeText.setAlpha(0.5f);
            } else {
                nameText.setAlpha(1f);
                timeText.setAlpha(1f);
            }
            timeText.setText(item.show_time);
            // An empty img_url array skips the load, leaving the icon as the last bind set it.
            if (item.img_url.length >= 1) {
                Glide.with(itemView.getContext()).load(item.img_url[0]).apply(options
                        .placeholder(R.drawable.discover_feed_article_placeholder)
                        .error(R.drawable.discover_feed_article_placeholder))
                        .into(icon);
            }
        }

        /**
         * Called by LifeBaseCard.onClick after a click passes the network check. Items without an
         * article_id are dimmed only until the next bind, because nothing is stored for them.
         */
        public void markRead() {
            if (item == null) return;
            nameText.setAlpha(0.5f);
            timeText.setAlpha(0.5f);
            if (!TextUtils.isEmpty(item.article_id)) {
                AppPreferences.putBooleanPref("article_read" + item.article_id, true);
            }
        }
    }

    public static class TripleColumnItemHolder extends LifeItemHolder {

        public TripleColumnItemHolder(View itemView) {
            super(itemView);
            // 图片宽度按屏幕宽度减去边距后三等分
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).width = (ScreenUtils.getScreenWidth(BaiduWalletApplication.getApplication()) - DisplayUtils.dip2px(BaiduWalletApplication.getApplication(), 50)) / 3;
        }

    }

    public static class TwoImageItemHolder extends LifeItemHolder {
        /**
         * Assigned by bindViews during the super constructor; these fields have no initializers,
         * so Java does not reset them afterwards, and adding one such as "= null" would erase the
         * lookups.
         */
        private ImageView firstImage;
        private ImageView secondImage;

        public TwoImageItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View parent) {
            super.bindViews(parent);
            firstImage = (ImageView) parent.findViewById(R.id.img_url1);
            secondImage = (ImageView) parent.findViewById(R.id.img_url2);
        }

        @Override
        public void bind(DiscoverResponse.LifeItem item) {
            super.bind(item);
            // The two extra images use indexes 1 and 2, so at least three URLs are needed; with
            // fewer, only the first image (from super.bind) is loaded.
            if (item.img_url.length >= 3) {
                Glide.with(itemView.getContext()).load(item.img_url[1]).apply(options
                        .placeholder(R.drawable.discover_feed_article_placeholder)
                        .error(R.drawable.discover_feed_article_placeholder))
                        .into(firstImage);
                Glide.with(itemView.getContext()).load(item.img_url[2]).apply(options
                        .placeholder(R.drawable.discover_feed_article_placeholder)
                        .error(R.drawable.discover_feed_article_placeholder))
                        .into(secondImage);
            }
        }
    }

    /**
     * Binds nothing and never sets a tag, so LifeBaseCard.onClick ignores clicks on it; its name,
     * time and icon fields stay null.
     */
    public static class EmptyItemHolder extends LifeItemHolder {

        public EmptyItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View parent) {
        }

        @Override
        public void bind(DiscoverResponse.LifeItem item) {
        }

    }

}
