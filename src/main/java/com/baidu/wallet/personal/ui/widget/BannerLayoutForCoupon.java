/*
 * Shows a banner carousel sized to the display width minus the configured side margins, with a row
 * of page indicators driven by the carousel's focus callback. setConfigData stores the items and,
 * when there are any, clears this layout, inflates it anew through initView and fills the carousel
 * and indicators through refreshData. setMarginLeftAndRight has to be called before setConfigData,
 * because initView reads the margins when sizing the carousel.
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.banner.BannerBaseItemInfo;
import com.baidu.wallet.base.widget.banner.BannerFocusImageViewGroup;

/**
 * 我的优惠页 banner类
 */
public class BannerLayoutForCoupon extends RelativeLayout {

    BannerFocusImageViewGroup galleryView;

    LinearLayout indicatorLayout;

    /**
     * Items last passed to setConfigData, kept even when they are null or empty.
     */
    BannerBaseItemInfo[] bannerItems;

    private int marginLeft;

    private int marginRight;

    public BannerLayoutForCoupon(Context context) {
        super(context);
    }

    public BannerLayoutForCoupon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDataValide() {
        return bannerItems != null && bannerItems.length > 0;
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(ResUtils.layout(getContext(), "wallet_personal_banner_vip"), this);
        galleryView = (BannerFocusImageViewGroup) findViewById(ResUtils.id(getContext(),
                "wallet_banner_gallery"));
        indicatorLayout = (LinearLayout) findViewById(ResUtils.id(getContext(),
                "wallet_banner_indicators"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                galleryView.getLayoutParams();
        // Height keeps a 170:750 ratio to width; on a 1080 px display with zero margins, 1080 *
        // 170 / 750 gives 244 after integer division.
        int bannerW = DisplayUtils.getDisplayWidth(getContext()) - marginLeft - marginRight;
        int bannerH = bannerW * 170 / 750;
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(bannerW, bannerH);
        } else {
            lp.width = bannerW;
            lp.height = bannerH;
        }
        galleryView.setChildLeft(getPaddingLeft());
        galleryView.setLayoutParams(lp);
        galleryView.setChildLeft(marginLeft);
        // Selects only the indicator whose index equals the reported position; indices past the
        // number of indicators are skipped by the null check.
        galleryView.setCurrFocusImagePos(new BannerFocusImageViewGroup.CurrFocusImagePos() {

            @Override
            public void setCurrPos(int iPositon, int count) {
                for (int i = 0; i < count; i++) {
                    if (indicatorLayout.getChildAt(i) != null) {
                        indicatorLayout.getChildAt(i).setSelected(i == iPositon);
                    }
                }

            }
        });
    }

    public void setConfigData(BannerBaseItemInfo[] bannerItems) {
        this.bannerItems = bannerItems;
        if (isDataValide()) {
            removeAllViews();
            initView();
            refreshData();
        }
    }

    /**
     * 设置左右margin
     *
     */
    public void setMarginLeftAndRight(int marginLeft, int marginRight) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    /**
     * Takes effect only after a setConfigData call with items has created galleryView; earlier
     * calls are dropped.
     */
    public void setMaiDianDataKey(String maiDianDataKey) {
        if (galleryView != null) {
            galleryView.setMaiDianDataKey(maiDianDataKey);
        }
    }

    /**
     * 刷新数据
     *
     */
    public void refreshData() {
        galleryView.setFocusConfigInfo(bannerItems, "");
        int indicatorsResId = ResUtils.drawable(getContext(), "wallet_base_indicators");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 7), DisplayUtils.dip2px(getContext(),
                2));
        // With one item no indicators are added and the row is hidden; otherwise one 7 by 2 dp
        // view is added per item, with the first one selected.
        if (bannerItems.length > 1) {
            for (int i = 0; i < bannerItems.length; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(indicatorsResId);
                view.setSelected(i == 0);
                indicatorLayout.addView(view, lp);
                lp.leftMargin = DisplayUtils.dip2px(getContext(), 6);
            }
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }
}
