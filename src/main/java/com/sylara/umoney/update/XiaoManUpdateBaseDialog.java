/*
 * Shared base for the update prompt dialogs. The constructor stores the response and the manager,
 * then calls init. init builds the subclass view through buildRootView and fillViews, wires the
 * close and launch buttons, and locks the dialog when the response marks the update as forced. The
 * dialog takes part in a PopWindowQueue: show displays it only when both the views and the data
 * are valid, and dismiss, unless forced, closes it and asks the host queue for its next window.
 * Each method with a hotRunRedirect check hands the call to HotRunProxy.accessDispatch, and skips
 * its own body, when the static field is set and its signature key is supported.
 */
package com.sylara.umoney.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.baidu.apollon.utils.CheckUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.PopWindow;
import unnamed.PopWindowQueue;
import unnamed.SensorsStatUtils;
import unnamed.UpdateHelper;
import unnamed.UpdateManager;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

public abstract class XiaoManUpdateBaseDialog extends Dialog implements PopWindow, View.OnClickListener {
  /**
   * While this is null, each method here runs its own body instead of dispatching.
   */
  static HotRunRedirect hotRunRedirect;

  /**
   * A subclass sets this to true at the end of fillViews; show refuses to display the dialog while
   * it is false.
   */
  protected boolean isInitViewValid = false;

  protected UpdateManager updateManager;
  private PopWindowQueue hostQueue;
  protected Context mContext;
  protected XiaoManUpdateResponse mData;
  /**
   * True only when if_force_trans equals "1". A forced dialog cannot be cancelled, hides its close
   * view and ignores dismiss.
   */
  protected boolean isForce = false;
  /**
   * Assigned by the subclass in fillViews. init dereferences both close and lanucher right
   * afterwards, so every subclass must assign both.
   */
  protected View close;
  protected Button lanucher;
  private int index;

  public XiaoManUpdateBaseDialog(Context context, XiaoManUpdateResponse data, UpdateManager updateManager) {
    this(context, data, updateManager, R.style.BaseDialog);
  }

  public XiaoManUpdateBaseDialog(Context context, XiaoManUpdateResponse data,
                                 UpdateManager updateManager, int themeResId) {
    super(context, themeResId);
    // Taps outside the dialog do not close the prompt; only its own controls do.
    this.setCanceledOnTouchOutside(false);
    this.mData = data;
    this.mContext = context;
    this.updateManager = updateManager;
    // init runs from the constructor, so a subclass's own field initializers have not run yet when
    // buildRootView and fillViews execute.
    init();
  }

  protected void init() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("init:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("init:()V", new Object[]{this}, hotRunRedirect);
      return;
    }
    // With invalid data the views stay unbuilt and isInitViewValid stays false, so a later show()
    // becomes dismiss() and the queue moves on. isForce also stays false here, so that dismiss
    // goes through.
    if (mContext == null || !isDataValid()) {
      return;
    }
    // Any value other than the string "1", including null, leaves the dialog non-forced.
    if (mData.if_force_trans != null && "1".equals(mData.if_force_trans)) {
      isForce = true;
    }
    // The content view must be set before fillViews, because its findViewById calls search this
    // root.
    this.setContentView(buildRootView());
    fillViews(mData);
    close.setOnClickListener(this);
    lanucher.setOnClickListener(this);

    ViewUtils.applyPressEffect(close);
    ViewUtils.applyPressEffect(lanucher);

    // This runs after fillViews, so it overrides any visibility a subclass gave to close.
    if (isForce) {
      this.setCancelable(false);
      close.setVisibility(View.GONE);
    }
  }

  protected abstract View buildRootView();

  protected abstract void fillViews(XiaoManUpdateResponse data);

  /**
   * 检查View是否初始化合法
   */
  protected boolean isValid() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
      return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
    }
    // True only when init built the views through fillViews and mData still has both button and
    // link_addr.
    return isInitViewValid && isDataValid();
  }

  protected boolean isDataValid() {
    // Only these three references are required; other response fields are checked where they are
    // used.
    return mData != null && mData.button != null && mData.link_addr != null;
  }

  @Override
  public final void setHostQuene(PopWindowQueue queue) {
    this.hostQueue = queue;
  }

  @Override
  public final void showNext() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
      return;
    }
    if (hostQueue != null) {
      hostQueue.dismissAndShowNext();
    }
  }

  @Override
  public final int getIndex() {
    return this.index;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  @Override
  public void show() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
      return;
    }
    // For example, if init returned early on missing link_addr, isValid is false, so the dialog is
    // dismissed without appearing and the next queued window is shown.
    if (isValid()) {
      if (!isShowing()) {
        super.show();
      }
    } else {
      this.dismiss();
    }
  }

  @Override
  public void dismiss() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
      return;
    }
    // A forced dialog ignores dismiss entirely, so neither close, back nor the launch button
    // removes it, and the queue does not advance past it.
    if (!isForce) {
      super.dismiss();
      // Runs after the window is gone, so the next queued window takes its place.
      showNext();
    }
  }

  @Override
  public void onClick(View v) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
      return;
    }
    int id = v.getId();
    if (id == R.id.close) {
      this.dismiss();
    } else if (id == R.id.button) {
      // Repeated quick taps are dropped before any tracking or update handling.
      if (CheckUtils.isFastDoubleClick()) {
        return;
      }
      // Without network the click is dropped; ViewUtils.checkNetwork receives the message
      // resource.
      if (!ViewUtils.checkNetwork(mContext,
              mContext.getString(R.string.exeception_network))) {
        return;
      }


      // Reports strategy, button text, a forced or non-forced label, and source, in that order.
      SensorsStatUtils.trackClick("index_poptransnew", new String[]{
              mData.strategy_name,
              mData.button,
              "1".equals(mData.if_force_trans) ? "强升" : "非强升",
              mData.source});
      SensorsStatUtils.trackClickDiscover(mData.stat);

      WalletStatUtils.onDiscoverClose(mData.stat);


      // The link is handed to UpdateHelper first; afterwards only a non-forced dialog closes, and
      // a forced one stays up.
      UpdateHelper.handleUpdateLink(mContext, updateManager, mData);
      if (!isForce) {
        this.dismiss();
      }
    }
  }


  public void setButtonText(String txt) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("setButtonText:(Ljava/lang/String;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("setButtonText:(Ljava/lang/String;)V", new Object[]{this, txt}, hotRunRedirect);
      return;
    }
    // Usable only after fillViews has assigned lanucher.
    lanucher.setText(txt);
  }
}
