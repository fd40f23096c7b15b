/*
 * Shows a prompt screen that asks the user to turn on the payment code, and reports the choice
 * back to the caller through the activity result. onCreate needs an integer extra under BDL_KEY_NP
 * and finishes when it is absent, then wires up the open button and the action bar. Tapping the
 * open button returns RESULT_OK with the launching intent, while the back button or the action
 * bar's left zone returns RESULT_CANCELED. The action bar's right zone opens a one-item menu whose
 * entry starts a help web page.
 */
package com.baidu.wallet.scancode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;
import com.baidu.wallet.paysdk.datamodel.ScanCodeConstant;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;

import unnamed.HelpMenuDialog;

public class EnableQrCodeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra key read in onCreate; callers must supply a value other than -1 or the screen
     * closes at once.
     */
    public static final String BDL_KEY_NP = "com.baidu.wallet.scancode.ui.bdl_key_next_op";
    private BaseActivity mAct;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResUtils.layout(getActivity(),
                "wallet_scancode_prompt_open"));
        Intent intent = getIntent();
        if (null != intent) {
            mNextOp = intent
                    .getIntExtra(EnableQrCodeActivity.BDL_KEY_NP, -1);
        }
        // -1 is both the field's default and the getIntExtra fallback, so a missing intent and a
        // missing extra both end here; finish() only schedules closing, and the rest of onCreate
        // still runs.
        if (-1 == mNextOp) {
            finish();
        }
        mAct = this;
        findViewById(ResUtils.id(mAct, "scancode_open")).setOnClickListener(
                this);
        initActionBar(ResUtils.getString(mAct, "pay_code_tips"));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResUtils.id(getActivity(), "scancode_open") == id) {
            {
                // Passing back the launching intent hands the caller its own extras, including the
                // BDL_KEY_NP value, together with the OK result.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                return;
            }
        }
    }

    /**
     * Sets the cancel result before the default back handling closes the activity; the action
     * bar's left zone also routes here after hiding the keyboard.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private int mNextOp = -1;

    public void initActionBar(final String title) {
        final BdActionBar bdActionBar = (BdActionBar) findViewById(ResUtils
                .id(getActivity(), "bdactionbar"));
        // Without the action bar view nothing below is set up, so neither the styling nor the help
        // menu exists.
        if (null != bdActionBar) {
            bdActionBar.setTitle(title);
            bdActionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(mAct.getActivity());
                    onBackPressed();
                }
            });
            bdActionBar.setBottomSeperatorvisible(false);
        } else {
            return;
        }
        bdActionBar.setTitleColor(ResUtils.getColor(mAct,
                "wallet_scancode_actionbar_text_color"));
        bdActionBar.setTitlebgColor(0);
        bdActionBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(
                mAct, "wallet_scancode_actionbar_text_color"));
        bdActionBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,
                "wallet_scancode_action_bar_back"));
        bdActionBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(
                mAct, "wallet_scancode_actionbar_text_color"));
        bdActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct,
                "scan_code_user_more"));
		bdActionBar.setOnlyIcons(true);
         final View clickView = bdActionBar.getRightImgZone2NotifyView();
         final String showText =  ResUtils.getString(mAct.getActivity(), "scan_code_user_help");
        final String[] items = {showText};
        final HelpMenuDialog myPop = new HelpMenuDialog(clickView,items);
        // The menu reports the selected item's text as its tag, which is matched
        // case-insensitively against the help label, the list's single item; the dialog is
        // dismissed whichever item is picked.
        myPop.setOnItemSelectListener(new O2OMenuView.OnO2OMenuItemSelectListener() {

            @Override
            public void onMenuItemClick(String tag) {
                myPop.dismiss();
                if (tag.equalsIgnoreCase(showText)) {
                    gotoHelp();
                }
            }
        });
        bdActionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myPop.show();	
            }
        });
    }
	/**
	 * Records the help-click statistic, then opens the web view with a title resource name and the
	 * help URL built from this activity's context.
	 */
	private void gotoHelp() {
        PayStatisticsUtil.onEvent(StatServiceEvent.CLICK_SCAN_CODE_USER_HELP);
        Intent intent = new Intent(mAct, WebViewActivity.class);
        intent.putExtra("webview_title", "scan_code_user_help");
        intent.putExtra("jump_url", ScanCodeConstant.getScancodeHelpUrl(mAct));
        startActivity(intent);
	}
}
