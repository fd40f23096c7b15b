/*
 * Contract for a window managed by PopWindowQueue. The queue sorts windows by getIndex, checks
 * isShowing and calls show, and each window is told its queue through setHostQuene.
 */
package unnamed;

import android.content.Context;

public interface PopWindow {
    public static final String SIGN_RECORD_KEY = "pop_window_sign_record";

    /**
     * 窗口索引值，队列按此排序
     */
    public int getIndex();

    /**
     * 此窗口所在的上下文
     */
    public Context getContext();

    /**
     * 是否正在显示
     */
    public boolean isShowing();


    /**
     * 显示窗口
     */
    public void show();


    /**
     * 显示下一个
     */
    public void showNext();


    /**
     * 设置所属的队列
     */
    public void setHostQuene(PopWindowQueue host);
}
