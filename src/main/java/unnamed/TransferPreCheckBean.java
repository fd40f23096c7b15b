package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

/**
 * Transfer bean 15: checks a payee account (phone or e-mail) before a transfer to it.
 */
public class TransferPreCheckBean extends TransferBaseBean<TransferPreCheckResponse> {

    public TransferPreCheckBean(Context context) {
        super(context, "/transfer/precheck", TransferPreCheckResponse.class);
    }

    @Override
    public int getBeanId() {
        return 15;
    }

    public void setParams(String account, String idTpl, String isHistory) {
        put("account", account);
        put("id_tpl", idTpl);
        put("is_history", isHistory);
    }
}
