// Stand-in for the wallet SDK's own service screens (outside code) that BaiduWalletDelegate opens by id: the order
// list (16: the user's orders of the extra's order_type from the server; a row opens the order detail), the coupons
// (64: the user's coupons the server keeps) and the scanner (32768: the camera's stand-in takes the code's text; the
// server's check of a personal transfer code goes on to the transfer module's "entertransferconfirm").
package com.baidu.wallet.api;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.ui.MyTransCenterDetailActivity;
import com.baidu.wallet.router.LocalRouter;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletServiceActivity extends BaseActivity {
    static final String ORDERS = "16";
    static final String SCANNER = "32768";
    static final List<String> SERVICES = Arrays.asList(ORDERS, "64", SCANNER);
    static final String EXTRA_SERVICE = "service_id";
    static final String EXTRA_DATA = "service_extra";

    private interface Reply {
        void on(String content) throws Exception;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String service = getIntent().getStringExtra(EXTRA_SERVICE);
        if (SCANNER.equals(service)) {
            final EditText code = new EditText(this);
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(code);
            layout.addView(ok);
            setContentView(layout);
            ok.setOnClickListener(v -> request("/transfer/f2f_precheck", "qrcode", code.getText().toString(), content -> {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("params", content);
                data.put("url", code.getText().toString());
                LocalRouter.getInstance(this).route(this, "transfer", "entertransferconfirm", data, null);
                finish();
            }));
            return;
        }
        final ListView list = new ListView(this);
        setContentView(list);
        final boolean orders = ORDERS.equals(service);
        Map<?, ?> data = (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_DATA);
        setTitle((String) data.get("order_list_title"));
        request(orders ? "/order/list" : "/walletappapi/app/coupons", "order_type", (String) data.get("order_type"), content -> {
            List<String> rows = new ArrayList<String>();
            if (orders) {
                final TransOrderListResponse.TransDataBean[] beans =
                        JsonUtils.fromJson(content, TransOrderListResponse.class).trans_info;
                for (TransOrderListResponse.TransDataBean b : beans) {
                    rows.add(b.goods_name + "  " + b.goods_amount + "  " + b.state_name);
                }
                list.setOnItemClickListener((parent, view, position, id) ->
                        startActivity(MyTransCenterDetailActivity.getStartIntent(this, beans[position])));
            } else {
                JSONArray coupons = new JSONObject(content).getJSONArray("coupons");
                for (int i = 0; i < coupons.length(); i++) {
                    rows.add(coupons.getString(i));
                }
            }
            list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        });
    }

    /** Sends one parameter to the server as the app's beans do (with the session); a failure shows its message. */
    private void request(final String path, final String name, final String value, final Reply reply) {
        WalletBaseBean<Object> bean = new WalletBaseBean<Object>(this) {
            @Override
            public List<RestNameValuePair> generateRequestParam() {
                List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
                params.add(new RestNameValuePair(name, value));
                return params;
            }

            @Override
            public String getUrl() {
                return DomainConfig.getInstance(mContext).getAppHost() + path;
            }

            @Override
            public void execBean() {
                super.execBean(null);
            }

            @Override
            public int getBeanId() {
                return 0;
            }
        };
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String content) {
                try {
                    reply.on(content);
                } catch (Exception e) {
                    GlobalUtils.toast(WalletServiceActivity.this, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onBeanExecFailure(int beanId, int ret, String msg) {
                GlobalUtils.toast(WalletServiceActivity.this, msg);
            }
        });
        bean.execBean();
    }
}
