package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;

/**
 * Transfer bean 18: tells the server how a face-to-face (scanned QR) transfer ended.
 */
public class TransferF2FNotifyBean extends TransferBaseBean<String> {

    public TransferF2FNotifyBean(Context context) {
        super(context, "/transfer/f2f_notify", String.class);
    }

    @Override
    public int getBeanId() {
        return 18;
    }

    public void setParam(TransferF2FNotifyInputParam param) {
        put("order_no", param.order_no);
        put("qrcode", param.qrcode);
        put("transfer_state", param.transfer_state);
    }
}
