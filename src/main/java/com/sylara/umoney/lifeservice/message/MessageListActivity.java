/*
 * Shows a paged list of messages for one category, fetched from a server through request beans
 * whose results come back to handleResponse or handleFailure. The returnType there is the same
 * type value passed to the bean factory. onCreate reads the category from the launching Intent,
 * shows a loading dialog and runs the first query. Pull-down and pull-up then query relative to
 * the adapter's first or last message id, and loadType tells the response handler whether to
 * prepend or append. Taps mark a row read and open its URL, long presses offer deletion, and
 * MessageHandler switches between the list, a network-error page and an empty page.
 */
package com.sylara.umoney.lifeservice.message;

import android.app.Activity;
import android.content.Intent;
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
import com.sylara.umoney.lifeservice.message.beans.MessageDeleteBean;
import com.sylara.umoney.lifeservice.message.beans.MessageQueryBean;
import com.sylara.umoney.lifeservice.message.beans.MessageReadMsgBean;
import com.sylara.umoney.lifeservice.message.beans.WalletMessageBeanFactory;
import com.sylara.umoney.lifeservice.message.datamodel.MessageQueryResponse;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.view.WalletActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountNavigator;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.MessageListAdapter;
import unnamed.ViewParams;
import unnamed.LoadMoreListener;
import unnamed.OnRefreshListener;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * 消息列表页
 */
public class MessageListActivity extends WalletBaseActivity implements View.OnClickListener {
    /**
     * Extra keys read in initViews; the Bundle overload of startMsgListActivity can supply all
     * three, the other overloads only the category and title.
     */
    public static final String MESSAGE_CATEGORY = "msg_category";
    public static final String MESSAGE_CATEGORY_TITLE = "msg_category_title";
    public static final String MESSAGE_CATEGORY_KEY = "msg_category_key";
    /**
     * Sent as the query's refresh value and kept in loadType so handleQueryResponse knows which
     * gesture produced a result; the first load and retries also send LOAD_MORE_FLAG, with
     * INITIAL_LOAD_FLAG as the message id.
     */
    private static final String REFRESH_FLAG = "2";
    private static final String LOAD_MORE_FLAG = "1";
    private static final String INITIAL_LOAD_FLAG = "0";

    /**
     * Clicks on messages from this source log a second stat event carrying the message id.
     */
    private static final int MSG_SOURCE_SPECIAL = 9;

    /**
     * what codes posted to messageHandler, each selecting one of the three page states.
     */
    private static final int STATE_CONTENT = 0xFF01;
    private static final int STATE_NETWORK_ERROR = 0xFF02;
    private static final int STATE_EMPTY = 0xFF03;

    /**
     * Built once when the class loads, so every instance of this activity in the process uses the
     * same three request keys; onDestroy removes beans by these keys.
     */
    private static final String sessionSuffix = "" + System.currentTimeMillis();
    private static final String queryRequestKey = "key_message_query" + sessionSuffix;
    private static final String deleteRequestKey = "key_message_delete" + sessionSuffix;
    private static final String readRequestKey = "key_message_read" + sessionSuffix;

    private ViewGroup exceptionLayout;
    private ImageView exceptionImageView;
    private TextView exceptionTextView;
    private TextView exceptionDescView;
    private Button tryAgainButton;
    private SmartRefreshLayout refreshLayout;
    private ListView messageListView;
    private MessageListAdapter messageAdapter;
    /**
     * Null until the first pull gesture, so the first load and retries match neither flag and
     * finishLoading stops both indicators.
     */
    private String loadType;

    /**
     * Page size from the last non-null query response; a batch smaller than this means no older
     * messages remain. Stays 0 until such a response arrives.
     */
    private int pageCount;
    private PromptDialog promptDialog;

    private MessageHandler messageHandler = new MessageHandler(this);

    private int msgCategory;

    /**
     * Id of the message whose delete request is pending; the delete response is not read, so
     * handleResponse finds the row to remove through this field.
     */
    private String deletingMsgId;

    private String categoryTitle;

    /**
     * Passed as the event id for every WalletStatUtils.onEvent call on this page; null when the
     * launcher did not supply it.
     */
    private String categoryKey;

    /**
     * 打开消息列表页
     */
    public static void startMsgListActivity(Activity act, int category) {
        // Sets only the category, so the action bar falls back to the default title and stat
        // events get a null key.
        Intent intent = new Intent(act, MessageListActivity.class);
        intent.putExtra(MESSAGE_CATEGORY, category);
        act.startActivity(intent);
    }

    public static void startMsgListActivity(Activity act, int category, String categoryTitle) {
        Intent intent = new Intent(act, MessageListActivity.class);
        intent.putExtra(MESSAGE_CATEGORY, category);
        intent.putExtra(MESSAGE_CATEGORY_TITLE, categoryTitle);
        act.startActivity(intent);
    }

    public static void startMsgListActivity(Activity act, Bundle data) {
        Intent intent = new Intent(act, MessageListActivity.class);
        // Extras are copied as given; initViews reads the category, title and key from them.
        intent.putExtras(data);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_layout);
        // Must run before the first query: it sets msgCategory from the Intent and creates the
        // adapter the response handler depends on.
        initViews();
        showLoadingDialog(-1, "");
        // loadType is still null here, and the adapter is empty, so the response takes the
        // first-load branch of handleQueryResponse.
        loadMessages(INITIAL_LOAD_FLAG, LOAD_MORE_FLAG, msgCategory);
    }

    /**
     * 查询消息列表
     */
    private void loadMessages(String msgId, String refresh, int category) {

        // The negative type value is echoed back as returnType in the callbacks; the key groups
        // the bean so onDestroy can remove it.
        MessageQueryBean beanRequest = (MessageQueryBean) WalletMessageBeanFactory.getInstance().getBean(
                this, -1048558, queryRequestKey);
        beanRequest.setResponseCallback(this);
        beanRequest.setMsgId(msgId);
        beanRequest.setMsgRefresh(refresh);
        beanRequest.setMsgCategory(String.valueOf(category));
        // Returns at once; the outcome arrives later in handleResponse or handleFailure.
        beanRequest.execBean();
    }

    /**
     * 删除消息
     */
    private void deleteMessage(String msgId) {
        // Stored before sending because the response handler matches rows by it; starting a second
        // delete before the first returns overwrites it.
        deletingMsgId = msgId;
        showLoadingDialog(-1, "");
        MessageDeleteBean beanRequest = (MessageDeleteBean) WalletMessageBeanFactory.getInstance().getBean(
                this, -1048557, deleteRequestKey);
        beanRequest.setResponseCallback(this);
        beanRequest.setMsgId(msgId);
        beanRequest.execBean();
    }

    /**
     * 标记消息为已读
     */
    private void markAsRead(String msgId) {
        // Neither callback handles this type and no dialog is shown, so the result is ignored; the
        // click listener updates the row locally right away.
        MessageReadMsgBean beanRequest = (MessageReadMsgBean) WalletMessageBeanFactory.getInstance().getBean(
                this, -1048556, readRequestKey);
        beanRequest.setResponseCallback(this);
        beanRequest.setMsgId(msgId);
        beanRequest.execBean();
    }

    private void initActionBar2() {
        WalletActionBar actionbar = (WalletActionBar) findViewById(R.id.bdactionbar);
        // An empty or missing title from the Intent falls back to the default string resource.
        if (!TextUtils.isEmpty(categoryTitle)) {
            actionbar.setTitle(categoryTitle);
        } else {
            actionbar.setTitle(R.string.my_message);
        }
        initStatusBar(true, actionbar);
        actionbar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // With no extras the category stays 0 and the title and key stay null.
        Bundle intBundle = getIntent().getExtras();
        if (intBundle != null) {
            msgCategory = intBundle.getInt(MESSAGE_CATEGORY, 0);
            categoryTitle = intBundle.getString(MESSAGE_CATEGORY_TITLE);
            categoryKey = intBundle.getString(MESSAGE_CATEGORY_KEY);
        }
        initActionBar2();
        exceptionLayout = (ViewGroup) findViewById(R.id.msg_list_exception_layout);
        tryAgainButton = (Button) findViewById(R.id.exception_try_again);
        tryAgainButton.setOnClickListener(this);
        exceptionTextView = (TextView) findViewById(R.id.exception_text_view);
        exceptionDescView = (TextView) findViewById(R.id.exception_desc_view);
        exceptionImageView = (ImageView) findViewById(R.id.exception_image_view);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off while the list does not fill the screen, so a short first page
        // cannot trigger a pull-up query.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setEnableOverScrollDrag(false);

        messageListView = (ListView) findViewById(R.id.message_list);
        messageListView.setAlwaysDrawnWithCacheEnabled(true);
        messageListView.setFadingEdgeLength(0);
        messageListView.setFooterDividersEnabled(false);
        messageListView.setHeaderDividersEnabled(false);
        messageListView.setVerticalScrollBarEnabled(false);
        messageListView.setDivider(null);
        messageAdapter = new MessageListAdapter(this);
        messageListView.setAdapter(messageAdapter);

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked first, so offline taps neither mark the message read nor open it.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                    return;
                }

                MessageQueryResponse.MessageItem itemBean = messageAdapter
                        .getItem(position);
                if (itemBean == null) {
                    return;
                }

                // Items flagged is_invalid == 1 only show an expiry toast.
                if (itemBean.is_invalid == 1) {
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string
                            .message_is_expired_str));
                    return;
                }

                if (itemBean.msg_desc != null) {
                    // Any is_read value other than 2 sends a read request and also updates the
                    // adapter row, so the unread state changes without waiting for the server.
                    if (itemBean.is_read != 2) {
                        markAsRead(itemBean.msg_id);
                        messageAdapter.markAsRead(position);
                    }
                    MessageQueryResponse.MessageContent msgDesc = itemBean.msg_desc;
                    // Only items with a non-empty URL log stats and open anything; items without a
                    // URL are still marked read above.
                    if (msgDesc != null && !TextUtils.isEmpty(msgDesc.msg_url)) {
                        WalletStatUtils.onEvent(getActivity(),
                                categoryKey, String.valueOf(msgDesc.msg_source));
                        if (MSG_SOURCE_SPECIAL == msgDesc.msg_source) {
                            WalletStatUtils.onEvent(getActivity(),
                                    categoryKey, itemBean.msg_id);
                        }

                        // Opens the URL using the item's open_type; the stat calls after it use
                        // the item title as their value.
                        AccountNavigator.dispatchScheme(mAct, msgDesc.open_type, msgDesc.msg_url,
                                "", false, true);
                        SensorsStatUtils.trackClick("account_info_xiangqing_list", new String[]{itemBean.msg_desc.msg_title});
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(itemBean.msg_desc.msg_title);
                        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "account_info_xiangqing_list_click", list);
                    }
                }
            }

        });

        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                MessageQueryResponse.MessageItem itemBean = messageAdapter
                        .getItem(position);
                // The captured msgId, not the position, is what the dialog later deletes, so the
                // target stays fixed even if the list changes while the dialog is open.
                String msgId = itemBean.msg_id;
                messageAdapter.setUnreadCount(position);
                showDeleteDialog(msgId);
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(ViewParams viewParams) {
                // 下拉刷新，加载最新的数据
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                    // The header must be told to finish, or its refresh indicator keeps spinning
                    // after the offline toast.
                    refreshLayout.finishRefresh();
                    return;
                }
                // Set before the request so handleQueryResponse prepends the result.
                loadType = REFRESH_FLAG;
                loadMessages(messageAdapter.getFirstMsgId(), REFRESH_FLAG, msgCategory);
            }
        });

        refreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(ViewParams viewParams) {
                // 上拉获取更多历史数据
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
                    refreshLayout.finishLoadMore();
                    return;
                }
                loadType = LOAD_MORE_FLAG;
                // Anchors on the oldest shown message; the response is appended and checked
                // against pageCount.
                loadMessages(messageAdapter.getLastMsgId(), LOAD_MORE_FLAG, msgCategory);
            }
        });
    }

    /**
     * 长按删除弹窗
     */
    private void showDeleteDialog(final String msgId) {
        // Closes any earlier dialog so promptDialog tracks only one at a time.
        dismissDeleteDialog();
        promptDialog = new PromptDialog(MessageListActivity.this);
        promptDialog.setMessage(R.string.message_del_des);
        promptDialog.setPositiveBtn(getResources().getString(R.string.message_positive_btn_str),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDeleteDialog();
                        // Network is checked when the user confirms, not when the dialog opens.
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            WalletStatUtils.onEvent(getActivity(), categoryKey, "MessageDelete");
                            // 向服务器请求删除消息
                            deleteMessage(msgId);
                        } else {
                            GlobalUtils.toast(getActivity(), getResources().getString(R.string.message_del_no_network));
                        }
                    }
                });
        promptDialog.setNegativeBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        // A failed show is caught and the field cleared, so dismissDeleteDialog will not touch
        // that dialog.
        try {
            promptDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            promptDialog = null;
        }
    }

    private void dismissDeleteDialog() {
        // The field is cleared only for a showing dialog; one that is not showing stays referenced
        // until the next showDeleteDialog replaces it.
        if (promptDialog != null && promptDialog.isShowing()) {
            try {
                promptDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            promptDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button on the exception page registers this listener.
        if (v.getId() == R.id.exception_try_again) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                GlobalUtils.toast(getActivity(), getResources().getString(R.string.exeception_network));
            } else {
                showLoadingDialog(-1, "");
                // Repeats the first-load query; the loading dialog is dismissed by whichever
                // callback answers.
                loadMessages(INITIAL_LOAD_FLAG, LOAD_MORE_FLAG, msgCategory);
            }
        }
    }

    @Override
    public void handleResponse(int returnType, Object response, String errMsg) {
        switch (returnType) {
            case -1048558:
                handleQueryResponse(response);
                break;
            case -1048557:
                // Removes at most one row, the first whose id equals deletingMsgId.
                if (messageAdapter == null)
                    return;
                // The row to drop is the one whose id was sent for deletion.
                for (int i = 0; i < messageAdapter.getCount(); i++) {
                    if (TextUtils.equals(messageAdapter.getItem(i).msg_id, deletingMsgId)) {
                        messageAdapter.removeItem(i);
                        break;
                    }
                }
                // Example: deleting the only row leaves zero items, so the first-load query runs
                // again while the loading dialog from deleteMessage stays up until
                // handleQueryResponse dismisses it and shows new items or the empty page.
                if (messageAdapter.getItems() == null || messageAdapter.getItems().size() == 0) {
                    loadMessages(INITIAL_LOAD_FLAG, LOAD_MORE_FLAG, msgCategory);
                } else {
                    dismissLoadingDialog();
                }
                GlobalUtils.toast(getActivity(), getResources().getString(R.string.message_del_success));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleFailure(int returnType, int errCode, String errMsg) {
        switch (returnType) {
            // With nothing shown yet the full network-error page with its retry button appears;
            // otherwise the current list stays and only a toast is shown.
            case -1048558:
                dismissLoadingDialog();
                finishLoading();
                if (messageAdapter.getCount() == 0) {
                    messageHandler.sendEmptyMessage(STATE_NETWORK_ERROR);
                } else {
                    GlobalUtils.toast(getActivity(), getResources().getString(
                            R.string.message_network_error));
                }
                break;
            case -1048557:
                // The row stays in the list because removal happens only on success.
                dismissLoadingDialog();
                GlobalUtils.toast(getActivity(), getResources().getString(
                        R.string.message_del_fail));
                break;
            default:
                break;
        }
    }

    private void finishLoading() {
        // Stops only the indicator for the gesture in flight; a null loadType stops both.
        if (LOAD_MORE_FLAG.equals(loadType))
            refreshLayout.finishLoadMore();
        else if (REFRESH_FLAG.equals(loadType))
            refreshLayout.finishRefresh();
        else {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    private void handleQueryResponse(Object response) {
        dismissLoadingDialog();
        MessageQueryResponse result = (MessageQueryResponse) response;
        // Runs before the branches so pageCount already reflects this response when compared
        // against the batch size.
        updatePageInfo(result);

        // A null response, a null array and an empty array are all treated the same.
        boolean resultEmpty = result == null || result.msgs == null || result.msgs.length == 0;

        // An empty adapter takes this branch whatever loadType holds, so a reload after the last
        // row was deleted replaces the list rather than appending.
        if (messageAdapter.getCount() == 0) {
            // 使用空页面提示
            if (resultEmpty) {
                messageHandler.sendEmptyMessage(STATE_EMPTY);
            } else {

                List<MessageQueryResponse.MessageItem> items = Arrays.asList(result.msgs);
                messageAdapter.setItems(items);
                // 首次加载不足一页时，主动告诉refresh view没有更多数据
                if (pageCount > items.size()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    finishLoading();
                }
                messageHandler.sendEmptyMessage(STATE_CONTENT);
            }
        } else {
            if (resultEmpty) {
                // 如果本次上拉查询历史消息没有返回数据，报告到达末页。如果是下拉刷新，仍旧要refresh view的数据更新状态
                if (LOAD_MORE_FLAG.equals(loadType)) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishRefresh();
                }
            } else {
                List<MessageQueryResponse.MessageItem> items = Arrays.asList(result.msgs);
                if (LOAD_MORE_FLAG.equals(loadType)) {
                    // Older messages go after the existing rows, then the same page-size rule as
                    // the first load decides whether more can be loaded.
                    messageAdapter.addItems(items);
                    // 上拉加载时，取回的数据不足一页，使用finishLoadMoreWithNoMoreData()提示没有更多数据
                    if (pageCount > items.size()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        finishLoading();
                    }
                } else if (REFRESH_FLAG.equals(loadType)) {
                    // Newer messages go above the existing rows; this path never sets the
                    // no-more-data state.
                    messageAdapter.prependItems(items);
                    refreshLayout.finishRefresh();
                }
            }
        }
    }

    /**
     * 记录服务器的查询时间，分页数据设置给adapter
     */
    private void updatePageInfo(MessageQueryResponse result) {
        // A null response keeps the previous page size and server time.
        if (result == null) {
            return;
        }
        pageCount = result.msgs_pagecount;
        // Server query time is handed to the adapter before any items are set or added.
        messageAdapter.setServerTime(result.msgs_querytime);
    }


    /**
     * 根据消息切换内容、网络异常、空数据页面
     */
    static class MessageHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed activity alive; handleMessage
         * drops messages once the activity is gone or finishing.
         */
        WeakReference<MessageListActivity> activityRef;

        public MessageHandler(MessageListActivity instance) {
            activityRef = new WeakReference<MessageListActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageListActivity instance = activityRef.get();
            if (instance == null || instance.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case STATE_CONTENT:
                    instance.exceptionLayout.setVisibility(View.GONE);
                    instance.refreshLayout.setVisibility(View.VISIBLE);
                    break;
                case STATE_NETWORK_ERROR:
                    // Hides the list so only the error page with its retry button is visible; the
                    // description keeps its layout text.
                    if (instance.refreshLayout.getVisibility() == View.VISIBLE) {
                        instance.refreshLayout.setVisibility(View.GONE);
                    }
                    instance.exceptionImageView.setImageResource(R.drawable.icon_exception_no_net);
                    instance.exceptionTextView.setText(R.string.exeception_network_page);
                    instance.exceptionDescView.setVisibility(View.VISIBLE);
                    instance.tryAgainButton.setVisibility(View.VISIBLE);
                    instance.exceptionLayout.setVisibility(View.VISIBLE);
                    break;
                case STATE_EMPTY:
                    // Hides the retry button and sets the description text, which the error state
                    // leaves unchanged.
                    instance.exceptionImageView.setImageResource(R.drawable.icon_exception_no_result);
                    instance.exceptionTextView.setText(R.string.no_messages);
                    instance.tryAgainButton.setVisibility(View.GONE);
                    instance.refreshLayout.setVisibility(View.GONE);
                    instance.exceptionDescView.setVisibility(View.VISIBLE);
                    instance.exceptionDescView.setText(R.string.no_messages_desc);
                    instance.exceptionLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Beans are removed by their request keys, and queued Handler messages are cleared so no
        // page switch runs after destruction.
        BeanManager.getInstance().removeAllBeans(queryRequestKey);
        BeanManager.getInstance().removeAllBeans(deleteRequestKey);
        BeanManager.getInstance().removeAllBeans(readRequestKey);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
