package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;

/**
 * Transfer bean 6: the to-account transfer config (announce).
 */
public class TransferAccountConfigBean extends TransferBaseBean<TransferAccountConfigResponse> {

    public TransferAccountConfigBean(Context context) {
        super(context, "/transfer/account_config", TransferAccountConfigResponse.class);
    }

    @Override
    public int getBeanId() {
        return 6;
    }

    public String account;
    public String idTpl;

    @Override
    public void execBean() {
        put("account", account);
        put("id_tpl", idTpl);
        super.execBean();
    }
}
