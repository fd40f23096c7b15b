/*
 * Shows one template-driven popup dialog as an entry in a host PopWindowQueue, and moves the queue
 * on when the dialog is skipped or closed. show() checks group rules against a private preferences
 * file and loads the template view. It then either displays the dialog or dismisses it and calls
 * showNext. The dialog registers itself as its own cancel, dismiss and show listener, which feed
 * statistics, the optional callback, and a static stack that getTopDialogFromWindow reads. Every
 * non-trivial method first checks the static hotRunRedirect and, when HotRunProxy.isSupport
 * accepts that method's signature string, hands the call to accessDispatch and skips its own body.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LifeServiceClickHandler;
import android.support.annotation.NonNull;
import unnamed.PopWindow;
import unnamed.PopWindowQueue;
import unnamed.TemplateManager;
import unnamed.TemplateNode;
import unnamed.TemplateRuntime;
import unnamed.ClickEvent;
import unnamed.WalletStatUtils;

public class VenusDialog extends Dialog implements PopWindow, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, LifeServiceClickHandler.DialogProcessor {
    private static final String TAG = "VenusDialog";
    /**
     * Static, so it is shared by every instance; onShow appends and onDismiss removes, which makes
     * the last element the most recently shown dialog still open.
     */
    private static LinkedList<VenusDialog> dialogStack = new LinkedList<>();
    private PopWindowQueue hostQueue;
    private int index;
    private String dialogId;
    private boolean grouped;
    /**
     * Template data that is bound to the view; its "group_md5" and "stat" strings also drive the
     * group check and the statistics.
     */
    private JSONObject data;
    private TemplateNode contentHolder;
    /**
     * Records group keys that have been shown, as int 1 under the group_md5 value; a key that has
     * never been written reads as CANCEL_DISENABLE (0).
     */
    private SharedPreferences prefs;
    private VenusDialogCallback callback;
    /**
     * DISMISS and DISMISSDONEXT are the event types acted on in process; the VENUS_DIALOG_* values
     * are callback event types, of which this class only sends DISSMISS and SHOW.
     */
    public static final int DISMISS = 1;
    public static final int OPENINTERFACE = 2;
    public static final int CANCEL_DISENABLE = 0;
    public static final int CANCEL_ENABLE = 1;
    public static final int DISMISSDONEXT = 5;
    public static final int VENUS_DIALOG_DISSMISS = 1;
    public static final int VENUS_DIALOG_CANCEL = 2;
    public static final int VENUS_DIALOG_POSIITVE = 3;
    public static final int VENUS_DIALOG_NEGATIVE = 4;
    public static final int VENUS_DIALOG_SHOW = 5;

    /**
     * Receives lifecycle events as (type, tag, obj); this class passes a VENUS_DIALOG_* type, the
     * listener method's name as tag, and null.
     */
    public interface VenusDialogCallback {
        public void onEvent(int type, String tag, Object obj);
    }

    /**
     * Every constructor makes the dialog non-cancelable and opens the preferences file; this one
     * and the next differ only in whether the dialog belongs to a group.
     */
    public VenusDialog(@NonNull Context context, String dialogId, JSONObject data) {
        super(context);
        this.dialogId = dialogId;
        this.data = data;
        this.grouped = false;
        callback = null;
        setCancelable(false);
        initPrefs(context);
    }

    public VenusDialog(Context context, String dialogId, JSONObject data, boolean isGroup) {
        super(context);
        this.dialogId = dialogId;
        this.data = data;
        this.grouped = isGroup;
        callback = null;
        setCancelable(false);
        initPrefs(context);
    }

    public VenusDialog(Context context, String dialogId, JSONObject data, boolean isGroup, int themeResId) {
        super(context, themeResId);
        this.dialogId = dialogId;
        this.data = data;
        callback = null;
        setCancelable(false);
        this.grouped = isGroup;
        initPrefs(context);
    }

    /**
     * setCanceledOnTouchOutside runs after setCancelable(false); with true, Android's Dialog also
     * turns cancelable back on, so this order lets the back key cancel again.
     */
    public VenusDialog(Context context, String dialogId, JSONObject data, boolean isGroup, int themeResId, boolean canceledOnTouchOutside) {
        super(context, themeResId);
        this.dialogId = dialogId;
        this.data = data;
        callback = null;
        setCancelable(false);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.grouped = isGroup;
        initPrefs(context);
    }

    /**
     * Held only until the next onDismiss, which clears it after one DISSMISS event.
     */
    public void setVenusDialogOPRCallback(VenusDialogCallback callback) {
        this.callback = callback;
    }

    private void initPrefs(Context context) {
        // When the call is redirected, prefs stays null, and isValid then reports false.
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            return;
        }
        this.prefs = context.getSharedPreferences("pop_window_sign_record", Context.MODE_PRIVATE);
    }

    /**
     * Fails with no preferences file; otherwise applies the group rule in isShowAllowed.
     */
    protected boolean isValid() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
        }
        if (prefs == null) {
            return false;
        }
        return isShowAllowed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        //do exception check
        // A dialog never shown gets no onDismiss, so the queue is moved on here.
        if (!isValid()) {
            dismiss();
            showNext();
            return;
        }

        // A second show call on an open dialog leaves it as is and does not advance the queue.
        if (isShowing()) {
            return;
        }

        // A template that is not ready is handled like an invalid dialog: this entry is skipped
        // and the queue moves on.
        if (!loadContentView()) {
            dismiss();
            showNext();
        } else {
            super.show();
            // This check runs after super.show has returned. For a grouped dialog the write below
            // marks the group as shown, so later grouped dialogs with the same group_md5 fail
            // isValid. For an ungrouped dialog with data the write happens too, under the group_md5
            // value, which may be an empty key.
            if (isShowAllowed() && data != null) {
                prefs.edit().putInt(data.optString("group_md5"), 1).commit();
            }
        }
    }

    @Override
    public void setHostQuene(PopWindowQueue quene) {
        hostQueue = quene;
    }

    @Override
    public void showNext() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // With no host queue, nothing follows this dialog.
        if (hostQueue != null) {
            hostQueue.dismissAndShowNext();
        }
    }

    @Override
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns true only if TemplateManager reports the template named dialogId fully loaded and
     * TemplateRuntime returns a node for it. Data is bound to the virtual view before the holder
     * view is set as content, and null data leaves the template unbound.
     */
    private boolean loadContentView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("a:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
        }
        boolean rlt = false;
        if (TemplateManager.getInstance().isTemplateFullyLoaded(dialogId)) {
            contentHolder = TemplateRuntime.getInstance().getTemplateByName(dialogId);

            if (contentHolder != null) {
                if (data != null) {
                    contentHolder.getVirtualView().setVData(data);
                }
                setContentView(contentHolder.getHolderView());
                rlt = true;
            }
        }

        return rlt;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V", new Object[]{this, dialog}, hotRunRedirect);
            return;
        }
        // Cancel only records a statistic; the dismiss that follows a cancel handles the stack,
        // the callback and the queue.
        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "venus_dialog_cancel", Arrays.asList(dialogId));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDismiss:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDismiss:(Landroid/content/DialogInterface;)V", new Object[]{this, dialog}, hotRunRedirect);
            return;
        }
        // Removed only if this dialog is the top of the stack; otherwise a stack error is recorded
        // and the stack is left unchanged.
        popFromStack(this);
        if (getLifeStat() != null) {
            WalletStatUtils.onDiscoverClose(getLifeStat());
        }
        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "venus_dialog_close", Arrays.asList(dialogId));
        if (callback != null) {
            callback.onEvent(VENUS_DIALOG_DISSMISS, "onDismiss", null);
        }
        // Cleared after the first dismiss so a later dismiss does not notify again; showNext then
        // asks the host queue to present its next window.
        callback = null;
        showNext();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onShow:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onShow:(Landroid/content/DialogInterface;)V", new Object[]{this, dialog}, hotRunRedirect);
            return;
        }
        pushToStack(this);
        // getLifeStat parses the "stat" JSON on each call, so it runs twice here and twice in
        // onDismiss.
        if (getLifeStat() != null) {
            WalletStatUtils.onDiscoverClick(getLifeStat());
        }
        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "venus_dialog_show", Arrays.asList(dialogId));
        if (callback != null) {
            callback.onEvent(VENUS_DIALOG_SHOW, "onShow", null);
        }
    }

    @Override
    public boolean process(ClickEvent method) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("process:(Laqt;)Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("process:(Laqt;)Z", new Object[]{this, method}, hotRunRedirect)).booleanValue();
        }
        boolean rlt = false;
        int mEventType = -1;
        if (method != null && method.extraData != null) {
            rlt = true;
            mEventType = method.extraData.getmDialogEventType();
            switch (mEventType) {
                case DISMISS:
                    dismiss();
                    break;
                case DISMISSDONEXT:
                    rlt = false;
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "venus_dialog_event_click", Arrays.asList(dialogId, "" + mEventType));
        return rlt;
    }

    /**
     * Ungrouped dialogs always pass. A grouped dialog passes only with data, a non-empty group_md5
     * and a stored value of 0 for that key. Example: after show writes 1 under "abc", the next
     * grouped dialog with group_md5 "abc" reads 1 and is refused.
     */
    private boolean isShowAllowed() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("b:()Z", new Object[]{this}, hotRunRedirect)).booleanValue();
        }
        boolean rlt = true;
        if (grouped) {
            if (data == null || TextUtils.isEmpty(data.optString("group_md5"))
                    || prefs.getInt(data.optString("group_md5"), CANCEL_DISENABLE) != CANCEL_DISENABLE)
                rlt = false;
        }
        return rlt;
    }

    private LifeServiceResponse.LifeStat getLifeStat() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeStat;", hotRunRedirect)) {
            return (LifeServiceResponse.LifeStat) HotRunProxy.accessDispatch("c:()Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeStat;", new Object[]{this}, hotRunRedirect);
        }
        LifeServiceResponse.LifeStat stat = null;
        // Returns null when data is null, "stat" is absent or empty, or parsing throws
        // JSONException; the exception is only printed.
        if (data != null && !TextUtils.isEmpty(data.optString("stat"))) {
            String statJsonStr = data.optString("stat");
            try {
                stat = JsonUtils.fromJson(statJsonStr, LifeServiceResponse.LifeStat.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return stat;
    }

    /**
     * Holds the same class lock as pushToStack and popFromStack; returns null when no VenusDialog
     * is showing.
     */
    public static synchronized VenusDialog getTopDialogFromWindow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getTopDialogFromWindow:()Lcom/sylara/umoney/ui/dialog/VenusDialog;", hotRunRedirect)) {
            return (VenusDialog) HotRunProxy.accessDispatch("getTopDialogFromWindow:()Lcom/sylara/umoney/ui/dialog/VenusDialog;", new Object[0], hotRunRedirect);
        }
        if (dialogStack != null) {
            if (dialogStack.size() > 0) {
                return dialogStack.getLast();
            }
        }
        return null;
    }

    private static synchronized void popFromStack(VenusDialog dialog) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/ui/dialog/VenusDialog;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/ui/dialog/VenusDialog;)V", new Object[]{dialog}, hotRunRedirect);
            return;
        }
        if (dialogStack != null && dialogStack.size() > 0) {
            if (dialogStack.getLast().equals(dialog)) {
                dialogStack.removeLast();
            } else {
                WalletStatUtils.onEventWithList(
                        BaiduWalletApplication.getApplication(), "venus_dialog_stack_error", Arrays.asList(""));
            }
        }
    }

    private static synchronized void pushToStack(VenusDialog dialog) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/ui/dialog/VenusDialog;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/ui/dialog/VenusDialog;)V", new Object[]{dialog}, hotRunRedirect);
            return;
        }
        // Duplicates are not checked, so a dialog shown twice without a dismiss in between appears
        // twice.
        dialogStack.add(dialog);
    }

    static HotRunRedirect hotRunRedirect;
}
