// Stand-in for the wallet SDK banner gallery (outside code): pages through banner pictures, tells the focused page.
package com.baidu.wallet.base.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.api.BaiduWalletDelegate;

public class BannerFocusImageViewGroup extends ViewPager {
    private BannerBaseItemInfo[] mItems = new BannerBaseItemInfo[0];
    private CurrFocusImagePos mPosListener;

    public interface CurrFocusImagePos {
        void setCurrPos(int position, int count);
    }

    public BannerFocusImageViewGroup(Context context) {
        this(context, null);
    }

    public BannerFocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPosListener != null) {
                    mPosListener.setCurrPos(position, mItems.length);
                }
            }
        });
    }

    public void setChildLeft(int left) {
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setCurrFocusImagePos(CurrFocusImagePos listener) {
        mPosListener = listener;
    }

    /** The statistics key of the banner clicks (statistics are a stand-in). */
    public void setMaiDianDataKey(String key) {
    }

    public void setFocusConfigInfo(BannerBaseItemInfo[] items, String tag) {
        mItems = items == null ? new BannerBaseItemInfo[0] : items;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerBaseItemInfo item = mItems[position];
                NetImageView iv = new NetImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageUrl(item.logo);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiduWalletDelegate.getInstance().openH5Module(v.getContext(), item.link_addr, true);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
    }
}
