package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;

/**
 * Transfer bean 11: the default pay method of the user and the quotas that bound a transfer.
 */
public class GetDefaultPayMethodBean extends TransferBaseBean<TransferGetPayMethodResponse> {

    public GetDefaultPayMethodBean(Context context) {
        super(context, "/transfer/pay_method", TransferGetPayMethodResponse.class);
    }

    @Override
    public int getBeanId() {
        return 11;
    }

    public void setCardUserSpecified(String cardNo) {
        put("card_user_specified", cardNo);
    }

    public void setPayeeCardNo(String encryptedCardNo) {
        put("payee_card_no", encryptedCardNo);
    }
}
