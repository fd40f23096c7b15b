package unnamed;

import android.content.Context;

/**
 * Payment-code bean 53249: turns the payment code on for the user.
 */
public class OpenScanCodeBean extends TransferBaseBean<String> {

    public OpenScanCodeBean(Context context) {
        super(context, "/scancode/open", String.class);
    }

    @Override
    public int getBeanId() {
        return 53249;
    }
}
