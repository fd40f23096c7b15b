package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferResultPageResponse;

/**
 * Transfer bean 12: the result page content (time axis, coupon, promotion) of a paid transfer.
 */
public class TransferResultBean extends TransferBaseBean<TransferResultPageResponse> {

    public TransferResultBean(Context context) {
        super(context, "/transfer/result_page", TransferResultPageResponse.class);
    }

    @Override
    public int getBeanId() {
        return 12;
    }

    public void setNotify(String notify) {
        put("notify", notify);
    }
}
