/*
 * A dialog that shows two payee accounts, old and new, at the bottom of the screen; a row is
 * enabled and clickable only when its payee info reports can_recv equal to "1". onCreate inflates
 * the layout and binds the view fields, so setDatasAndListener must run after the dialog has been
 * created, or the fields are still null. Disabled rows show the name followed by a smaller extra
 * text built by getSpannableStringWithSpecialSize.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

public class TransferMultiAccountSelectDialog extends Dialog {

    /**
     * Kept for every ResUtils lookup, which finds styles, layouts, ids and strings by name.
     */
    protected Context mContext;

    private RelativeLayout oldAccountLayout, newAccountLayout;
    private TextView oldNameText, oldAccountText, newNameText, newAccountText, titleText;

    public TransferMultiAccountSelectDialog(Context context) {
        // The default theme is resolved by name at construction.
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        mContext = context;
    }

    public TransferMultiAccountSelectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.layout(mContext, "wallet_transfer_multi_account_select_dialog"));
        initViews();

        Window window = getWindow();
        window.setWindowAnimations(ResUtils.style(mContext, "wallet_base_bottom_dialog_anim"));
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.x = 0;
        // y is set to the full display height; how far this actually moves the window depends on
        // the gravity the theme gives it.
        layout.y = window.getWindowManager().getDefaultDisplay().getHeight();

        layout.width = WindowManager.LayoutParams.MATCH_PARENT;
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes object from getAttributes was edited in place, and this hands it back to
        // the window so the full width and the offset take effect.
        onWindowAttributesChanged(layout);
        this.setCancelable(true);
    }

    /**
     * These id names must match the layout resource exactly, including their spelling, or
     * findViewById returns null.
     */
    private void initViews() {
        oldAccountLayout = (RelativeLayout) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old"));
        newAccountLayout = (RelativeLayout) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new"));
        oldNameText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old_name"));
        oldAccountText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_old_account"));
        newNameText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new_name"));
        newAccountText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_new_account"));
        titleText = (TextView) findViewById(ResUtils.id(mContext, "tansfer_multy_account_select_title"));
    }

    /**
     * Fills the old row and then the new row independently. A null account leaves its row
     * disabled, with the default wallet-user label and empty account text. Listeners are attached
     * only in the enabled branches; a disabled row relies on setEnabled(false) to block clicks and
     * keeps any listener set earlier.
     */
    public void setDatasAndListener(TransferPreCheckResponse.TransferPayeeInfo oldAccount, TransferPreCheckResponse.TransferPayeeInfo newAccount, View.OnClickListener oldAccountClickLister, View.OnClickListener newAccountClickLister) {
        if(oldAccount != null){
            oldAccountText.setText(StringUtils.trimAll(oldAccount.payee_account_display));
            String can_recv = oldAccount.can_recv;
            // Only the exact string "1" counts as able to receive; null, empty or any other value
            // falls to the disabled branch.
            if (!TextUtils.isEmpty(can_recv) && "1".equals(can_recv)) {
                oldAccountLayout.setEnabled(true);
                // The label is the payee's true name, or the default wallet-user text when that is
                // empty, followed by the old-user text.
                oldNameText.setText((TextUtils.isEmpty(oldAccount.payee_true_name) ? ResUtils.getString(mContext, "wallet_transfer_wallet_user") : oldAccount.payee_true_name) +
                    ResUtils.getString(mContext, "wallet_transfer_wallet_old_user"));
                oldNameText.setEnabled(true);
                oldAccountText.setEnabled(true);
                oldAccountLayout.setOnClickListener(oldAccountClickLister);
            } else {
                oldAccountLayout.setEnabled(false);
                oldNameText.setEnabled(false);
                oldAccountText.setEnabled(false);
                // Disabled old row: the same label, plus the smaller extra text appended by
                // getSpannableStringWithSpecialSize.
                oldNameText.setText(getSpannableStringWithSpecialSize(
                    (TextUtils.isEmpty(oldAccount.payee_true_name) ? ResUtils.getString(mContext, "wallet_transfer_wallet_user") : oldAccount.payee_true_name) +
                        (ResUtils.getString(mContext, "wallet_transfer_wallet_old_user"))));
            }
        }else{
            oldAccountLayout.setEnabled(false);
            oldNameText.setEnabled(false);
            oldAccountText.setEnabled(false);
            oldNameText.setText(getSpannableStringWithSpecialSize(ResUtils.getString(mContext, "wallet_transfer_wallet_user") +
                (ResUtils.getString(mContext, "wallet_transfer_wallet_old_user"))));
            // The account text is cleared explicitly, so text left from an earlier call does not
            // stay visible.
            oldAccountText.setText("");
        }
        if(newAccount != null){
            newAccountText.setText(StringUtils.trimAll(newAccount.payee_account_display));
            String can_recv = newAccount.can_recv;
            if (!TextUtils.isEmpty(can_recv) && "1".equals(can_recv)) {
                newAccountLayout.setEnabled(true);
                newNameText.setEnabled(true);
                // Unlike the old row, the new row's name carries no old-user suffix.
                newNameText.setText(TextUtils.isEmpty(newAccount.payee_true_name) ? ResUtils.getString(mContext, "wallet_transfer_wallet_user") : newAccount.payee_true_name);
                newAccountText.setEnabled(true);
                newAccountLayout.setOnClickListener(newAccountClickLister);
            } else {
                newAccountLayout.setEnabled(false);
                newNameText.setEnabled(false);
                newAccountText.setEnabled(false);
                newNameText.setText(getSpannableStringWithSpecialSize(TextUtils.isEmpty(newAccount.payee_true_name) ? ResUtils.getString(mContext, "wallet_transfer_wallet_user") : newAccount.payee_true_name));
            }
        }else{
            newAccountLayout.setEnabled(false);
            newNameText.setEnabled(false);
            newAccountText.setEnabled(false);
            newNameText.setText(getSpannableStringWithSpecialSize(ResUtils.getString(mContext, "wallet_transfer_wallet_user")));
            newAccountText.setText("");
        }
    }

    /**
     * Appends a fixed resource text to name and shrinks only that appended part. For example, with
     * a two-character name the span runs from index 2 to the end, so the name keeps its normal
     * size.
     */
    protected CharSequence getSpannableStringWithSpecialSize(String name) {
        String msg = name + ResUtils.getString(mContext, "wallet_transfer_wallet_without_phone_mobile");
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        int begin = name.length();
        int end = style.length();
        // The true flag makes the 12 a dip size, so it scales with screen density.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        style.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }
}
