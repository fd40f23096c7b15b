package com.baidu.wallet.transfer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.transfer.ui.widget.TransferNormalInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/**
 * To a bank card: the page loads its config and the default pay method, the card number finds its bank, the
 * bank list picks one (a bank the card is not of is reported), and the card check leads to the confirm page.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferToCardTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardIsCheckedThenConfirmed() throws Exception {
        server = WalletTests.startApp();
        final TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class).setup().get();
        WalletTests.until("the payees", () -> home.getHistoryData().size() == 2);
        WalletTests.tap(home.findViewById(ResUtils.id(home, "transfer_to_card")));
        Intent intent = WalletTests.nextStarted(TransferBankCardActivity.class);
        ActivityController<TransferBankCardActivity> controller = Robolectric.buildActivity(TransferBankCardActivity.class, intent).setup();
        final TransferBankCardActivity page = controller.get();
        WalletTests.until("config and pay method", () -> server.calls("/transfer/bankcard_config").size() == 1
                && server.calls("/transfer/pay_method").size() == 1);

        ((TransferNormalInputView) page.findViewById(ResUtils.id(page, "name_input"))).mText.setText("WangWu");
        ((TransferNormalInputView) page.findViewById(ResUtils.id(page, "card_input"))).mCardText.setText("6222020000000000018");
        WalletTests.until("the card bin", () -> server.calls("/transfer/card_bin").size() == 1);

        // a bank the card is not of, picked from the list, goes with the card bin, which reports the mismatch
        pickBank(controller, "China Construction Bank");
        WalletTests.until("the mismatch", () -> "The card does not belong to the bank".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CCB", server.calls("/transfer/card_bin").get(1).param("bank_code"));
        assertEquals("China Construction Bank", ((TextView) page.findViewById(ResUtils.id(page, "bank_tv"))).getText().toString());

        pickBank(controller, "ICBC");
        WalletTests.until("the card bin of the picked bank", () -> server.calls("/transfer/card_bin").size() == 3);
        assertEquals("ICBC", ((TextView) page.findViewById(ResUtils.id(page, "bank_tv"))).getText().toString());

        ((EditText) page.findViewById(ResUtils.id(page, "amount_tv"))).setText("100");
        WalletTests.tap(page.findViewById(ResUtils.id(page, "wallet_transfer_nextbtn")));
        WalletTests.nextStarted(TransferConfirmInfoActivity.class);
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals(1, request.mTransferType);
        assertEquals("ICBC", request.mPayeeBankCode);
        assertEquals("WangWu", request.mPayeeName);
        assertEquals("100.00", request.mPayAmount);
    }

    /** The bank list: a tap picks the bank, which the card page shows when it comes back. */
    private static void pickBank(ActivityController<TransferBankCardActivity> controller, String name) throws Exception {
        WalletTests.tap(controller.get().findViewById(ResUtils.id(controller.get(), "bank_layout")));
        final BankSearchActivity banks = Robolectric.buildActivity(BankSearchActivity.class,
                WalletTests.nextStarted(BankSearchActivity.class)).setup().get();
        final ListView list = (ListView) banks.findViewById(ResUtils.id(banks, "bank_listview"));
        WalletTests.until("the banks", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(ResUtils.id(banks, "bank_name"))).getText().toString())) {
                row.findViewById(ResUtils.id(banks, "bank_item_layout")).performClick();
                break;
            }
        }
        controller.pause().resume();
    }
}
