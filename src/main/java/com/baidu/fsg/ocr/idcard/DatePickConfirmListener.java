/*
 * Handles the date picker's confirm button. It dismisses the picker, writes the picker's current
 * date into the validity start or end field according to the picker's flag, and then has the edit
 * screen check its inputs again.
 */
package com.baidu.fsg.ocr.idcard;

import android.view.View;

class DatePickConfirmListener implements View.OnClickListener {

    final IDDetectEditActivity activity;

    DatePickConfirmListener(IDDetectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 获取设置的日期
        activity.datePicker.dismiss();

        int flag = activity.datePicker.getFlag();
        String date = activity.datePicker.getCurrentDate();

        // Flag 1 fills the valid-from field and flag 2 fills the valid-to field. Any other flag
        // changes no field, but validateInputs still runs.
        switch (flag) {
            case 1:
                activity.validateFromView.setText(date);
                break;

            case 2:
                activity.validateToView.setText(date);
                break;

            default:
                break;
        }

        activity.validateInputs();
    }
}
