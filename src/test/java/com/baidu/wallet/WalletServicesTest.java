package com.baidu.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.WalletServiceActivity;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.ui.MyTransCenterDetailActivity;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.TransferHomePageActivity;
import com.sylara.umoney.R;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.lifeservice.LifeTests;
import com.sylara.umoney.profile.AccountFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

import standin.WalletEndpoints;
import standin.WalletServer;
import unnamed.AccountNavigator;
import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet services opened by id from the app's entrances: the Mine page's transfer entry opens the transfer home,
 * whose "transfer records" list the user's transfers and open one's detail; the Life coupon button lists the kept
 * coupons; the Life scan button's scanner hands a personal code on to the transfer confirm page; an id nothing serves
 * shows the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletServicesTest {
    private WalletServer server;

    @After
    public void tearDown() {
        // the coupon tap marks the badge seen in preferences that AppPreferences keeps across tests
        AppPreferences.putStringPref("life_coupon_timestamp", "");
        server.stop();
    }

    @Test
    public void entrancesReachTheirScreens() throws Exception {
        server = WalletTests.startApp();
        WalletTests.signIn();
        JSONArray orders = WalletEndpoints.state(server).getJSONArray("orders");
        orders.put(new JSONObject().put("order_no", "T9001").put("order_type", 3).put("state", 1)
                .put("state_name", "Unpaid").put("goods_name", "Transfer to Zhang San").put("goods_amount", "20.00"));
        orders.put(new JSONObject().put("order_no", "R9001").put("order_type", 2).put("goods_name", "Recharge"));
        server.state("life.coupons", ConcurrentHashMap.<String>newKeySet()).add("c-100");

        MainActivity mine = LifeTests.openTab(AccountFragment.FRAGMENT_TAG);
        final View entries = mine.findViewById(R.id.refresh_recycler_view);
        WalletTests.until("the Mine entries", () -> LifeTests.findText(entries, "转账") != null);
        View transfer = LifeTests.findText(entries, "转账");
        while (!transfer.isClickable()) {
            transfer = (View) transfer.getParent();
        }
        WalletTests.tap(transfer);
        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class,
                WalletTests.nextStarted(TransferHomePageActivity.class)).setup().get();
        WalletTests.tap(((BdActionBar) home.findViewById(ResUtils.id(home, "bdactionbar"))).getRightImgZone2ImgView());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WalletTests.tap(LifeTests.findText(menu.getContentView(), "Transfer records"));
        final ListView records = (ListView) content(WalletTests.nextStarted(WalletServiceActivity.class));
        WalletTests.until("the transfers", () -> records.getAdapter() != null);
        assertEquals(1, records.getAdapter().getCount());
        records.getOnItemClickListener().onItemClick(records, null, 0, 0);
        Intent detail = WalletTests.nextStarted(MyTransCenterDetailActivity.class);
        assertEquals("T9001", ((TransOrderListResponse.TransDataBean) detail.getSerializableExtra("extra_trans_record")).order_no);

        MainActivity life = LifeTests.openTab("LifeServiceFragment");
        WalletTests.tap(life.findViewById(R.id.topbar_coupon));
        final ListView coupons = (ListView) content(WalletTests.nextStarted(WalletServiceActivity.class));
        WalletTests.until("the coupons", () -> coupons.getAdapter() != null);
        assertEquals("c-100", coupons.getAdapter().getItem(0));

        WalletTests.tap(life.findViewById(R.id.topbar_sys));
        ViewGroup scanner = (ViewGroup) content(WalletTests.nextStarted(WalletServiceActivity.class));
        ((EditText) scanner.getChildAt(0)).setText(server.getBaseUrl() + "/qrcode/personal?account=13912345678");
        WalletTests.tap(scanner.getChildAt(1));
        WalletTests.nextStarted(TransferConfirmActivity.class);
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals("13912345678", request.mAccount);

        AccountNavigator.openWalletPage(life, "60002", "");
        assertEquals("暂不支持该服务", ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in screen the intent opens: its content view. */
    private static View content(Intent intent) {
        Activity screen = Robolectric.buildActivity(WalletServiceActivity.class, intent).setup().get();
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
