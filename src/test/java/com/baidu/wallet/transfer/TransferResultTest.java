package com.baidu.wallet.transfer;

import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A paid card transfer (confirmed on the card confirm page) opens the result page with the order's progress. */
@RunWith(RobolectricTestRunner.class)
public class TransferResultTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paidTransferShowsItsProgress() throws Exception {
        server = WalletTests.startApp();
        WalletTests.signIn();
        // what the bank card page leaves for its confirm page
        TransferRequest request = new TransferRequest();
        request.mTransferType = 1;
        request.mAccount = "6222020000000000018";
        request.mAccountToDisplay = "6222 **** **** 0018";
        request.mPayeeName = "WangWu";
        request.mPayeeBankCode = "ICBC";
        request.mPayeeBankName = "ICBC";
        request.mPayAmount = "100.00";
        request.mPayType = "balance";
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        TransferConfirmInfoActivity confirm = Robolectric.buildActivity(TransferConfirmInfoActivity.class).setup().get();

        BaiduPay.getInstance().setPayAnswer(0);
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        final TransferResultActivity result = Robolectric.buildActivity(TransferResultActivity.class,
                WalletTests.nextStarted(TransferResultActivity.class)).setup().get();
        final TextView desc = (TextView) result.findViewById(ResUtils.id(result, "wallet_business_result_desc"));
        WalletTests.until("the result page info", () -> ResUtils.getString(result, "wallet_transfer_check_in_trans_record")
                .equals(desc.getText().toString()));
        assertEquals(1, server.calls("/transfer/result_page").size());

        // there is no way back from the result page but its button
        result.onBackPressed();
        assertFalse(result.isFinishing());
        result.findViewById(ResUtils.id(result, "wallet_business_result_confirm")).performClick();
        assertTrue(result.isFinishing());
    }
}
