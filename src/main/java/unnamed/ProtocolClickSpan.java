package unnamed;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A protocol title in a text: drawn in its colour, opens the protocol page on a tap and counts the tap under
 * its stat key (none when empty).
 */
public class ProtocolClickSpan extends ClickableSpan {
    private final String url;
    private int color;
    private final String statKey;

    public ProtocolClickSpan(String url, int color, String statKey) {
        this.url = url;
        this.color = color;
        this.statKey = statKey;
    }

    /** Used by LinkTouchMovementMethod to show the pressed colour. */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(statKey)) {
            WalletStatUtils.onEvent(widget.getContext(), statKey, url);
        }
        AccountNavigator.openWebPage(widget.getContext(), url, false);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
