package unnamed;

import android.content.Context;

import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;

/**
 * Payment-code bean 53255: the key and wallet id the payment code is made from.
 */
public class GetOTPKeyAndBfbIdBean extends TransferBaseBean<GetOTPKeyAndBfbIdResponse> {

    public GetOTPKeyAndBfbIdBean(Context context) {
        super(context, "/scancode/otp_key", GetOTPKeyAndBfbIdResponse.class);
    }

    @Override
    public int getBeanId() {
        return 53255;
    }
}
