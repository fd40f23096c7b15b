// Stand-in for the fsg OCR SDK (outside code): date picker dialog with an OK button; dates as yyyy.MM.dd.
package com.baidu.fsg.ocr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RimDatePickerDialog extends Dialog {
    private final DatePicker picker;
    private final Button negative;
    private final Button positive;
    private int flag;

    public RimDatePickerDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new DatePicker(context);
        negative = new Button(context);
        negative.setText(android.R.string.cancel);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        root.addView(picker);
        root.addView(negative);
        root.addView(positive);
        setContentView(root);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public String getCurrentDate() {
        return String.format(Locale.US, "%04d.%02d.%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    public void setmPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setNegativeBtnVisibility(boolean visible) {
        negative.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
