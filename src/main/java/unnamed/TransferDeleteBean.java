package unnamed;

import android.content.Context;

/**
 * Transfer bean 17: deletes a payee from the recent payees.
 */
public class TransferDeleteBean extends TransferBaseBean<String> {

    public TransferDeleteBean(Context context) {
        super(context, "/transfer/history_delete", String.class);
    }

    @Override
    public int getBeanId() {
        return 17;
    }

    public void setIdTpl(String idTpl) {
        put("id_tpl", idTpl);
    }
}
