/*
 * Builds a full-screen dimmed popup with up to three action rows and a fourth plain row, all taken
 * from the select_list_pop_layout view. SelectListPopupBuilder collects text and click listeners
 * for each row. build inflates the layout and constructs the popup. It makes visible each of the
 * first three rows that has text or a listener, and wraps its click so the popup dismisses before
 * the listener runs. It then picks corner backgrounds from how many rows have text. The context
 * given to build must be an Activity, because the backdrop and fourth-row clicks cast it to check
 * isFinishing. build does not show the popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylara.umoney.R;

/**
 * 选择列表类型的弹窗
 */
public class SelectListPopup extends PopupWindow {

    /**
     * These rows are found in the inflated view by the constructor; the builder then sets their
     * text, visibility, listeners and backgrounds.
     */
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView fourthButton;

    private SelectListPopup(Context context) {
        super(context);
    }

    /**
     * Private and reached through the builder's build; the popup fills its parent, so its root
     * view acts as a tappable backdrop.
     */
    private SelectListPopup(final Context context, View v) {
        super(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable lets the popup receive key events such as Back while it is open.
        setFocusable(true);

        setTouchable(true);
        setOutsideTouchable(true);
        // An ARGB color: black at alpha 0x82 out of 0xFF, which gives a translucent backdrop.
        setBackgroundDrawable(new ColorDrawable(0x82000000));

        firstButton = (TextView) v.findViewById(R.id.btn_1);
        secondButton = (TextView) v.findViewById(R.id.btn_2);
        thirdButton = (TextView) v.findViewById(R.id.btn_3);
        fourthButton = (TextView) v.findViewById(R.id.btn_4);

        // A tap on the root view outside the rows dismisses the popup; the cast requires an
        // Activity context, and a finishing Activity is left alone.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && !((Activity) context).isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        // The fourth row gets no caller listener; like the backdrop, it only dismisses.
        fourthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && !((Activity) context).isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });

    }

    public static class SelectListPopupBuilder {
        /**
         * Builder state; any value left unset stays null or false, and build then leaves the
         * matching row untouched.
         */
        private String firstText;
        private String secondText;
        private String thirdText;
        private OnClickListener firstListener;
        private OnClickListener secondListener;
        private OnClickListener thirdListener;
        private String fourthText;
        /**
         * Decides whether build shows the fourth row; it is set through the showIcon argument of
         * setFourthButton.
         */
        private boolean showFourth;

        public SelectListPopupBuilder() {
        }

        public SelectListPopupBuilder setFirstButton(String buttonText, OnClickListener listener) {
            this.firstText = buttonText;
            this.firstListener = listener;
            return this;
        }

        public SelectListPopupBuilder setSecondButton(String buttonText, OnClickListener listener) {
            this.secondText = buttonText;
            this.secondListener = listener;
            return this;
        }

        public SelectListPopupBuilder setThirdButton(String buttonText, OnClickListener listener) {
            this.thirdText = buttonText;
            this.thirdListener = listener;
            return this;
        }

        /**
         * The second argument decides whether the fourth row is shown; text alone does not make it
         * visible.
         */
        public SelectListPopupBuilder setFourthButton(String buttonText, boolean showIcon) {
            this.fourthText = buttonText;
            this.showFourth = showIcon;
            return this;
        }

        public SelectListPopup build(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.select_list_pop_layout,
                    null);

            final SelectListPopup popup = new SelectListPopup(context, view);

            boolean showBottom = showFourth;
            // 第一栏
            if (firstListener != null || !TextUtils.isEmpty(firstText)) {
                // A row shows when it has a listener or text, so a listener with null text gives a
                // visible empty row, while countButtons counts text only.
                popup.firstButton.setText(firstText);
                popup.firstButton.setVisibility(View.VISIBLE);

                popup.firstButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismiss runs before the caller's listener, so anything the listener
                        // opens appears after this popup is gone.
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                        if (firstListener != null) {
                            firstListener.onClick(view);
                        }
                    }
                });
            }

            // 第二栏
            if (secondListener != null || !TextUtils.isEmpty(secondText)) {
                popup.secondButton.setText(secondText);
                popup.secondButton.setVisibility(View.VISIBLE);

                popup.secondButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                        if (secondListener != null) {
                            secondListener.onClick(view);
                        }

                    }
                });
            }

            // 第三栏
            if (thirdListener != null || !TextUtils.isEmpty(thirdText)) {
                popup.thirdButton.setText(thirdText);
                popup.thirdButton.setVisibility(View.VISIBLE);

                popup.thirdButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                        if (thirdListener != null) {
                            thirdListener.onClick(view);
                        }
                    }
                });
            }

            // 第四栏
            if (showBottom) {
                // Only showBottom decides this row; with a null fourthText the row still shows,
                // empty.
                popup.fourthButton.setText(fourthText);
                popup.fourthButton.setVisibility(View.VISIBLE);
            }

            // Runs after the visibility steps and reads only the builder's texts, not which rows
            // were actually shown.
            applyBackgrounds(popup);

            return popup;
        }

        /**
         * Counts the first three rows that have non-empty text; the fourth row never counts.
         */
        public int countButtons() {
            int count = 0;
            if (!TextUtils.isEmpty(firstText)) {
                count++;
            }
            if (!TextUtils.isEmpty(secondText)) {
                count++;
            }
            if (!TextUtils.isEmpty(thirdText)) {
                count++;
            }
            return count;
        }

        public void applyBackgrounds(SelectListPopup popup) {
            // A count of 0 matches no case, so the backgrounds stay unchanged.
            switch (countButtons()) {
                case 1:
                    // A single row gets all four corners rounded, whichever of the three it is.
                    if (!TextUtils.isEmpty(firstText)) {
                        popup.firstButton.setBackgroundResource(R.drawable.bg_all_corners);
                    } else if (!TextUtils.isEmpty(secondText)) {
                        popup.secondButton.setBackgroundResource(R.drawable.bg_all_corners);
                    } else if (!TextUtils.isEmpty(thirdText)) {
                        popup.thirdButton.setBackgroundResource(R.drawable.bg_all_corners);
                    }

                    break;
                case 2:
                    // With two rows, the upper one gets top corners and the lower one bottom
                    // corners; for example, if first and third are set and second is empty, the
                    // second branch runs and gives first the top and third the bottom.
                    if (TextUtils.isEmpty(firstText)) {
                        popup.secondButton
                                .setBackgroundResource(R.drawable.btn_top_two_corners_bg);
                        popup.thirdButton
                                .setBackgroundResource(R.drawable.btn_bottom_two_corner_bg);
                    } else if (TextUtils.isEmpty(secondText)) {
                        popup.firstButton
                                .setBackgroundResource(R.drawable.btn_top_two_corners_bg);
                        popup.thirdButton
                                .setBackgroundResource(R.drawable.btn_bottom_two_corner_bg);
                    } else if (TextUtils.isEmpty(thirdText)) {
                        popup.firstButton
                                .setBackgroundResource(R.drawable.btn_top_two_corners_bg);
                        popup.secondButton
                                .setBackgroundResource(R.drawable.btn_bottom_two_corner_bg);
                    }

                    break;
                case 3:
                    // With all three rows, the top and bottom are rounded and the middle is
                    // square, so the rows read as one block.
                    popup.firstButton.setBackgroundResource(R.drawable.btn_top_two_corners_bg);
                    popup.secondButton.setBackgroundResource(R.drawable.btn_mid_no_corner_bg);
                    popup.thirdButton.setBackgroundResource(R.drawable.btn_bottom_two_corner_bg);

                    break;
            }
        }
    }
}
