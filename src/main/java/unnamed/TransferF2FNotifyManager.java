package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;

/**
 * Tells the server how a face-to-face (scanned personal QR) transfer ended: "0" paid, "2" not
 * paid. Fire and forget.
 */
public final class TransferF2FNotifyManager {

    private static final TransferF2FNotifyManager INSTANCE = new TransferF2FNotifyManager();

    public static TransferF2FNotifyManager getInstance() {
        return INSTANCE;
    }

    public void notifyInput(Context context, TransferF2FNotifyInputParam param) {
        if (context == null || param == null) {
            return;
        }
        TransferF2FNotifyBean bean = (TransferF2FNotifyBean) TransferBeanFactory.getInstance().getBean(
                context.getApplicationContext(), 18, "TransferF2FNotifyManager");
        bean.setParam(param);
        bean.execBean();
    }
}
