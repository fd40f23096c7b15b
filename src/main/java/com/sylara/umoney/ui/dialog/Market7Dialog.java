/*
 * Builds a dialog that cannot be cancelled and fills it from the response fields read through
 * mData, showing either one large value or a scrolling list of value rows. The constructor
 * inflates the layout at once. initViews then fills it: gradient backgrounds, one of two
 * ViewStubs, an optional score block, the action button and its handlers, and finally the show
 * statistics. It returns false when no list row has a detail. isValid screens the array entries
 * that initViews reads without checks, and dealCloseButton does nothing until initViews has stored
 * the close view. Most methods first offer their call to HotRunProxy through their class's static
 * hotRunRedirect field.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.market.MarketDialogResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountNavigator;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.ViewUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Market7Dialog extends MarketBaseDialog {
    /**
     * When this field is non-null and HotRunProxy.isSupport accepts a method's signature string,
     * that method hands this and its arguments to accessDispatch and returns the dispatched result
     * instead of running its own body. The nested and anonymous classes each hold a separate field
     * that works the same way.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Height of one list row in dp; initViews multiplies its pixel size by 2.2 to 3.5 to size the
     * RecyclerView.
     */
    private static int itemHeightDp = 85;

    /**
     * Inflates and sets the content view immediately, so every findViewById call made later
     * resolves against this layout.
     */
    public Market7Dialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        inflateContentView();
    }

    /**
     * Runs the base setup, then turns off cancelling, so the back key and taps outside the window
     * do not dismiss the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);

        setCancelable(false);
    }

    /**
     * Fills the inflated layout from mData and wires its click handlers. It returns false when the
     * list branch finds no row with a detail, and in that case the later setup and statistics are
     * skipped.
     */
    @Override
    protected boolean initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initViews:()Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("initViews:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
        }

        // Screen height in dp, used below to pick the list height; anything under 650 dp counts as
        // a short screen.
        int displayHeightDp = DisplayUtils.px2dip(getContext(), DisplayUtils.getDisplayHeight(getContext()));

        final ImageView logoView = (ImageView) findViewById(R.id.dialog_logo);
        // The top image loads asynchronously, and the logo view is shown and filled only once
        // Glide delivers a non-null drawable, so a failed load leaves the layout's own visibility
        // unchanged.
        if (!TextUtils.isEmpty(mData.group_top_img)) {
            Glide.with(getContext()).load(mData.group_top_img).into(new SimpleTarget() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onResourceReady(@NonNull Object obj, @Nullable Transition transition) {
                    showDrawable((Drawable) obj, transition);
                }

                public void showDrawable(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", new Object[]{this, drawable, transition}, hotRunRedirect);
                    } else if (drawable != null) {
                        logoView.setVisibility(View.VISIBLE);
                        logoView.setImageDrawable(drawable);
                    }
                }
            });
        }

        // The top gradient uses the first two entries of group_top_background. An unparsable color
        // makes Color.parseColor throw, and that case falls back to the fixed pair, as does a
        // missing or shorter array.
        GradientDrawable bgDrawable = (GradientDrawable) findViewById(R.id.blue_bg).getBackground();
        if (mData.group_top_background != null && mData.group_top_background.length >= 2) {
            try {
                bgDrawable.setColors(new int[]{
                        Color.parseColor(mData.group_top_background[0]),
                        Color.parseColor(mData.group_top_background[1])});
            } catch (Exception e) {
                bgDrawable.setColors(new int[]{
                        Color.parseColor("#4678dc"),
                        Color.parseColor("#2c4b9d")});
            }
        } else {
            bgDrawable.setColors(new int[]{
                    Color.parseColor("#4678dc"),
                    Color.parseColor("#2c4b9d")});
        }

        // Only one of the two stubs is inflated; the other is set GONE so it never takes space.
        ViewStub riseLimitViewStub = (ViewStub) findViewById(R.id.rise_limit_or_reduce_rate);
        ViewStub taskViewStub = (ViewStub) findViewById(R.id.xiaomanfen_task_content);

        // A single item with no group name uses the large single-value layout. When isValid holds,
        // group_content has at least one entry, so index 0 exists, and a lone item has a name and
        // a detail.
        if (mData.group_content.length <= 1 && TextUtils.isEmpty(mData.group_name)) {
            taskViewStub.setVisibility(View.GONE);
            View conten = riseLimitViewStub.inflate();

            TextView titleView = (TextView) conten.findViewById(R.id.rise_limit_or_reduce_rate_title);
            TextView nowValueView = (TextView) conten.findViewById(R.id.rise_limit_or_reduce_rate_now);
            TextView beforeValueView = (TextView) conten.findViewById(R.id.rise_limit_or_reduce_rate_before);
            titleView.setText(mData.group_content[0].name);
            setValueText(nowValueView, mData.group_content[0].detail);
            // An empty desc hides the line with INVISIBLE, so the line keeps its space and the
            // block's height does not change.
            if (TextUtils.isEmpty(mData.group_content[0].desc)) {
                beforeValueView.setVisibility(View.INVISIBLE);
            } else {
                LifeTextUtils.applyMarkupSpans(beforeValueView, mData.group_content[0].desc,
                        true, 0, "", true, true);
            }
        } else {
            riseLimitViewStub.setVisibility(View.GONE);
            View conten = taskViewStub.inflate();

            final ImageView imageView = (ImageView) conten.findViewById(R.id.xiaomanfen_img);
            TextView titleName = (TextView) conten.findViewById(R.id.title_name);

            // reset
            boolean showTitle = false;
            // The group image stays GONE until its load succeeds, but showTitle is set as soon as
            // a URL exists, even if that load later fails.
            imageView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mData.group_img)) {
                Glide.with(getContext()).load(mData.group_img).into(new SimpleTarget() {

                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onResourceReady(@NonNull Object obj, @Nullable Transition transition) {
                        showDrawable((Drawable) obj, transition);
                    }

                    public void showDrawable(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", new Object[]{this, drawable, transition}, hotRunRedirect);
                        } else if (drawable != null) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
                showTitle = true;
            }

            // A group name also keeps the title area. With neither an image URL nor a name, the
            // title container and the divider line are hidden below.
            if (TextUtils.isEmpty(mData.group_name)) {
                titleName.setVisibility(View.GONE);
            } else {
                titleName.setVisibility(View.VISIBLE);
                titleName.setText(mData.group_name);
                showTitle = true;
            }

            if (!showTitle) {
                conten.findViewById(R.id.title_container).setVisibility(View.GONE);
                conten.findViewById(R.id.divide_line).setVisibility(View.GONE);
            }

            RecyclerView recyclerView = (RecyclerView) conten.findViewById(R.id.task_recyclerview);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

            // 超过两项改变高度
            if (mData.group_content.length > 2) {
                // Only lists of three or more rows get a fixed height. With a title, 2.2 or 2.5
                // rows are shown depending on screen height. Without a title the height changes
                // only for four or more rows, to 3.2 or 3.5 rows, so exactly three untitled rows
                // keep the layout's own height. Each fixed height also adds 13 dp of bottom
                // padding.
                if (showTitle) {
                    if (displayHeightDp < 650) {
                        // For example, if 85 dp converts to 255 px, a short screen gets (int)(255
                        // × 2.2) = 561 px and a taller one (int)(255 × 2.5) = 637 px.
                        params.height = (int) (DisplayUtils.dip2px(getContext(), itemHeightDp) * 2.2);
                    } else {
                        params.height = (int) (DisplayUtils.dip2px(getContext(), itemHeightDp) * 2.5);
                    }
                    recyclerView.setPadding(0, 0, 0, DisplayUtils.dip2px(getContext(), 13.0f));
                } else {
                    if (mData.group_content.length > 3) {
                        if (displayHeightDp < 650) {
                            params.height = (int) (DisplayUtils.dip2px(getContext(), itemHeightDp) * 3.2);
                        } else {
                            params.height = (int) (DisplayUtils.dip2px(getContext(), itemHeightDp) * 3.5);
                        }
                        recyclerView.setPadding(0, 0, 0, DisplayUtils.dip2px(getContext(), 13.0f));
                    }
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Rows with an empty detail are dropped before binding, keeping the array order, so
            // the adapter never passes an empty value to setValueText.
            ArrayList<MarketDialogResponse.T7ItemDesc> item = new ArrayList<>();
            for (MarketDialogResponse.T7ItemDesc itemDesc : mData.group_content) {
                if (!TextUtils.isEmpty(itemDesc.detail)) {
                    item.add(itemDesc);
                }
            }
            // When every detail is empty the method stops here and reports false. The bottom
            // background, score block, button, close view and show statistics are then never set
            // up, and dealCloseButton later returns early because close stays unset.
            if (item.size() == 0) {
                return false;
            }

            ItemAdapter adapter = new ItemAdapter(item);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(new OnItemClickListener() {

                static HotRunRedirect hotRunRedirect;

                /**
                 * 点击item跳转页面，埋点统计
                 * 消失弹窗
                 */
                @Override
                public void onItemClick(View view, int position) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/View;I)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(Landroid/view/View;I)V", new Object[]{this, view, new Integer(position)}, hotRunRedirect);
                        return;
                    }
                    // Every row opens the first button's destination, whatever its position, and
                    // reports the group-level mData.stat rather than the button's own stat. There
                    // is no fast double-click check on this path.
                    AccountNavigator.dispatchDefault(getContext(), mData.group_buttons[0].type, mData.group_buttons[0].link_addr);
                    WalletStatUtils.onDiscoverClose(mData.stat);
                    SensorsStatUtils.trackClickDiscover(mData.stat);
                    dismissOnly();
                }
            });
        }

        // The bottom gradient uses the first two entries of group_bottom_background and falls back
        // to plain white on a parse failure or a shorter or missing array.
        GradientDrawable detailBgDrawable = (GradientDrawable) findViewById(R.id.bottom_container).getBackground();
        if (mData.group_bottom_background != null && mData.group_bottom_background.length >= 2) {
            try {
                detailBgDrawable.setColors(new int[]{
                        Color.parseColor(mData.group_bottom_background[0]),
                        Color.parseColor(mData.group_bottom_background[1])});
            } catch (Exception e) {
                detailBgDrawable.setColors(new int[]{
                        Color.WHITE,
                        Color.WHITE});
            }
        } else {
            detailBgDrawable.setColors(new int[]{
                    Color.WHITE,
                    Color.WHITE});
        }

        /**
         * 上方数据
         */
        TextView xiaomanfenDesc = (TextView) findViewById(R.id.xiaomanfen_desc);
        View xiaomanfenView = findViewById(R.id.xiaomanfen_value);
        TextView riseLimitOrReduceRateDesc = (TextView) findViewById(R.id.rise_limit_or_reduce_rate_desc);
        // The score block is used only when credit_score has a non-empty desc. Otherwise
        // group_desc moves to the rise-limit description line and both score views are hidden.
        if (mData.credit_score != null && !TextUtils.isEmpty(mData.credit_score.desc)) {
            // xiaomanfen
            riseLimitOrReduceRateDesc.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mData.group_desc)) {
                xiaomanfenDesc.setVisibility(View.GONE);
            } else {
                LifeTextUtils.applyMarkupSpans(xiaomanfenDesc, mData.group_desc,
                        true, 0, "", true, true);
            }

            // The score badge takes a single solid color from credit_score.background, with the
            // fixed fallback when the value is empty or unparsable.
            GradientDrawable drawable = (GradientDrawable) xiaomanfenView.getBackground();
            if (!TextUtils.isEmpty(mData.credit_score.background)) {
                try {
                    drawable.setColor(Color.parseColor(mData.credit_score.background));
                } catch (Exception e) {
                    drawable.setColor(Color.parseColor("#EFE7CD"));
                }
            } else {
                drawable.setColor(Color.parseColor("#EFE7CD"));
            }

            LifeTextUtils.applyMarkupSpans((TextView) findViewById(R.id.xiaomanfen_content),
                    mData.credit_score.desc, true, 0, "", true, true);

            // The score icon is set GONE first and revealed only by a successful load, so a
            // missing or failed icon leaves no empty slot.
            final ImageView logoTagView = (ImageView) findViewById(R.id.xiaomanfen_logo);
            logoTagView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mData.credit_score.icon)) {
                Glide.with(getContext()).load(mData.credit_score.icon).into(new SimpleTarget() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onResourceReady(@NonNull Object obj, @Nullable Transition transition) {
                        showDrawable((Drawable) obj, transition);
                    }

                    public void showDrawable(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:(Landroid/graphics/drawable/Drawable;Lcom/bumptech/glide/request/transition/Transition;)V", new Object[]{this, drawable, transition}, hotRunRedirect);
                            return;
                        }
                        if (drawable == null) {
                            return;
                        }
                        logoTagView.setVisibility(View.VISIBLE);
                        logoTagView.setImageDrawable(drawable);
                    }
                });
            }
        } else {
            xiaomanfenDesc.setVisibility(View.GONE);
            xiaomanfenView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mData.group_desc)) {
                riseLimitOrReduceRateDesc.setVisibility(View.GONE);
            } else {
                LifeTextUtils.applyMarkupSpans(riseLimitOrReduceRateDesc, mData.group_desc,
                        true, 0, "", true, true);
            }
        }

        /**
         * 按钮
         */
        Button button = (Button) findViewById(R.id.dialog7_btn);
        ViewUtils.applyPressEffect(button);

        // The stroke color comes from the #…# segment of the button name. For example, a name
        // containing "#FFB786#" yields "#FFB786". A name without two '#' characters gives an empty
        // string and the fixed fallback stroke of 0.5 dp.
        String hashColor = extractHashColor(mData.group_buttons[0].name);
        GradientDrawable drawable = (GradientDrawable) button.getBackground();
        if (!TextUtils.isEmpty(hashColor)) {
            try {
                drawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), Color.parseColor(hashColor));
            } catch (Exception e) {
                drawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), Color.parseColor("#3668cd"));
            }
        } else {
            drawable.setStroke(DisplayUtils.dip2px(getContext(), 0.5f), Color.parseColor("#3668cd"));
        }

        // Stored in the inherited field here because dealCloseButton returns early while it is
        // null.
        close = findViewById(R.id.close);

        LifeTextUtils.applyMarkupSpans(button, mData.group_buttons[0].name,
                true, 0, "", true, true);
        button.setOnClickListener(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(final View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                } else if (!CheckUtils.isFastDoubleClick()) {
                    AccountNavigator.dispatchDefault(getContext(), mData.group_buttons[0].type, mData.group_buttons[0].link_addr);
                    WalletStatUtils.onDiscoverClose(mData.group_buttons[0].stat);
                    SensorsStatUtils.trackClickDiscover(mData.group_buttons[0].stat);
                    dismissOnly();
                }
            }
        });

        // Taps on the content view that no child consumes act like a row tap: they open the first
        // button's destination, report the group-level stat, then call dismissOnly.
        findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                    return;
                }

                AccountNavigator.dispatchDefault(getContext(), mData.group_buttons[0].type, mData.group_buttons[0].link_addr);
                WalletStatUtils.onDiscoverClose(mData.stat);
                SensorsStatUtils.trackClickDiscover(mData.stat);
                dismissOnly();
            }
        });

        // The show statistics are sent only after the whole layout is set up; the early false
        // return skips them.
        WalletStatUtils.onDiscoverShow(mData.stat);
        SensorsStatUtils.trackShowDiscover(mData.stat);

        return true;
    }

    /**
     * Shows the close view only when group_type is exactly "0"; any other value, including null,
     * hides it. It needs initViews to have run, since it returns without effect while close or
     * mData is null.
     */
    @Override
    public void dealCloseButton() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dealCloseButton:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dealCloseButton:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (close == null || mData == null) {
            return;
        }

        if ("0".equals(mData.group_type)) {
            ViewUtils.applyPressEffect(close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                    } else if (!CheckUtils.isFastDoubleClick()) {
                        close();
                    }
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with a null parent, so the root's XML layout params are not resolved against a
     * parent. The inflated root is kept in the inherited mRootView field.
     */
    private void inflateContentView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_7, null);
        setContentView(mRootView);
    }

    /**
     * Rejects data that initViews would index without checks. It needs at least one content item,
     * a name and detail on that item when it is the only one, and a first button with a name,
     * link_addr and type. With two or more items their fields are not checked here; the list
     * branch filters out empty details later.
     */
    @Override
    public boolean isValid() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
        }
        if (mData == null
                || mData.group_content == null
                || mData.group_content.length <= 0) {
            return false;
        }

        if (mData.group_content.length == 1) {
            if (TextUtils.isEmpty(mData.group_content[0].name) ||
                    TextUtils.isEmpty(mData.group_content[0].detail)) {
                return false;
            }
        }

        return mData.group_buttons != null
                && mData.group_buttons.length > 0
                && !TextUtils.isEmpty(mData.group_buttons[0].name)
                && !TextUtils.isEmpty(mData.group_buttons[0].link_addr)
                && !TextUtils.isEmpty(mData.group_buttons[0].type);
    }

    /**
     * Text must be non-null. A leading ¥ or a trailing % gets an absolute size of 24 dp on that
     * one character only; for example, "¥500" spans index 0 to 1 and "12.5%" spans 4 to 5. The ¥
     * test wins when both apply, and every branch sets the regular typeface.
     */
    private void setValueText(final TextView textView, final String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/widget/TextView;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/widget/TextView;Ljava/lang/String;)V", new Object[]{this, textView, text}, hotRunRedirect);
            return;
        }
        // 针对金额或百分比大于默认值的处理 ¥ %
        if (text.startsWith("¥")) {
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 24.0f)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText);
            LifeTextUtils.setRegularTypeface(textView, true);
        } else if (text.endsWith("%")) {
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 24.0f))
                    , spanText.length() - 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanText);
            LifeTextUtils.setRegularTypeface(textView, true);
        } else {
            textView.setText(text);
            LifeTextUtils.setRegularTypeface(textView, true);
        }
    }

    /**
     * 理解为提取#FFB786#背景色中的 FFB786 并且加上#
     */
    private String extractHashColor(String url) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("a:(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, url}, hotRunRedirect);
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Takes the first '#' and the next one after it; the result keeps the opening '#' and
        // drops the closing one. For example, "a#FFB786#b" gives firstIndex 1, lastIndex 8 and
        // "#FFB786". With fewer than two '#' characters lastIndex is -1, and the check returns an
        // empty string.
        int firstIndex = url.indexOf("#");
        int lastIndex = url.indexOf("#", firstIndex + 1);

        if (firstIndex < 0 || lastIndex <= firstIndex) {
            return "";
        }

        return url.substring(firstIndex, lastIndex);
    }

    /**
     * Binds the filtered rows and keeps the given list reference as is. Each row's click goes
     * through this adapter, which reads the position from the view tag and forwards it to the
     * listener.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {
        static HotRunRedirect hotRunRedirect;

        private List<MarketDialogResponse.T7ItemDesc> items;

        private OnItemClickListener listener;

        public ItemAdapter(List<MarketDialogResponse.T7ItemDesc> item) {
            items = item;
        }

        public void setClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/ui/dialog/Market7Dialog$b;", hotRunRedirect)) {
                return (ItemViewHolder) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/ui/dialog/Market7Dialog$b;", new Object[]{this, parent, new Integer(viewType)}, hotRunRedirect);
            }
            // Rows are inflated against the parent with attachToRoot false, so their XML layout
            // params apply and the RecyclerView attaches them itself; the adapter is set as each
            // row's click listener.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_layout_market_7_item, parent, false);
            itemView.setOnClickListener(this);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/ui/dialog/Market7Dialog$b;I)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/ui/dialog/Market7Dialog$b;I)V", new Object[]{this, holder, new Integer(position)}, hotRunRedirect);
                return;
            }
            // The bound position is stored as the tag so onClick can map a tapped view back to its
            // row; each rebind of a recycled view overwrites the tag.
            holder.itemView.setTag(position);

            // An empty name keeps the title's space with INVISIBLE, while an empty desc_value
            // removes the old-value line entirely with GONE.
            if (TextUtils.isEmpty(items.get(position).name)) {
                holder.titleView.setVisibility(View.INVISIBLE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(items.get(position).name);
            }
            setValueText(holder.nowValueView, items.get(position).detail);

            if (TextUtils.isEmpty(items.get(position).desc_value)) {
                holder.beforeValueView.setVisibility(View.GONE);
            } else {
                LifeTextUtils.applyMarkupSpans(holder.beforeValueView, items.get(position).desc_value,
                        true, 0, "", true, true);
            }
        }

        @Override
        public int getItemCount() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("a:()I", new Object[]{this}, hotRunRedirect)).intValue();
            }
            return items.size();
        }

        @Override
        public void onClick(final View v) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            } else if (listener != null) {
                // The tag is the Integer set in onBindViewHolder; taps are ignored while no
                // listener has been set.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    /**
     * Callback that ItemAdapter.onClick invokes with the tapped row view and its bound position.
     */
    interface OnItemClickListener {
        HotRunRedirect hotRunRedirect = null;

        void onItemClick(final View view, final int position);
    }

    /**
     * Looks up the three row text views once per inflated row, so binding needs no findViewById
     * calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        static HotRunRedirect hotRunRedirect;
        public TextView titleView;
        public TextView nowValueView;
        public TextView beforeValueView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            nowValueView = (TextView) itemView.findViewById(R.id.now_value);
            beforeValueView = (TextView) itemView.findViewById(R.id.before_value);
        }
    }
}
