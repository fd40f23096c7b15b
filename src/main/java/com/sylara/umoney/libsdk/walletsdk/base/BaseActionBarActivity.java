package com.sylara.umoney.libsdk.walletsdk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

/**
 * A wallet screen whose layout has a BdActionBar ("bdactionbar"), set up by initActionBar.
 */
public class BaseActionBarActivity extends BeanActivity {

    /** Puts the title bar over the layout of onBindLayoutId (when the screen gives one) and hands it to init. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = onBindLayoutId();
        if (layoutId == 0) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BdActionBar bar = new BdActionBar(this);
        bar.setId(ResUtils.id(this, "bdactionbar"));
        root.addView(bar);
        View content = LayoutInflater.from(this).inflate(layoutId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        init(content);
    }

    protected int onBindLayoutId() {
        return 0;
    }

    protected void init(View container) {
    }

    public void showLoadingDialog() {
        WalletGlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
    }

    public void closeLoadingDialog() {
        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
    }

    protected boolean isStrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
