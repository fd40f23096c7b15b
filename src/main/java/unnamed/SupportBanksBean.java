package unnamed;

import android.content.Context;

import com.baidu.wallet.paysdk.datamodel.SupportBankResponse;

/**
 * Transfer bean 3: the banks a card transfer can go to, plus the hot banks.
 */
public class SupportBanksBean extends TransferBaseBean<SupportBankResponse> {

    public SupportBanksBean(Context context) {
        super(context, "/transfer/support_banks", SupportBankResponse.class);
    }

    @Override
    public int getBeanId() {
        return 3;
    }
}
