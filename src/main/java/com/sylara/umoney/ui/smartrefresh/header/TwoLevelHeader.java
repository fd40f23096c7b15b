/*
 * Pull-down header for a SmartRefreshLayout that adds a second level: a full content view, built
 * from a life-service card, slides in when the user pulls past a fixed trigger height or taps a
 * banner. The layout drives it through the RefreshHeader callbacks. onInitialized may first reveal
 * a banner for a few seconds. onPulling and onReleasing move the content view with the spinner and
 * switch states by offset, and onStateChanged updates the hint views and opens the second level on
 * TwoLevel. Once the level is open, a tap on the poster or a three-second timer dispatches the
 * card's first item, and a task posted one second later closes the level through the kernel;
 * banner show counts are kept in app preferences per card group.
 */
package com.sylara.umoney.ui.smartrefresh.header;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;
import com.sylara.umoney.ui.smartrefresh.constant.SpinnerStyle;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import unnamed.AppPreferences;
import unnamed.LifeTextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import unnamed.RefreshHeader;
import unnamed.RefreshKernel;
import unnamed.SensorsStatUtils;
import unnamed.ViewParams;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader, View.OnClickListener {

    /**
     * Pull distance in pixels, read from a dimension resource; it is the numerator of the trigger
     * rate in resetLayoutConfig and the lower bound onPulling uses to fall back from
     * ReleaseToTwoLevel to ReleaseToRefresh.
     */
    private static final float refreshHeight = BaiduWalletApplication.getApplication().getResources().
            getDimension(R.dimen.refresh_two_level_refresh_height);
    /**
     * Banner height in pixels. It is the layout's move offset while the banner shows, the target
     * of the banner animation, and an extra amount subtracted from every content view translation
     * in moveContent.
     */
    private static final float bannerHeight = BaiduWalletApplication.getApplication().getResources().
            getDimension(R.dimen.refresh_two_level_banner_height);
    /**
     * Pull offset of 180dp, converted to pixels; at or beyond it a ReleaseToRefresh pull is
     * promoted to ReleaseToTwoLevel.
     */
    private static final float twoLevelTriggerHeight = DisplayUtils.dip2px(BaiduWalletApplication.getApplication(), 180);
    /**
     * Wait after a poster navigation starts before dismissTask closes the second level.
     */
    private static final long DELAY_MS = 1000L;
    private CountDownTimer bannerTimer;
    private CountDownTimer autoEnterTimer;
    private Animation arrowAnimation = new RotateAnimation(0, 180, Animation
            .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private ImageView bannerImage;
    private ImageView image;
    private TextView descText;
    private ImageView arrowIcon;

    private ValueAnimator openAnimator;
    private ValueAnimator bannerAnimator;
    private Handler handler = new Handler();
    private RefreshHeader.PullListener pullListener;
    private View contentView;
    private RefreshKernel kernel;

    private SmartRefreshLayout refreshLayout;
    private RefreshState state;
    /**
     * One-shot gate. startBannerShow clears it on its first call, so later calls, such as the one
     * made on the None state, never reveal the banner again.
     */
    private boolean bannerEnabled = true;
    private boolean showBanner;
    private boolean bannerShowing;
    /**
     * Set when the banner animation starts. While true, the pull and release hints show the banner
     * text. It is cleared when a release brings the offset back to zero or the state becomes None.
     */
    private boolean bannerExpanded;
    private Runnable dismissTask;
    private LifeServiceResponse.LifeCard lifeCard;

    public TwoLevelHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TwoLevelHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    /**
     * Only constructor that supplies the card. bindData has to run before initViews, because
     * initViews reads lifeCard and the content view's image when it starts the image loads.
     */
    public TwoLevelHeader(@NonNull Context context, boolean showBanner, View contentView, LifeServiceResponse.LifeCard data) {
        super(context);
        this.showBanner = showBanner;
        bindData(contentView, data);
        initViews(context, null);
    }

    /**
     * Caches the card and wires the second-level content view. Its image carries the card's first
     * list item as a tag for onClick, and its exit button closes the level. The card's list must
     * hold at least one element, since index 0 is read unguarded.
     */
    private void bindData(View contentView, LifeServiceResponse.LifeCard lifeCard) {
        this.lifeCard = lifeCard;
        this.contentView = contentView;
        image = contentView.findViewById(R.id.image);
        image.setTag(this.lifeCard.list[0]);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops an opening animation that is still running so it does not keep moving the
                // spinner after navigation has begun.
                if (openAnimator != null) {
                    openAnimator.cancel();
                }
                WalletStatUtils.onLifeClickWithExtra(lifeCard.list[0].stat, "点击");
                SensorsStatUtils.trackClickLifeWithExtra(lifeCard.list[0].stat, "点击");
                TwoLevelHeader.this.onClick(image);
                // Closes the level one second after the tap starts navigation.
                handler.postDelayed(dismissTask, DELAY_MS);
            }
        });
        // Parks the content view one full measured height above its place so it starts out of
        // sight.
        contentView.setTranslationY(-contentView.getMeasuredHeight());
        LifeTextUtils.setVisibility(contentView, View.VISIBLE);
        contentView.findViewById(R.id.btn_exit).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeTwoLevel();
                    }
                });
    }

    public LifeServiceResponse.LifeCard getData() {
        return lifeCard;
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflates the header layout into this view. The ids below are looked up in it, so
        // bannerImage is the header's own image, not the content view's image that bindData wired.
        LayoutInflater.from(context).inflate(R.layout.refresh_two_level, this, true);
        arrowAnimation.setRepeatMode(Animation.RESTART);

        bannerImage = findViewById(R.id.image);

        arrowIcon = findViewById(R.id.icon);
        descText = findViewById(R.id.desc);
        // The banner falls back to white, and the poster to transparent, while loading or on
        // error.
        Glide.with(getContext()).load(lifeCard.banner).apply(new RequestOptions()
                .placeholder(R.color.white)
                .error(R.color.white))
                .into(bannerImage);
        Glide.with(getContext()).load(lifeCard.list[0].poster).apply(new RequestOptions()
                .placeholder(R.color.transparent)
                .error(R.color.transparent))
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        applyPoster((Drawable) resource, transition);
                    }

                    // Scales the poster to the view width and aligns it to the bottom of the content view
                    public void applyPoster(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Matrix matrix = image.getImageMatrix();
                        float scale = (float) image.getWidth() / resource.getIntrinsicWidth();
                        matrix.setScale(scale, scale);
                        // Example: a 1080px wide view and a 540px wide poster give a scale of 2.
                        // With an 800px poster height and a 1920px content view, the translation
                        // is 1920 - 1600 = 320px, which puts the poster's bottom at the content
                        // view's bottom.
                        float v = contentView.getHeight() - resource.getIntrinsicHeight() * scale;
                        matrix.postTranslate(0, v);
                        image.setImageMatrix(matrix);
                        image.setImageDrawable(resource);
                    }
                });
        // Shared by the poster tap and the auto-enter timer, and removed from the handler in
        // onDestroy.
        dismissTask = new Runnable() {
            @Override
            public void run() {
                closeTwoLevel();
            }
        };
        // Started when the open animation ends. If closeTwoLevel does not cancel it within three
        // seconds, it enters the first item as if the poster were tapped, logged as an automatic
        // entry; its 500ms ticks do nothing.
        autoEnterTimer = new CountDownTimer(3000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (openAnimator != null) {
                    openAnimator.cancel();
                }
                WalletStatUtils.onLifeClickWithExtra(lifeCard.list[0].stat, "自动进入");
                SensorsStatUtils.trackClickLifeWithExtra(lifeCard.list[0].stat, "自动进入");
                TwoLevelHeader.this.onClick(image);
                handler.postDelayed(dismissTask, DELAY_MS);
            }
        };
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        this.kernel = kernel;
        refreshLayout = (SmartRefreshLayout) kernel.getRefreshLayout();
        startBannerShow();
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // Drags are ignored once the second level is open.
        if (state == RefreshState.TwoLevel) {
            return;
        }
        moveContent(offset);
        LifeTextUtils.setVisibility(contentView, View.VISIBLE);
        // Any drag ends the banner: its timeout and animation stop, and tapping the banner no
        // longer opens the level.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerImage.setOnClickListener(null);
        }
        if (bannerAnimator != null) {
            bannerAnimator.cancel();
        }
        // State follows the offset. In ReleaseToTwoLevel, dragging back to an offset between
        // refreshHeight and the trigger height returns to ReleaseToRefresh, unless the banner is
        // expanded. In any other state with the banner expanded, an offset under the trigger
        // height resets to PullDownToRefresh.
        if (state == RefreshState.ReleaseToTwoLevel) {
            if (offset < twoLevelTriggerHeight && offset > refreshHeight && !bannerExpanded) {
                kernel.setState(RefreshState.ReleaseToRefresh);
            }
        } else if (bannerExpanded && offset < twoLevelTriggerHeight) {
            kernel.setState(RefreshState.PullDownToRefresh);
        }

        // Reaching the trigger height from ReleaseToRefresh arms the second level.
        if (state == RefreshState.ReleaseToRefresh && offset >= twoLevelTriggerHeight) {
            kernel.setState(RefreshState.ReleaseToTwoLevel);
        }
        if (pullListener != null) {
            pullListener.onPull(offset);
        }
    }

    @Override
    public void onReleased(ViewParams viewParams, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull ViewParams viewParams, int height, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        // Follows the spinner while it springs back after release. Reaching zero marks the banner
        // collapsed, so the next pull shows the normal hints.
        if (state == RefreshState.TwoLevel) {
            return;
        }
        if (bannerExpanded && offset <= 0) {
            bannerExpanded = false;
        }
        moveContent(offset);
        if (pullListener != null) {
            pullListener.onPull(offset);
        }
    }

    @Override
    public int onFinish(@NonNull ViewParams viewParams, boolean success) {
        return 0;
    }

    @Override
    public void onStateChanged(ViewParams viewParams, RefreshState oldState, RefreshState newState) {
        // Records the state that onPulling and onReleasing read, then updates the hint views for
        // it.
        state = newState;
        switch (newState) {
            case PullDownToRefresh:
                bannerShowing = false;
                showPullArrow();
                break;
            case ReleaseToRefresh:
                showReleaseArrow();
                break;
            case ReleaseToTwoLevel:
                showReleaseToTwoLevelHint();
                break;
            case Refreshing:
                showRefreshingAnimation();
                break;
            case TwoLevel:
                WalletStatUtils.onLifeClickWithExtra(lifeCard.stat, "下拉");
                SensorsStatUtils.trackClickLifeWithExtra(lifeCard.stat, "下拉`");
                openTwoLevel();
                break;
            // Back at rest: clears the banner flags and the layout's move offset, restores the
            // pull hint and hides the content view. The startBannerShow call here does nothing
            // after its first call.
            case None:
                bannerShowing = false;
                bannerExpanded = false;
                refreshLayout.setMoveOffset(0);
                showPullArrow();
                startBannerShow();
                LifeTextUtils.setVisibility(contentView, View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void showPullArrow() {
        // Shows the banner text in place of the pull text while the banner is expanded.
        if (bannerExpanded) {
            showBannerHint();
        } else {
            arrowIcon.clearAnimation();
            descText.setText(getResources().getString(R.string.refresh_two_level_1));
            arrowIcon.setImageResource(R.drawable.refresh_arrow);
            arrowIcon.setVisibility(VISIBLE);
            descText.setVisibility(VISIBLE);
        }
    }

    private void showReleaseArrow() {
        if (bannerExpanded) {
            showBannerHint();
        } else {
            arrowIcon.clearAnimation();
            arrowIcon.setImageResource(R.drawable.refresh_arrow);
            descText.setText(getResources().getString(R.string.refresh_two_level_2));
            arrowIcon.setVisibility(VISIBLE);
            descText.setVisibility(VISIBLE);
        }
        // Reports a discover show to both stat services each time the release state is entered,
        // whichever hint is shown.
        WalletStatUtils.onDiscoverShow(lifeCard.stat);
        SensorsStatUtils.trackShowDiscover(lifeCard.stat);
    }

    private void showReleaseToTwoLevelHint() {
        arrowIcon.clearAnimation();
        arrowIcon.setImageResource(R.drawable.refresh_arrow);
        descText.setText(getResources().getString(R.string.refresh_two_level_3));
        arrowIcon.setVisibility(VISIBLE);
        descText.setVisibility(VISIBLE);

    }

    private void showRefreshingAnimation() {
        arrowIcon.setImageResource(R.drawable.refresh_circle);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.refrsh_anim_rotate);
        arrowIcon.startAnimation(animation);
        descText.setText(getResources().getString(R.string.refresh_two_level_4));
        arrowIcon.setVisibility(VISIBLE);
        descText.setVisibility(VISIBLE);
    }

    private void showBannerHint() {
        // Leaves descText visibility as it is, unlike the other hint methods.
        arrowIcon.clearAnimation();
        arrowIcon.setImageResource(R.drawable.refresh_arrow);
        arrowIcon.setVisibility(VISIBLE);
        descText.setText(getResources().getString(R.string.refresh_two_level_banner));
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPullListener(RefreshHeader.PullListener listener) {
        pullListener = listener;
    }

    @Override
    public void resetLayoutConfig(ViewParams viewParams) {
        // Gives the layout a trigger rate of refreshHeight divided by bannerHeight, for example 60
        // / 120 = 0.5, no start inset and a maximum drag rate of 8.
        viewParams.setHeaderTriggerRate(refreshHeight / bannerHeight);
        viewParams.setHeaderInsetStart(0);
        viewParams.setHeaderMaxDragRate(8);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    /**
     * Reached from the exit button and from dismissTask. pullListener must already be set, since
     * it is called without a null check.
     */
    private void closeTwoLevel() {
        autoEnterTimer.cancel();
        pullListener.onPull(0);
        LifeTextUtils.setVisibility(contentView, View.INVISIBLE);
        kernel.finishTwoLevel();
        kernel.moveSpinner(0, false);
    }

    private void moveContent(int value) {
        if (contentView != null) {
            // Keeps the content view's bottom bannerHeight above the spinner offset. Example: a
            // 1000px content view, bannerHeight 100 and offset 300 give translationY 300 - 1000 -
            // 100 = -800.
            contentView.setTranslationY(value - contentView.getMeasuredHeight() - bannerHeight);
        }
    }

    // Shows the banner once per header instance, then hides it again after a few seconds
    private void startBannerShow() {
        // Runs only while the layout is idle. Each reveal bumps the stored count, sets the move
        // offset and animates the spinner to bannerHeight over one second; after that the
        // five-second timeout starts and the banner becomes tappable.
        if (bannerEnabled && showBanner && refreshLayout.getState() == RefreshState.None) {
            incrementBannerShow(lifeCard.group_md5);
            refreshLayout.setMoveOffset((int) bannerHeight);
            showBannerHint();
            bannerShowing = true;
            bannerTimer = new CountDownTimer(5000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Timeout: the banner stops reacting to taps, the hint and move offset are
                    // reset, and the layout returns to None.
                    bannerImage.setOnClickListener(null);
                    showPullArrow();
                    refreshLayout.setMoveOffset(0);
                    kernel.setState(RefreshState.None);
                }
            };
            bannerAnimator = ValueAnimator.ofInt((int) bannerHeight);
            bannerAnimator.setDuration(1000L);
            bannerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    kernel.moveSpinner(offset, true);
                }
            });
            bannerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bannerExpanded = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bannerTimer.start();
                    // A banner tap logs the click, stops the timeout and opens the second level
                    // directly.
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletStatUtils.onLifeClickWithExtra(lifeCard.stat, "点击");
                            SensorsStatUtils.trackClickLifeWithExtra(lifeCard.stat, "点击");
                            bannerTimer.cancel();
                            openTwoLevel();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            bannerAnimator.start();
        }
        bannerEnabled = false;
    }

    // True while the banner of this group has been shown fewer than two times
    public static boolean isBannerShow(String groupMd5) {
        // The key is "two_level_show" followed by the group md5, so a null groupMd5 throws from
        // String.concat.
        return AppPreferences.getIntPref("two_level_show".concat(groupMd5), 0) < 2;
    }

    /**
     * Read-modify-write on the same key that isBannerShow reads. A missing entry counts as 0, so
     * the first call stores 1.
     */
    public static void incrementBannerShow(String groupMd5) {
        AppPreferences.putIntPref("two_level_show".concat(groupMd5),
                AppPreferences.getIntPref("two_level_show".concat(groupMd5), 0) + 1);
    }

    /**
     * Sets the TwoLevel state, then animates the spinner over 400ms from the header's current
     * translation to the content view's height plus the header's own height. The content view and
     * the listener move along with it.
     */
    private void openTwoLevel() {
        kernel.setState(RefreshState.TwoLevel);
        final int translationStart = (int) getTranslationY();
        // Example: translation 0, content 1600 and header 200 give an end offset of 1800. At the
        // final offset, moveContent places the content at header height minus bannerHeight,
        // whatever the start translation.
        int translationEnd = contentView.getMeasuredHeight() - translationStart + getMeasuredHeight();
        openAnimator = ValueAnimator.ofInt(translationEnd);
        openAnimator.setDuration(400L);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                // Each frame adds translationStart back, so the spinner, the content view and the
                // listener all see the absolute offset.
                kernel.moveSpinner(offset + translationStart, false);
                moveContent(offset + translationStart);
                pullListener.onPull(offset + translationStart);
            }
        });
        openAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LifeTextUtils.setVisibility(contentView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WalletStatUtils.onDiscoverShow(lifeCard.list[0].stat);
                SensorsStatUtils.trackShowDiscover(lifeCard.list[0].stat);
                // The auto-entry countdown begins only once the content is fully shown.
                autoEnterTimer.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        openAnimator.start();
    }

    /**
     * Stops every timer and animator and the delayed close, and leaves the handler null.
     */
    public void onDestroy() {
        if (autoEnterTimer != null) {
            autoEnterTimer.cancel();
        }
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (arrowAnimation != null) {
            arrowAnimation.cancel();
        }
        if (openAnimator != null) {
            openAnimator.cancel();
        }
        if (bannerAnimator != null) {
            bannerAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Entry point for both poster taps and automatic entry. Only a view tagged with a
        // ClickItem proceeds, and only after the fast-double-click and network checks pass.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        if (!(v.getTag() instanceof LifeServiceResponse.ClickItem)) {
            return;
        }
        final LifeServiceResponse.ClickItem item = (LifeServiceResponse.ClickItem)
                v.getTag();
        if (!ViewUtils.checkNetwork(getContext(), getContext().getResources()
                .getString(R.string.exeception_network))) {
            return;
        }
        // When the user is not logged in, prevlogin "1" starts login and navigates on success,
        // while "2" only starts login and never navigates. Any other value, or a user already
        // logged in, navigates at once.
        if (TextUtils.equals(item.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLogin(getContext(), new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    AccountNavigator.dispatchScheme(getContext(), item.type, item.link_addr,
                            item.sdk_detail_url, false, false);
                }

                @Override
                public void onFailed(int i, String s) {

                }
            });
        } else if (TextUtils.equals(item.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLogin(getContext(), null);
        } else {
            AccountNavigator.dispatchScheme(getContext(), item.type, item.link_addr,
                    item.sdk_detail_url, false, false);
        }

    }
}
