package unnamed;

import android.app.Activity;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

/**
 * Receiving a transfer from the order detail page: sends the cached TransfRecvRequest (bean 9) and
 * shows how it ended.
 */
public final class TransferResultHelper {

    private static final TransferResultHelper INSTANCE = new TransferResultHelper();

    public static TransferResultHelper getInstance() {
        return INSTANCE;
    }

    /** Sends the receive request; its reply goes to gotoReceiveResult. */
    public void startReceiveFlow(final Activity act, Object extra) {
        final TransferRecvBean bean = (TransferRecvBean) PersonalBeanFactory.getInstance().getBean(act, 9, "TransferResultHelper");
        bean.setResponseCallback(new com.baidu.apollon.beans.IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String raw) {
                TransfRecvRequest r = (TransfRecvRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_tranfer_recv");
                r.isGatheringSuccess = true;
                gotoReceiveResult(act, null);
            }

            @Override
            public void onBeanExecFailure(int beanId, int errCode, String msg) {
                GlobalUtils.toast(act, msg);
            }
        });
        bean.execBean();
    }

    /** Tells the user whether the money was received, and closes the page when it was. */
    public void gotoReceiveResult(Activity act, Object extra) {
        TransfRecvRequest r = (TransfRecvRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_tranfer_recv");
        boolean ok = r != null && r.isGatheringSuccess;
        GlobalUtils.toast(act, ResUtils.getString(act, ok ? "wallet_transfer_receive_success" : "wallet_transfer_receive_fail"));
        if (ok) {
            act.finish();
        }
    }
}
