package unnamed;

import android.content.Context;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;

/**
 * Transfer bean 7: creates the order of a transfer to a wallet account (also a scanned personal QR)
 * from the cached TransferRequest; the reply carries the pay url.
 */
public class AccountGetOrderBean extends TransferBaseBean<TransferAccountOrderResponse> {

    public AccountGetOrderBean(Context context) {
        super(context, "/transfer/account_order", TransferAccountOrderResponse.class);
    }

    @Override
    public int getBeanId() {
        return 7;
    }

    @Override
    public void execBean() {
        TransferRequest r = putTransferRequest();
        put("payee_type", r.mPayee_type);
        put("channel_no", r.mChannelNo);
        put("order_id_ext", r.mOrderIdExt);
        put("qrcode", r.qrcode);
        super.execBean();
    }
}
