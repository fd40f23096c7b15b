package unnamed;

import android.content.Context;

/**
 * Pay-SDK bean handed out by the router action "getSendSMSBean": sends the payment SMS code.
 */
public class SendSmsBean extends TransferBaseBean<String> {

    public SendSmsBean(Context context) {
        super(context, "/scancode/send_sms", String.class);
    }

    @Override
    public int getBeanId() {
        return 53257;
    }
}
