package unnamed;

import android.content.Context;

/**
 * Transfer bean 13: checks the surname the user typed against the payee account.
 */
public class PayeeNameCheckBean extends TransferBaseBean<String> {

    public PayeeNameCheckBean(Context context) {
        super(context, "/transfer/name_check", String.class);
    }

    @Override
    public int getBeanId() {
        return 13;
    }

    public void setPayeeInfo(String account, String checkName) {
        put("account", account);
        put("check_name", checkName);
    }
}
