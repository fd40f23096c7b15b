package com.baidu.wallet.livenessidentifyauth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 检测超时弹框：重试或取消
 */
public class DXMTimeOutDialog extends Dialog {
    private RetryListener retryListener;

    public DXMTimeOutDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("检测超时，请重试");
        title.setPadding(48, 48, 48, 24);
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onCancel();
                }
            }
        });
        root.addView(title);
        root.addView(retry);
        root.addView(cancel);
        setContentView(root);
    }

    public void setOnDialogRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();

        void onCancel();
    }
}
