package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferRecordResponse;

/**
 * Transfer bean 9: the transfer records by month.
 */
public class TransferRecordBean extends TransferBaseBean<TransferRecordResponse> {

    public TransferRecordBean(Context context) {
        super(context, "/transfer/record", TransferRecordResponse.class);
    }

    @Override
    public int getBeanId() {
        return 9;
    }
}
