package com.baidu.wallet.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ScanCodeUtils;

/**
 * Shows the payment code: the code the server made (extra "barcode"), or else one made from the
 * kept OTP key and wallet id; the pay type row opens O2oShowPayTypeActivity.
 */
public class ShowCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final int UPDATE_BANKCARD_INFO = 2;
    private static final int REQUEST_PAY_TYPE = 1;

    private TextView mCodeView;
    private TextView mPayTypeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_scancode_show_code"));
        mCodeView = (TextView) findViewById(ResUtils.id(this, "scancode_code"));
        mPayTypeView = (TextView) findViewById(ResUtils.id(this, "scancode_pay_type"));
        mPayTypeView.setOnClickListener(this);
        String barcode = getIntent().getStringExtra("barcode");
        mCodeView.setText(TextUtils.isEmpty(barcode) ? makeCode() : barcode);
        showPayType();
    }

    /** The wallet id followed by a 6-digit time code (HMAC-SHA1 over 30-second steps) of the OTP key. */
    private String makeCode() {
        String key = ScanCodeUtils.getOtpKey(this);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            byte[] h = mac.doFinal(Long.toString(System.currentTimeMillis() / 30000).getBytes("UTF-8"));
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return ScanCodeUtils.getBfbId(this) + String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            return "";
        }
    }

    private void showPayType() {
        O2OBankInfo bank = ScanCodeUtils.getBankInfo(ScanCodeUtils.getSelectedIndex(this), this);
        mPayTypeView.setText(bank != null ? bank.bank_name : ResUtils.getString(this, "ebpay_pwdpay_payment_select"));
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, O2oShowPayTypeActivity.class), REQUEST_PAY_TYPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_TYPE && resultCode == RESULT_OK && data != null) {
            ScanCodeUtils.setSelectedIndex(data.getIntExtra("selectIndex", ScanCodeUtils.getSelectedIndex(this)));
            showPayType();
        }
    }
}
