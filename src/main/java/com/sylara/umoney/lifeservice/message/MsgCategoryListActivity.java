/*
 * Shows the user's message categories and opens the message list for the one tapped.
 * loadMsgCategories sends a query bean with this activity as callback. It runs on each onResume,
 * on pull-to-refresh and on the retry button. handleResponse and handleFailure fill the adapter
 * and stop the refresh indicator. They then post a state code to ActivityHandler, which switches
 * between the list and a shared exception layout for the network-error and empty cases. onDestroy
 * removes the beans stored under the query cache key and drops pending handler messages.
 */
package com.sylara.umoney.lifeservice.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.message.beans.MsgCategoryQueryBean;
import com.sylara.umoney.lifeservice.message.beans.WalletMessageBeanFactory;
import com.sylara.umoney.lifeservice.message.datamodel.MsgCategoryQueryResponse;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.view.WalletActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.MsgCategoryAdapter;
import unnamed.ViewParams;
import unnamed.OnRefreshListener;
import unnamed.AppPreferences;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * Implements View.OnClickListener only for the retry button; list rows and the back zone use their
 * own listeners.
 */
public class MsgCategoryListActivity extends WalletBaseActivity implements View.OnClickListener {

    /**
     * Message.what codes posted to ActivityHandler; each picks which of the list or the exception
     * layout is shown.
     */
    private static final int STATE_SUCCESS = 0xFF01;

    private static final int STATE_NETWORK_ERROR = 0xFF02;

    private static final int STATE_EMPTY = 0xFF03;

    /**
     * Set once when the class is initialised, so every instance in the same process shares this
     * stamp and therefore the same cache key.
     */
    private static final String sessionStamp = System.currentTimeMillis() + "";

    /**
     * The same key is passed to getBean when querying and to removeAllBeans in onDestroy, tying
     * the two together.
     */
    private static final String QUERY_CACHE_KEY = "key_msg_category_query" + sessionStamp;

    private SmartRefreshLayout refreshLayout;
    private MsgCategoryAdapter adapter;
    private ViewGroup exceptionLayout;
    private Button retryButton;
    private ImageView exceptionImage;
    private TextView exceptionTitle;
    private TextView exceptionDesc;

    private MsgCategoryListActivity.ActivityHandler handler = new MsgCategoryListActivity.ActivityHandler(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_layout);
        initActionBar3();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on first display and on every return to the foreground, for example when coming
        // back from a category's message list.
        loadMsgCategories();
    }

    private void loadMsgCategories() {
        // The type id passed here is the one handleResponse and handleFailure switch on; any other
        // result type is ignored there.
        MsgCategoryQueryBean queryBean = (MsgCategoryQueryBean) WalletMessageBeanFactory
                .getInstance().getBean(this, -1048554,
                        QUERY_CACHE_KEY);
        // Registers this activity so the result arrives through handleResponse or handleFailure.
        queryBean.setResponseCallback(this);
        queryBean.execBean();
    }

    /**
     * 初始化带有回退按钮的标题栏。
     */
    private void initActionBar3() {
        WalletActionBar actionBar = (WalletActionBar) findViewById(R.id.bdactionbar);
        actionBar.setTitle(R.string.my_message_category);
        initStatusBar(true, actionBar);
        actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        exceptionLayout = (ViewGroup) findViewById(R.id.msg_list_exception_layout);
        retryButton = (Button) findViewById(R.id.exception_try_again);
        retryButton.setOnClickListener(this);
        exceptionTitle = (TextView) findViewById(R.id.exception_text_view);
        exceptionDesc = (TextView) findViewById(R.id.exception_desc_view);
        exceptionImage = (ImageView) findViewById(R.id.exception_image_view);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh only; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setNestedScrollingEnabled(false);
        ListView list = (ListView) findViewById(R.id.message_list);
        list.setAlwaysDrawnWithCacheEnabled(true);
        list.setFadingEdgeLength(0);
        list.setFooterDividersEnabled(false);
        list.setHeaderDividersEnabled(false);
        list.setVerticalScrollBarEnabled(false);
        list.setDivider(null);
        this.adapter = new MsgCategoryAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Network is checked before the item is read; an offline tap only shows a toast
                // and does not navigate.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    MsgCategoryQueryResponse.MsgCategoryItem item = (MsgCategoryQueryResponse.MsgCategoryItem) adapter
                            .getItem(position);
                    if (item == null) {
                        return;
                    }
                    // Items whose msg_category is 0 are skipped entirely: no stats, no preference
                    // write, no navigation.
                    if (item.msg_category != 0) {

                        if (!TextUtils.isEmpty(item.key)) {
                            WalletStatUtils.onEvent(getActivity(),"MessageGather",item.key);
                        }
                        // Marks the row as highlighted when type is 1, or type is 2 with at least
                        // one unread message. For example, type 2 with msg_unread_num 0 gives
                        // false and reports "不飘红".
                        boolean noReadMsg = (item != null && (item.type == 1 || (item.type == 2 && item.msg_unread_num >= 1)));
                        // The same highlight flag and title pair is reported to two stat tools,
                        // once as an array and once as a list.
                        SensorsStatUtils.trackClick("account_info_list", new String[]{noReadMsg ? "飘红" : "不飘红", item.msg_title});
                        ArrayList<String> list1 = new ArrayList<>();
                        list1.add(noReadMsg ? "飘红" : "不飘红");
                        list1.add(item.msg_title);
                        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "account_info_list_click", list1);

                        Bundle extras = new Bundle();
                        extras.putInt("msg_category", item.msg_category);
                        extras.putString("msg_category_title", item.msg_title);
                        extras.putString("msg_category_key", item.key);
                        // Stores the item's timestamp under its key in per-user preferences before
                        // the message list is opened.
                        AppPreferences.getInstance().putUserString(item.key, item.timestamp);

                        MessageListActivity.startMsgListActivity(MsgCategoryListActivity.this,
                                extras);
                    }
                }
                else{
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                }
            }

        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(ViewParams viewParams) {
                // When offline no request is sent, so no callback will stop the indicator; it must
                // be finished here or it keeps spinning.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                    refreshLayout.finishRefresh();
                    return;
                }
                loadMsgCategories();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exception_try_again) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                return;
            }
            // The loading dialog appears only on the retry path. handleQueryResult and
            // handleFailure both dismiss it.
            showLoadingDialog(-1,"");
            loadMsgCategories();
        }
    }

    @Override
    public void handleResponse(int resultType, Object response, String msgFromErrCode) {
        switch (resultType) {
            case -1048554:
                handleQueryResult(response);
                break;

            default:
                break;
        }
    }

    @Override
    public void handleFailure(int resultType, int eCode, String responseString) {
        switch (resultType) {
            case -1048554:
                dismissLoadingDialog();
                finishRefreshing();
                // With nothing shown yet, the full-page network error replaces the list. If rows
                // already exist, they stay and only a toast appears.
                if (adapter.getCount() == 0) {
                    handler.sendEmptyMessage(STATE_NETWORK_ERROR);
                }
                else{
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.message_network_error));
                }
                break;

            default:
                break;
        }
    }


    private void finishRefreshing(){
        refreshLayout.finishRefresh();
    }

    private void handleQueryResult(Object response) {
        dismissLoadingDialog();
        MsgCategoryQueryResponse resp = (MsgCategoryQueryResponse) response;
        // The adapter receives the response's querytime even when the category list is empty; a
        // null response is skipped inside updateQueryTime.
        updateQueryTime(resp);
        // A null response, a null categorys array or a zero-length array all count as no records.
        // For example, categorys of length 0 leads to STATE_EMPTY.
        boolean noRecords = resp == null || resp.categorys == null || resp.categorys.length == 0;
        if (noRecords) {
            // The indicator is finished on both branches before the state message is posted.
            finishRefreshing();
            handler.sendEmptyMessage(STATE_EMPTY);
        }
        else {
            // Arrays.asList returns a fixed-size list backed by resp.categorys, not a copy.
            List<MsgCategoryQueryResponse.MsgCategoryItem> dataList = Arrays.asList(resp.categorys);
            adapter.setData(dataList);
            finishRefreshing();
            handler.sendEmptyMessage(STATE_SUCCESS);
        }
    }

    private void updateQueryTime(MsgCategoryQueryResponse resp) {
        if (resp == null) {
            return;
        }
        adapter.setQueryTime(resp.querytime);
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed so no state change runs against a destroyed
        // activity.
        BeanManager.getInstance().removeAllBeans(QUERY_CACHE_KEY);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, with only a weak reference, so queued messages do not keep the activity reachable.
     */
    static class ActivityHandler extends Handler {
        WeakReference<MsgCategoryListActivity> activityRef;

        public ActivityHandler(MsgCategoryListActivity activity) {
            activityRef = new WeakReference<MsgCategoryListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MsgCategoryListActivity activity = activityRef.get();
            // Skips the message when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case STATE_SUCCESS:
                        // Success only toggles visibility. Image, title and description set by an
                        // earlier error state stay in the hidden exception layout.
                        activity.exceptionLayout.setVisibility(View.GONE);
                        activity.refreshLayout.setVisibility(View.VISIBLE);
                        break;
                    case STATE_NETWORK_ERROR:
                        // Hides the list and shows the no-network page with the retry button,
                        // which calls loadMsgCategories again.
                        if (activity.refreshLayout.getVisibility() == View.VISIBLE) {
                            activity.refreshLayout.setVisibility(View.GONE);
                        }
                        activity.exceptionImage.setImageResource(R.drawable.icon_exception_no_net);
                        activity.exceptionTitle.setText(R.string.exeception_network_page);
                        activity.exceptionDesc.setVisibility(View.VISIBLE);
                        activity.retryButton.setVisibility(View.VISIBLE);
                        activity.exceptionLayout.setVisibility(View.VISIBLE);
                        break;
                    // In the empty state both the retry button and the refresh layout are hidden,
                    // so the next reload comes only from onResume.
                    case STATE_EMPTY:
                        activity.exceptionImage.setImageResource(R.drawable.icon_exception_no_result);
                        activity.exceptionTitle.setText(R.string.no_messages);
                        activity.retryButton.setVisibility(View.GONE);
                        activity.refreshLayout.setVisibility(View.GONE);
                        activity.exceptionDesc.setVisibility(View.VISIBLE);
                        activity.exceptionDesc.setText(R.string.no_messages_desc);
                        activity.exceptionLayout.setVisibility(View.VISIBLE);
                        break;

                    default:
                }
            }
        }

    }
}
