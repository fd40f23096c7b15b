package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sylara.umoney.ui.dialog.PromptDialog;

/**
 * Dialogs the scheme router opens.
 */
public final class DialogHelper {

    /** Asks whether to call the number; "呼叫" opens the dialer with it. */
    public static void showCallDialog(final Context context, final String phone) {
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMessage(phone);
        dialog.setPositiveBtn("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ViewUtils.isIntentResolvable(context, intent)) {
                    context.startActivity(intent);
                }
            }
        });
        dialog.setNegativeBtn("取消");
        dialog.show();
    }
}
