package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

/**
 * Transfer bean 2: the bank-card transfer config (quotas, fee, announce).
 */
public class TransferConfigBean extends TransferBaseBean<TransferBankCardConfigResponse> {

    public TransferConfigBean(Context context) {
        super(context, "/transfer/bankcard_config", TransferBankCardConfigResponse.class);
    }

    @Override
    public int getBeanId() {
        return 2;
    }
}
