package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home tile, a wallet account (typed with or without spaces) is checked by the server and goes to the
 * confirm page; an unknown one gets the invite dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferToAccountTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accountIsPrecheckedThenConfirmed() throws Exception {
        server = WalletTests.startApp();
        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class).setup().get();
        WalletTests.tap(home.findViewById(ResUtils.id(home, "transfer_to_account")));
        Intent intent = WalletTests.nextStarted(TransferAccountActivity.class);
        final TransferAccountActivity page = Robolectric.buildActivity(TransferAccountActivity.class, intent).setup().get();
        WalletTests.until("the account config", () -> server.calls("/transfer/account_config").size() == 1);

        TextView account = (TextView) page.findViewById(ResUtils.id(page, "account_input_tv"));
        account.setText("13700000000");
        WalletTests.tap(page.findViewById(ResUtils.id(page, "bd_wallet_transfer_account_nextbtn")));
        WalletTests.until("the invite dialog", () -> shadowOf(page).getDialogById(28574) != null
                && shadowOf(page).getDialogById(28574).isShowing());
        // backed out of, the invite opens again for the next unknown number, with that number's message
        Dialog invite = shadowOf(page).getDialogById(28574);
        invite.onBackPressed();
        account.setText("13700000001");
        WalletTests.tap(page.findViewById(ResUtils.id(page, "bd_wallet_transfer_account_nextbtn")));
        WalletTests.until("the second invite with its message", () -> invite.isShowing() && "13700000001 has no wallet account yet"
                .equals(((TextView) ReflectionHelpers.getField(invite, "messageView")).getText().toString()));

        // a registered number typed with spaces is sent without them
        account.setText("139 1234 5678");
        WalletTests.tap(page.findViewById(ResUtils.id(page, "bd_wallet_transfer_account_nextbtn")));
        WalletTests.nextStarted(TransferConfirmActivity.class);
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals(2, request.mTransferType);
        assertEquals("13912345678", request.mAccount);
        assertEquals("*San", request.mPayeeName);
        assertTrue(request.checkRequestValidityWithOutPayAmount());
    }
}
