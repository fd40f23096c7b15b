package com.baidu.wallet.bankdetection;

import android.app.Activity;

/**
 * A page of the bank-card detection module; the app only names it (the app lock leaves it alone) and nothing
 * here opens it.
 */
public class BankCardDetectionActivity extends Activity {
}
