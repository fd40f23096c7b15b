package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;

/**
 * Transfer bean 10: checks the payee card (name, bank, number) before the confirm page.
 */
public class CardCheckBean extends TransferBaseBean<TransferCardCheckResponse> {

    public CardCheckBean(Context context) {
        super(context, "/transfer/card_check", TransferCardCheckResponse.class);
    }

    @Override
    public int getBeanId() {
        return 10;
    }

    public void setPayeeTpl(String idTpl) {
        put("id_tpl", idTpl);
    }

    public void setPayeeInfo(String payeeName, String bankCode, String cardNo) {
        put("payee_name", payeeName);
        put("payee_bank_code", bankCode);
        put("payee_card_no", cardNo);
    }

    /** The payer's card, when paying by card. */
    public void setCardNo(String cardNo) {
        put("card_no", cardNo);
    }
}
