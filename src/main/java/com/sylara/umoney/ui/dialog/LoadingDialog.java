/*
 * Dialog that shows a loading layout whose only text is one message view, filled at construction
 * and changeable later through setMessage. Each constructor stores the context and any message,
 * then calls initView, which removes the title, inflates loading_dialog_layout and fills
 * dialog_msg; a non-empty GlobalUtils.showStr takes precedence over the message. show and dismiss
 * act only when the current showing state calls for it, and they print exceptions instead of
 * throwing them.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.baidu.apollon.utils.GlobalUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class LoadingDialog extends Dialog {

    private static final String TAG = "LoadingDialog";

    static HotRunRedirect hotRunRedirect;

    private Context context = null;
    private String message;
    /**
     * Found in initView; it is null only if initView was redirected, the case the setMessage null
     * checks cover.
     */
    private TextView messageView;

    public LoadingDialog(Context context){
        super(context,R.style.BaseDialog );
        this.context =context;
        Log.d(TAG,"dialog. LoadingDialog.");
        initView();
    }

    public LoadingDialog(Context context,int theme){
        super(context, theme);
        this.context =context;
        initView();
    }

    /**
     * Uses the EbpayPromptDialog style and assigns message before initView, so that initView can
     * display it.
     */
    public LoadingDialog(Context context,String message){
        super(context,R.style.EbpayPromptDialog );
        this.message = message;
        this.context =context;
        Log.d(TAG,"dialog. LoadingDialog.");
        initView();
    }

    private void initView(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // requestWindowFeature has to come before setContentView, because requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_layout);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
        // Checked second, so a non-empty showStr overrides the constructor message. For example,
        // message "A" with showStr "B" displays B.
        if (!TextUtils.isEmpty(GlobalUtils.showStr)) {
            messageView.setText(GlobalUtils.showStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        Log.d(TAG,"dialog. onCreate.");
        super.onCreate(savedInstanceState);
        // Touches outside never cancel; back-key cancelling is left to setCancelable, which
        // WalletBaseFragment sets per cancelType.
        setCanceledOnTouchOutside(false);

    }

    public void setMessage(int msgResId){
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMessage:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMessage:(I)V", new Object[]{this, new Integer(msgResId)}, hotRunRedirect);
            return;
        }
        if(messageView == null){
            return;
        }
        messageView.setText(msgResId);
    }

    public void setMessage(String message){
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMessage:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMessage:(Ljava/lang/String;)V", new Object[]{this, message}, hotRunRedirect);
            return;
        }
        if(messageView == null){
            return;
        }
        messageView.setText(message);
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        try {
            // Skipping an already-showing dialog makes repeated show calls harmless, and any
            // exception from super.show is printed and swallowed.
            if(!isShowing()){
                super.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        try {
            // Likewise, only a showing dialog is dismissed, so a second dismiss does nothing.
            if(isShowing()){
                super.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
