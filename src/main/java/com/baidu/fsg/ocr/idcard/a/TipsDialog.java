/*
 * Non-cancelable two-button prompt. onCreate inflates the layout and styles the buttons by
 * cancelMode. It wires touch listeners that dim a button while pressed, and click listeners that
 * forward to rescanListener or uploadListener before dismissing.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.fsg.ocr.idcard.R;

public class TipsDialog extends Dialog {
    /**
     * Swaps the two button text colours and picks the upload button's label; fixed at construction
     * and read only in onCreate.
     */
    private boolean cancelMode;
    /**
     * Read at click time, so it can be set before or after the dialog is shown; null just skips
     * the callback.
     */
    View.OnClickListener rescanListener;
    View.OnClickListener uploadListener;
    /**
     * Package-private so the touch listeners can change its alpha.
     */
    Button rescanButton;
    Button uploadButton;

    public TipsDialog(Context context, boolean cancelMode) {
        super(context, R.style.RimThemeLoadingDialog);
        this.cancelMode = cancelMode;
    }

    public void setRescanListener(View.OnClickListener rescanListener){
        this.rescanListener = rescanListener;
    }
    public void setUploadListener(View.OnClickListener uploadListener){
        this.uploadListener = uploadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rim_ocr_iddetect_tips_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        rescanButton = (Button)findViewById(R.id.rim_id_detect_btn_rescan);
        uploadButton = (Button)findViewById(R.id.rim_id_detect_btn_upload);
        rescanButton.setTextColor(Color.parseColor(cancelMode ? "#3c76ff" : "#222222"));
        uploadButton.setTextColor(Color.parseColor(cancelMode ? "#222222" : "#3c76ff"));
        uploadButton.setText(cancelMode ? "取消" : "拍照上传");

        rescanButton.setOnTouchListener(new RescanTouchListener(this));
        uploadButton.setOnTouchListener(new UploadTouchListener(this));

        rescanButton.setOnClickListener(new RescanClickListener(this));
        uploadButton.setOnClickListener(new UploadClickListener(this));
    }
}
