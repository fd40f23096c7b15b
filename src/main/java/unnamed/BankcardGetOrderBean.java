package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;

/**
 * Transfer bean 1: creates the order of a transfer to a bank card from the cached TransferRequest;
 * the reply carries the pay url.
 */
public class BankcardGetOrderBean extends TransferBaseBean<TransferBankcardOrderResponse> {

    public BankcardGetOrderBean(Context context) {
        super(context, "/transfer/bankcard_order", TransferBankcardOrderResponse.class);
    }

    @Override
    public int getBeanId() {
        return 1;
    }

    @Override
    public void execBean() {
        putTransferRequest();
        super.execBean();
    }
}
