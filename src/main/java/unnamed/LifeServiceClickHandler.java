/*
 * Singleton click handler for life-service items. A click is first offered to the topmost dialog;
 * if that dialog consumes it, a click statistic is still recorded from the item's JSON. Otherwise
 * the item data is parsed into a ClickItem, the statistic is recorded, the network is checked, and
 * prevlogin decides between logging in and then dispatching the link ("1"), only starting login
 * ("2"), or dispatching directly. The result is false only for missing data, an unparsed item, or
 * a missing context or network; every other outcome, including a JSON error, returns true.
 */
package unnamed;

import com.baidu.apollon.utils.StringUtils;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.JsonUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.dialog.VenusDialog;

import org.json.JSONException;

/**
 * 点击事件处理
 */
public class LifeServiceClickHandler implements EventHandler {

    private DialogProcessor dialogProcessor = null;

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final LifeServiceClickHandler INSTANCE =
                new LifeServiceClickHandler();

        private SingletonHolder() {}
    }

    private LifeServiceClickHandler() {

    }

    public static synchronized LifeServiceClickHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean handleClick(ClickEvent event) {
        try {
            VenusDialog dialog = VenusDialog
                    .getTopDialogFromWindow();
            // When the dialog consumes the click, no link is dispatched; only the statistic is
            // recorded before returning true.
            if (dialog != null && dialog.process(event)) {
                if (event.item != null && event.item.getData() != null) {
                    LifeServiceResponse.ClickItem dataJson = JsonUtils.fromJson(event.item
                            .getData(), LifeServiceResponse.ClickItem.class);
                    if (dataJson != null) {
                        WalletStatUtils.onDiscoverClick(dataJson.stat);
                    }
                }
                return true;
            }

            if (event.item == null || event.item.getData() == null) {
                return false;
            }

            final LifeServiceResponse.ClickItem clickItem = JsonUtils.fromJson(event.item.getData(),
                    LifeServiceResponse.ClickItem.class);
            if (clickItem == null) {
                return false;
            }

            // 点击统计
            WalletStatUtils.onDiscoverClick(clickItem.stat);

            // 网络异常处理
            if (event.context == null || !ViewUtils.checkNetwork(event.context,
                    event.context.getString(R.string.exeception_network))) {
                return false;
            }

            if (StringUtils.isEqual(clickItem.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
                // The context is captured as final so the login callback can dispatch with it
                // later.
                final Context context = event.context;
                AccountManager2.getInstance().startLogin(context, new AuthorizationListener() {

                    @Override
                    public void onSuccess() {
                        // Dispatch after prevlogin "1" happens only on a successful login; a
                        // failed login does nothing.
                        AccountNavigator.dispatchScheme(context, clickItem.type, clickItem.link_addr, clickItem.sdk_detail_url, false,
                                false);
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }
                });
            } else if (TextUtils.equals(clickItem.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
                // For prevlogin "2" only login is started, with no listener, so the link is never
                // opened from this click.
                AccountManager2.getInstance().startLogin(event.context, null);
            } else {
                AccountNavigator.dispatchScheme(event.context, clickItem.type, clickItem.link_addr, clickItem.sdk_detail_url, false, false);
            }
        } catch (JSONException e) {
            // A parse error is printed and the method still returns true, marking the click as
            // handled.
            e.printStackTrace();
        }
        return true;
    }

    public interface DialogProcessor {
        boolean process(ClickEvent event);
    }
}
