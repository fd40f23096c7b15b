/*
 * Shows a marketing dialog built from mData: a title, detail text, an optional description and one
 * image button taken from the first entry of group_buttons. The constructors inflate and set the
 * layout right away. initViews then binds the text, attaches the button entry and click handler,
 * and starts an entrance animation. Only when that animation ends does imageRotator start cycling
 * the button frames and the close view appear. isValid guards the fields that initViews reads
 * without checks, and dismiss stops the rotator before closing. Every method first checks the
 * static hotRunRedirect: when it is set and reports support for the method's signature string, the
 * call is forwarded there with this and the arguments, and the local body is skipped.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationCycler;
import unnamed.SensorsStatUtils;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

public class Market1Dialog extends MarketBaseDialog {
    private static final String TAG = "Market1Dialog";
    /**
     * Class-wide redirect checked at the top of each method; while it is null, every method runs
     * its own body.
     */
    static HotRunRedirect hotRunRedirect;

    public Market1Dialog(Context context) {
        super(context, R.style.BaseDialog);
        // The content view is set in the constructor, so findViewById in initViews finds these
        // views before the dialog is shown.
        inflateRootView();
    }

    public Market1Dialog(Context context, int themeResId) {
        super(context, themeResId);
        inflateRootView();
    }

    @Override
    protected boolean initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initViews:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("initViews:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Any failure while binding, such as an empty group_buttons array or a missing view, lands
        // in the catch below: the dialog is made cancelable and false is returned.
        try {
            View layout = findViewById(R.id.market1_layout);
            View background = findViewById(R.id.market1_layout_background);
            TextView groupName = findViewById(R.id.group_name);
            TextView detail = findViewById(R.id.detail);
            TextView btn = findViewById(R.id.btn);
            final ImageView btnImage = findViewById(R.id.btn_img);
            TextView desc = findViewById(R.id.desc);
            close = findViewById(R.id.close);

            groupName.setText(mData.group_name);
            detail.setText(mData.group_detail);
            // Index 0 is read without a check; isValid is what ensures group_buttons has a first
            // entry with a non-empty name.
            btn.setText(mData.group_buttons[0].name);
            desc.setText(mData.group_desc);

            // The description container is only ever made visible here; an empty or null
            // group_desc leaves it as the layout defines it.
            if (!TextUtils.isEmpty(mData.group_desc)) {
                findViewById(R.id.dialog_desc_layout).setVisibility(View.VISIBLE);
            }

            ViewUtils.applyPressEffect(btnImage);
            // The first button entry travels with the view as its tag, and the dialog itself is
            // registered as the click handler.
            btnImage.setTag(mData.group_buttons[0]);
            btnImage.setOnClickListener(this);

            // The background and the layout each get their own instance loaded from the same
            // animation resource. Only the layout's instance is kept, because its end triggers the
            // follow-up work.
            Animation popUp = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_market1_enter_anim);
            background.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_market1_enter_anim));
            layout.setAnimation(popUp);
            popUp.setAnimationListener(new Animation.AnimationListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onAnimationEnd:(Landroid/view/animation/Animation;)V",
                            hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onAnimationEnd:(Landroid/view/animation/Animation;)V",
                                new Object[]{this, animation}, hotRunRedirect);
                        return;
                    }
                    // Frame cycling on the button waits until the pop-up has finished, so it never
                    // runs during the entrance.
                    imageRotator.start(true, 80);

                    // The close view is revealed whenever group_type is not "1", including when it
                    // is null. For "1", this code never shows it.
                    if (!"1".equals(mData.group_type)) {
                        close.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Frames come from getButtonImageIds in list order. The listener below runs on each
            // change the cycler reports and sets the button to the tenth drawable.
            imageRotator.setFrames(btnImage, getButtonImageIds());
            imageRotator.setImageChangeListener(new AnimationCycler.ImageChangeListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onImageChanged() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }
                    btnImage.setImageResource(R.drawable.market_dialog_btn_10);
                }
            });

            // Show statistics are sent only after every view was bound; an exception above skips
            // them.
            SensorsStatUtils.trackShowDiscover(mData.stat);
            WalletStatUtils.onDiscoverShow(mData.stat);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setCancelable(true);
            return false;
        }
    }


    /**
     * Builds the frame list: drawables 1 to 9, then drawable 10 six times, for 15 entries in all,
     * with the same image in the last six positions.
     */
    private List<Integer> getButtonImageIds() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Ljava/util/List;", hotRunRedirect)) {
            return (List<Integer>) HotRunProxy.accessDispatch("a:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
        }
        List<Integer> images = new ArrayList<>();

        images.add(R.drawable.market_dialog_btn_1);
        images.add(R.drawable.market_dialog_btn_2);
        images.add(R.drawable.market_dialog_btn_3);
        images.add(R.drawable.market_dialog_btn_4);
        images.add(R.drawable.market_dialog_btn_5);
        images.add(R.drawable.market_dialog_btn_6);
        images.add(R.drawable.market_dialog_btn_7);
        images.add(R.drawable.market_dialog_btn_8);
        images.add(R.drawable.market_dialog_btn_9);
        images.add(R.drawable.market_dialog_btn_10);
        images.add(R.drawable.market_dialog_btn_10);
        images.add(R.drawable.market_dialog_btn_10);
        images.add(R.drawable.market_dialog_btn_10);
        images.add(R.drawable.market_dialog_btn_10);
        images.add(R.drawable.market_dialog_btn_10);

        return images;
    }


    /**
     * Created with the instance, given its frames in initViews and stopped in dismiss.
     */
    private AnimationCycler imageRotator = new AnimationCycler();

    @Override
    public void dismiss() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The rotator is stopped before the base dismiss so it no longer changes the button image
        // once the dialog is closing.
        if (imageRotator != null) {
            imageRotator.stop();
        }
        super.dismiss();
    }

    @Override
    public boolean isValid() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
        }
        boolean isBaseValid = super.isValid();
        // Requires a non-null, non-empty group_buttons whose first entry is non-null and has a
        // non-empty name, which is exactly what initViews reads. For example, an array holding one
        // entry with name "" gives false.
        boolean isValid = isBaseValid &&
                mData.group_buttons != null && mData.group_buttons.length > 0 &&
                mData.group_buttons[0] != null && !TextUtils.isEmpty(mData.group_buttons[0].name);
        return isBaseValid && isValid;
    }

    private void inflateRootView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Inflating with a null parent gives the root no layout params from a parent;
        // setContentView supplies them.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_1, null);

        setContentView(mRootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);

        // Set after super.onCreate so back presses and outside touches do not cancel the dialog;
        // initViews turns cancelling back on only when binding fails.
        setCancelable(false);
    }
}
