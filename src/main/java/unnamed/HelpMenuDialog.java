package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;

/**
 * The "more" menu of the payment-code pages: a popup under the action bar listing the items; a tap
 * hands the item's text to the listener.
 */
public class HelpMenuDialog {
    private final View anchor;
    private final PopupWindow popup;
    private O2OMenuView.OnO2OMenuItemSelectListener listener;

    public HelpMenuDialog(View anchor, String[] items) {
        this.anchor = anchor;
        LinearLayout list = new LinearLayout(anchor.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final String item : items) {
            TextView tv = new TextView(anchor.getContext());
            tv.setText(item);
            tv.setPadding(40, 24, 40, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            list.addView(tv);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void setOnItemSelectListener(O2OMenuView.OnO2OMenuItemSelectListener l) {
        listener = l;
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
