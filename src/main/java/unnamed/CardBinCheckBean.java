package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;

/**
 * Transfer bean 4: identifies the bank of a card number (card bin).
 */
public class CardBinCheckBean extends TransferBaseBean<IdentifyBankResponse> {

    public CardBinCheckBean(Context context) {
        super(context, "/transfer/card_bin", IdentifyBankResponse.class);
    }

    @Override
    public int getBeanId() {
        return 4;
    }

    public String cardNo;
    public String bankCode;
    public String bankCodeUrl;
    public String bankName;

    @Override
    public void execBean() {
        put("card_no", cardNo);
        put("bank_code", bankCode);
        put("bank_name", bankName);
        super.execBean();
    }
}
