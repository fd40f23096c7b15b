/*
 * Pull-to-refresh header that shows a text image scaling up while the user drags, steps that text
 * through animation frames as the drag is released, and cycles a circle animation while
 * refreshing. A style attribute picks either the blue or the white drawable sets. The refresh
 * layout drives it through these callbacks: onPulling scales the text and records the pull
 * percent, onReleasing picks a text frame relative to that recorded percent, and onStateChanged
 * switches which image is visible and starts or stops the circle cycler. Each non-trivial method
 * first checks the static redirect and, if it reports support for that method's signature,
 * forwards the call through HotRunProxy and skips its own body.
 */
package com.sylara.umoney.ui.smartrefresh.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylara.umoney.R;
import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;
import com.sylara.umoney.ui.smartrefresh.constant.SpinnerStyle;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationCycler;
import android.support.annotation.DrawableRes;
import unnamed.RefreshKernel;
import android.support.annotation.NonNull;
import unnamed.RefreshHeader;
import unnamed.ViewParams;

public class TextCircleHeader extends FrameLayout implements RefreshHeader {

  /**
   * Static, so one redirect serves every instance; while it is null every method runs its own
   * body.
   */
  static HotRunRedirect hotRunRedirect;

  private ImageView textView;
  private ImageView circleView;
  /**
   * Built once in a(Context, AttributeSet) with the circle frames for the chosen style, so
   * changing style later does not change its frames.
   */
  private AnimationCycler circleAnimator;
  private RefreshHeader.PullListener listener;
  /**
   * Last percent seen in onPulling, kept as the starting point that b(float) measures release
   * progress from.
   */
  private float pullPercent;
  /**
   * Last state passed to onStateChanged; null until the first state change, so onPulling's
   * Refreshing check fails before then.
   */
  private RefreshState state;

  /**
   * Read from the first styleable attribute; any value other than STYLE_BLUE gets the white text
   * frames.
   */
  private int style = STYLE_BLUE;
  private static final int STYLE_BLUE = 0;
  private static final int STYLE_WHITE = 1;

  /**
   * Fifteen text frames in display order; b(float) indexes 0 to 14 into this array or its white
   * twin.
   */
  @DrawableRes
  int[] blueTextFrames = {R.drawable.refresh_text_blue1, R.drawable.refresh_text_blue2,
          R.drawable.refresh_text_blue3, R.drawable.refresh_text_blue4, R.drawable.refresh_text_blue5,
          R.drawable.refresh_text_blue6, R.drawable.refresh_text_blue7, R.drawable.refresh_text_blue8,
          R.drawable.refresh_text_blue9, R.drawable.refresh_text_blue10, R.drawable.refresh_text_blue11,
          R.drawable.refresh_text_blue12, R.drawable.refresh_text_blue13, R.drawable.refresh_text_blue14,
          R.drawable.refresh_text_blue15};

  @DrawableRes
  int[] whiteTextFrames = {R.drawable.refresh_text_white1, R.drawable.refresh_text_white2,
          R.drawable.refresh_text_white3, R.drawable.refresh_text_white4, R.drawable.refresh_text_white5,
          R.drawable.refresh_text_white6, R.drawable.refresh_text_white7, R.drawable.refresh_text_white8,
          R.drawable.refresh_text_white9, R.drawable.refresh_text_white10, R.drawable.refresh_text_white11,
          R.drawable.refresh_text_white12, R.drawable.refresh_text_white13, R.drawable.refresh_text_white14,
          R.drawable.refresh_text_white15};

  /**
   * Set when the circle cycler starts and cleared when it stops, so repeated Refreshing or
   * RefreshReleased states do not restart it.
   */
  private boolean animating = false;

  public TextCircleHeader(Context context) {
    super(context);
    // All three constructors share this setup, passing null attributes here so the default blue
    // style applies.
    a(context, null);
  }

  public TextCircleHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    a(context, attrs);
  }

  public TextCircleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    a(context, attrs);
  }

  private void a(Context context, AttributeSet attrs) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V",new Object[]{this,context,attrs},hotRunRedirect);
      return;
    }
    // The style must be read before the frame lists are built, because getCircleList() picks its
    // drawables from it.
    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextCircleHeader, 0, 0);
    style = ta.getInteger(0, STYLE_BLUE);
    ta.recycle();
    // Inflates the layout into this view, which must contain refresh_circle and refresh_text
    // ImageViews for the lookups below.
    LayoutInflater.from(context).inflate(R.layout.refresh_text_circle, this, true);
    circleView = (ImageView) findViewById(R.id.refresh_circle);
    circleAnimator = new AnimationCycler();
    circleAnimator.setFrames(circleView, getCircleList());
    textView = (ImageView) findViewById(R.id.refresh_text);
  }

  /**
   * Returns the shared array itself, not a copy; only the exact blue value gets blue frames, every
   * other style gets white.
   */
  public int[] getTextList() {
    if (style == STYLE_BLUE) {
      return blueTextFrames;
    } else if (style == STYLE_WHITE) {
      return whiteTextFrames;
    } else {
      return whiteTextFrames;
    }
  }

  /**
   * Builds a new list on each call with sixteen frames for blue or white; for any other style
   * value the list is empty.
   */
  public List<Integer> getCircleList() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("getCircleList:()Ljava/util/List;", hotRunRedirect)) {
      return (java.util.List<java.lang.Integer>) HotRunProxy.accessDispatch("getCircleList:()Ljava/util/List;",new Object[]{this},hotRunRedirect);
    }
    List<Integer> circleList = new ArrayList<>();
    if (style == STYLE_BLUE) {
      circleList.add(R.drawable.refresh_circle_blue8);
      circleList.add(R.drawable.refresh_circle_blue9);
      circleList.add(R.drawable.refresh_circle_blue10);
      circleList.add(R.drawable.refresh_circle_blue11);
      circleList.add(R.drawable.refresh_circle_blue12);
      circleList.add(R.drawable.refresh_circle_blue13);
      circleList.add(R.drawable.refresh_circle_blue14);
      circleList.add(R.drawable.refresh_circle_blue15);
      circleList.add(R.drawable.refresh_circle_blue16);
      circleList.add(R.drawable.refresh_circle_blue17);
      circleList.add(R.drawable.refresh_circle_blue18);
      circleList.add(R.drawable.refresh_circle_blue19);
      circleList.add(R.drawable.refresh_circle_blue20);
      circleList.add(R.drawable.refresh_circle_blue21);
      circleList.add(R.drawable.refresh_circle_blue22);
      circleList.add(R.drawable.refresh_circle_blue23);
    } else if (style == STYLE_WHITE) {
      circleList.add(R.drawable.refresh_circle_white8);
      circleList.add(R.drawable.refresh_circle_white9);
      circleList.add(R.drawable.refresh_circle_white10);
      circleList.add(R.drawable.refresh_circle_white11);
      circleList.add(R.drawable.refresh_circle_white12);
      circleList.add(R.drawable.refresh_circle_white13);
      circleList.add(R.drawable.refresh_circle_white14);
      circleList.add(R.drawable.refresh_circle_white15);
      circleList.add(R.drawable.refresh_circle_white16);
      circleList.add(R.drawable.refresh_circle_white17);
      circleList.add(R.drawable.refresh_circle_white18);
      circleList.add(R.drawable.refresh_circle_white19);
      circleList.add(R.drawable.refresh_circle_white20);
      circleList.add(R.drawable.refresh_circle_white21);
      circleList.add(R.drawable.refresh_circle_white22);
      circleList.add(R.drawable.refresh_circle_white23);
    }
    return circleList;
  }

  @Override
  public void setPullListener(PullListener l) {
    listener = l;
  }

  @NonNull
  @Override
  public SpinnerStyle getSpinnerStyle() {
    // Translate style means the header moves with the dragged content rather than being drawn
    // behind it.
    return SpinnerStyle.Translate;
  }

  @NonNull
  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onInitialized(@NonNull RefreshKernel kernel, int viewHeight, int extendHeight) {
  }

  @Override
  public void onStartAnimator(@NonNull ViewParams layout, int viewHeight, int extendHeight) {
  }

  /**
   * Returns 0 without touching the layout; the finish work happens in onStateChanged when
   * RefreshFinish arrives.
   */
  @Override
  public int onFinish(@NonNull ViewParams layout, boolean success) {
    return 0;
  }

  @Override
  public void resetLayoutConfig(ViewParams layout) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("resetLayoutConfig:(Lali;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("resetLayoutConfig:(Lali;)V",new Object[]{this,layout},hotRunRedirect);
      return;
    }
    // The trigger rate, start inset and maximum drag rate are passed to the layout as is and shape
    // how far the header must and can be dragged.
    layout.setHeaderTriggerRate(1f);
    layout.setHeaderInsetStart(86);
    layout.setHeaderMaxDragRate(3.5f);
  }

  @Override
  public boolean isSupportHorizontalDrag() {
    return false;
  }

  @Override
  public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
  }

  @Override
  public void setPrimaryColors(int... colors) {
  }

  @Override
  public void onPulling(float percent, int offset, int height, int maxDragHeight) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("onPulling:(FIII)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onPulling:(FIII)V",new Object[]{this,new java.lang.Float(percent),new java.lang.Integer(offset),new java.lang.Integer(height),new java.lang.Integer(maxDragHeight)},hotRunRedirect);
      return;
    }
    // During Refreshing the whole header hides when pulled back to zero and reappears on any
    // positive pull; a negative percent leaves visibility unchanged.
    if (this.state == RefreshState.Refreshing) {
      if (percent == 0) {
        setVisibility(View.GONE);
      } else if (percent > 0) {
        setVisibility(View.VISIBLE);
      }
    }
    // Runs on every pull, so the text always shows its first frame while dragging and pullPercent
    // always holds the latest value.
    a(percent);
    // The listener gets the raw pixel offset, both here and while releasing.
    if (listener != null) {
      listener.onPull(offset);
    }
  }

  @Override
  public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("onReleasing:(FIII)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onReleasing:(FIII)V",new Object[]{this,new java.lang.Float(percent),new java.lang.Integer(offset),new java.lang.Integer(height),new java.lang.Integer(maxDragHeight)},hotRunRedirect);
      return;
    }
    // Frames only advance while the header is still at or past the trigger point; below 1 the text
    // keeps its current frame.
    if (percent >= 1) {
      b(percent);
    }
    if (listener != null) {
      listener.onPull(offset);
    }
  }

  @Override
  public void onReleased(ViewParams layout, int height, int extendHeight) {
  }

  @Override
  public void onStateChanged(ViewParams refreshLayout, RefreshState oldState, RefreshState newState) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("onStateChanged:(Lali;Lcom/sylara/umoney/ui/smartrefresh/constant/RefreshState;Lcom/sylara/umoney/ui/smartrefresh/constant/RefreshState;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onStateChanged:(Lali;Lcom/sylara/umoney/ui/smartrefresh/constant/RefreshState;Lcom/sylara/umoney/ui/smartrefresh/constant/RefreshState;)V",new Object[]{this,refreshLayout,oldState,newState},hotRunRedirect);
      return;
    }
    this.state = newState;
    // Coming straight from None, the header is made visible; if the release skips the pulling
    // state, the text is hidden and the circle starts at once.
    if (oldState == RefreshState.None && (newState == RefreshState.RefreshReleased || newState == RefreshState.PullDownToRefresh)) {
      setVisibility(View.VISIBLE);
      if (newState == RefreshState.RefreshReleased) {
        textView.setVisibility(View.GONE);
        circleView.setVisibility(View.VISIBLE);
        a();
      }
    }
    // A canceled pull hides the header entirely until the next PullDownToRefresh shows it again.
    if (oldState == RefreshState.PullDownToRefresh && newState == RefreshState.PullDownCanceled) {
      setVisibility(View.GONE);
    }
    // Each new pull resets the view to text only, hiding any circle left from an earlier refresh.
    if (newState == RefreshState.PullDownToRefresh) {
      setVisibility(View.VISIBLE);
      textView.setVisibility(View.VISIBLE);
      circleView.setVisibility(View.GONE);
    } else if (newState == RefreshState.Refreshing) {
      textView.setVisibility(View.GONE);
      circleView.setVisibility(View.VISIBLE);
      a();

    } else if (newState == RefreshState.RefreshFinish) {
      // Stopping the cycler also hides the header, so the finish state leaves nothing visible.
      b();
    }
  }

  /**
   * Scales the first text frame with the pull, capped at full size: at percent 0.4 the text is
   * drawn at 40 percent, and at 1.8 it stays at 100 percent.
   */
  private void a(float percent) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(F)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("a:(F)V",new Object[]{this,new java.lang.Float(percent)},hotRunRedirect);
      return;
    }
    textView.setImageResource(getTextList()[0]);
    if (percent <= 1) {
      textView.setScaleX(percent);
      textView.setScaleY(percent);
    } else {
      textView.setScaleX(1);
      textView.setScaleY(1);
    }
    // Stored after scaling, including values above 1, because b(float) needs the furthest point
    // the drag reached.
    pullPercent = percent;
  }

  // Maps the release progress from the last pull percent down to 1 onto the text frames.
  private void b(float percent) {
    // Release progress runs from pullPercent down to 1, mapped linearly onto indices 0 to 14 of
    // the text frames.
    if (hotRunRedirect != null && HotRunProxy.isSupport("b:(F)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("b:(F)V",new Object[]{this,new java.lang.Float(percent)},hotRunRedirect);
      return;
    }
    // Example: pullPercent 2.0 and percent 1.5 give (0.5 / 1.0) × 14 = 7, the eighth frame;
    // percent 2.0 gives 0 and percent 1.0 gives 14.
    int index = (int) Math.round(((pullPercent - percent) / (pullPercent - 1.0)) * (getTextList().length - 1));
    // A percent above pullPercent makes the ratio negative, for example 2.2 against 2.0 gives −2.8
    // rounded to −3, so no frame is set.
    if (index >= 0 && index < getTextList().length) {
      textView.setImageResource(getTextList()[index]);
    }
  }

  /**
   * Starts the circle cycle once per refresh, since both RefreshReleased and Refreshing call this.
   */
  private void a() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("a:()V",new Object[]{this},hotRunRedirect);
      return;
    }
    // Leaves an already running cycle alone, so a second call does not restart it from the first
    // frame.
    if (animating) {
      return;
    }
    animating = true;
    circleView.setImageResource(getCircleList().get(0));
    // Shows the first circle frame before starting so the view is not blank before the cycler's
    // first step; the true and 47 arguments go to AnimationCycler.start as is.
    circleAnimator.start(true, 47);
  }

  /**
   * Called on RefreshFinish; the order does not matter here, but all three steps are needed for
   * the next refresh to start cleanly.
   */
  private void b() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("b:()V",new Object[]{this},hotRunRedirect);
      return;
    }
    // Clearing the flag first lets the next Refreshing state start the cycle again.
    animating = false;
    circleAnimator.stop();
    setVisibility(View.GONE);
  }
}
