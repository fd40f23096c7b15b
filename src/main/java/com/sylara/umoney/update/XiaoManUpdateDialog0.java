/*
 * First update dialog layout: a background image, a launch button coloured from the response, and
 * a list whose first row shows the title and whose other rows show the pipe-separated desc
 * entries. buildRootView inflates the layout. fillViews, called from the base init, looks up the
 * views, loads the image with Glide, colours the button, attaches DescAdapter and marks the views
 * valid. DescAdapter reads mData from the enclosing dialog for the header row and its own items
 * array for the rest, with DescViewHolder writing each string into one TextView.
 */
package com.sylara.umoney.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LogUtil;
import unnamed.UpdateManager;

public class XiaoManUpdateDialog0 extends XiaoManUpdateBaseDialog implements View.OnClickListener {
    static HotRunRedirect hotRunRedirect;

    /**
     * Assigned in fillViews, which runs inside the base constructor.
     */
    private ImageView bgImage;

    public XiaoManUpdateDialog0(Context context, XiaoManUpdateResponse data, UpdateManager updateManager) {
        super(context, data, updateManager);
    }

    @Override
    protected View buildRootView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("buildRootView:()Landroid/view/View;", hotRunRedirect)) {
            return (View) HotRunProxy.accessDispatch("buildRootView:()Landroid/view/View;", new Object[]{this},
                    hotRunRedirect);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the base init attaches it through setContentView.
        return inflater.inflate(R.layout.dialog_layout_update_0, null);
    }

    @Override
    protected void fillViews(XiaoManUpdateResponse data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("fillViews:(Lcom/sylara/umoney/update/XiaoManUpdateResponse;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("fillViews:(Lcom/sylara/umoney/update/XiaoManUpdateResponse;)V",
                    new Object[]{this, data}, hotRunRedirect);
            return;
        }

        bgImage = (ImageView) this.findViewById(R.id.bg_img);
        try {
            // Any exception from starting the load is logged and swallowed, so image trouble never
            // stops the button and list from being set up.
            Glide.with(mContext).load(data.bg_img)
                    .apply(new RequestOptions().placeholder(R.drawable.update_tpl1).error(R.drawable.update_tpl1)).into(bgImage);
        } catch (Exception e) {
            LogUtil.logError("You cannot start a load for a destroyed activity");
        }
        // close and lanucher must both be set here, because the base init attaches listeners to
        // them right after.
        close = (ImageView) this.findViewById(R.id.close);

        lanucher = (Button) this.findViewById(R.id.button);
        lanucher.setText(data.button);
        // The cast expects the layout's button background to be a GradientDrawable; its fill
        // colour is changed in place.
        GradientDrawable drawable = (GradientDrawable) lanucher.getBackground();
        int bgColor = mContext.getResources().getColor(R.color.bd_wallet_blue);
        // The fallback is the bd_wallet_blue resource. A value that Color.parseColor rejects, such
        // as "#12345", is logged and the fallback stays.
        if (!TextUtils.isEmpty(mData.button_color)) {
            try {
                bgColor = Color.parseColor(mData.button_color);
            } catch (Exception e) {
                LogUtil.logWarning("Color parse error");
            }
        }
        drawable.setColor(bgColor);
        lanucher.setBackgroundDrawable(drawable);

        RecyclerView desc = (RecyclerView) this.findViewById(R.id.desc);
        desc.setLayoutManager(new LinearLayoutManager(mContext));
        if (!TextUtils.isEmpty(data.desc)) {
            // split takes a regex, so the pipe is escaped; "a|b|c" gives three rows below the
            // header. With an empty desc no adapter is set, and the list shows nothing.
            desc.setAdapter(new DescAdapter(data.desc.split("\\|")));
        }
        // Set last, after every view that the base init and onClick need has been assigned.
        isInitViewValid = true;
    }

    /**
     * These values also serve as positions: row 0 is always the header.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    class DescAdapter extends RecyclerView.Adapter<DescViewHolder> {
        static HotRunRedirect hotRunRedirect;
        /**
         * Built from the dialog's mContext when the adapter is created, which is after init has
         * set it.
         */
        LayoutInflater inflater = LayoutInflater.from(mContext);
        private String items[];

        public DescAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/update/XiaoManUpdateDialog0$b;",
                    hotRunRedirect)) {
                return (DescViewHolder) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/update/XiaoManUpdateDialog0$b;",
                        new Object[]{this, parent, new Integer(viewType)}, hotRunRedirect);
            }
            // The header and the entries use different row layouts; both must contain tv_content.
            if (viewType == TYPE_HEADER) {
                return new DescViewHolder(inflater.inflate(R.layout.dialog_layout_update_0_item_header,
                        parent, false));
            }
            return new DescViewHolder(inflater.inflate(R.layout.dialog_layout_update_0_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(DescViewHolder holder, int position) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/update/XiaoManUpdateDialog0$b;I)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/update/XiaoManUpdateDialog0$b;I)V",
                        new Object[]{this, holder, new Integer(position)}, hotRunRedirect);
                return;
            }
            // Position 0 binds the title, and position p > 0 binds items[p - 1]. With three items,
            // positions 1 to 3 map to indices 0 to 2.
            if (position == TYPE_HEADER) {
                holder.bindText(mData.title);
            } else {
                // The position <= items.length check keeps p - 1 inside the array.
                if (items != null && position <= items.length) {
                    holder.bindText(items[position - 1]);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: three items give four rows. fillViews always passes a
            // split result, so items is non-null here.
            return items.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first position gets the header type; every other row uses the item layout.
            if (position == TYPE_HEADER) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }
    }

    static class DescViewHolder extends RecyclerView.ViewHolder {
        static HotRunRedirect hotRunRedirect;

        TextView contentText;

        public DescViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused for each bind.
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }

        private void bindText(String text) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Ljava/lang/String;)V", new Object[]{this, text}, hotRunRedirect);
                return;
            }
            contentText.setText(text);
        }
    }


    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // The click routing for close and the launch button lives in the base onClick.
        super.onClick(v);
    }
}
