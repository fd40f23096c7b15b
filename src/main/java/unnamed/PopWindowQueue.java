/*
 * Shows the pop-up windows of one activity one after another, lowest index first. addWindow
 * inserts a window and re-sorts the list. showNextWindow takes the lock in showing and, half a
 * second later on the main thread, shows the head window. dismissAndShowNext removes the head,
 * releases the lock and repeats. Once the host activity is destroyed or collected, the next
 * showNextWindow call clears the queue instead.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pop弹窗队列
 * 为了保证顺序显示Pop弹窗，对弹窗进行队列管理
 *
 * @description 由小到大排列
 */
public class PopWindowQueue {
    private final List<PopWindow> popWindows;
    /**
     * Lock meaning a show request is pending or a window is up. showNextWindow sets it;
     * removeFirstWindow, clearWindows and adding to an empty queue release it.
     */
    private final AtomicBoolean showing;
    private Handler handler;
    /**
     * Held weakly, so queued windows do not keep a finished activity alive.
     */
    private WeakReference<Activity> hostActivity;

    public PopWindowQueue(Activity host) {
        popWindows = new ArrayList<>();
        showing = new AtomicBoolean(false);
        hostActivity = new WeakReference<>(host);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加一个弹窗
     *
     * @return true 添加成功，false 传入的弹窗为空
     */
    public boolean addWindow(PopWindow popWindow) {
        if (popWindow == null) {
            return false;
        }
        // An empty queue has nothing on screen, so any leftover lock is dropped and the new window
        // can be shown.
        if (popWindows.isEmpty()) {
            //若队列为空，则先解锁队列
            showing.set(false);
        }

        popWindows.add(popWindow);

        popWindow.setHostQuene(this);
        sortWindows();
        return true;
    }

    public int getWindowCount() {
        return popWindows.size();
    }


    public void removeWindow(PopWindow popWindow) {
        if (popWindow == null) {
            return;
        }
        // Removing a window this way leaves the lock untouched, unlike removeFirstWindow.
        if (popWindows.contains(popWindow)) {
            popWindows.remove(popWindow);
        }
    }

    public void clearWindows(){
        popWindows.clear();
        showing.set(false);
    }


    private void sortWindows() {
        Collections.sort(popWindows, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareWindows((PopWindow) lhs, (PopWindow) rhs);
            }

            public int compareWindows(PopWindow lhs, PopWindow rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }

                // A window already on screen sorts ahead of the others, so it stays at the head
                // where removeFirstWindow expects it. The rest go by ascending index, and equal
                // indices keep their insertion order because Collections.sort is stable.
                if (lhs.isShowing()) {
                    return -1;
                }

                if (rhs.isShowing()) {
                    return 1;
                }

                if (lhs.getIndex() < rhs.getIndex()) {
                    return -1;
                } else if (lhs.getIndex() > rhs.getIndex()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 移除第一个弹窗，并显示下一个弹窗
     */
    public void dismissAndShowNext() {
        removeFirstWindow();
        showNextWindow();
    }

    public void removeFirstWindow() {
        if (!popWindows.isEmpty()) {
            popWindows.remove(0);
        }
        showing.set(false);
    }

    public void showNextWindow() {
        if (AppUtils2.isActivityDestroyed(hostActivity.get())) {
            clearWindows();
            return;
        }
        if (popWindows.isEmpty()) {
            //队列为空，无需显示，直接返回
            return;
        }

        //锁定后不允许再发出显示请求
        if (showing.getAndSet(true)) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the queue was emptied during the delay, get throws and the catch moves
                    // on, just as when show fails.
                    PopWindow popWindow = popWindows.get(0);
                    if (!popWindow.isShowing()) {
                        popWindow.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissAndShowNext();
                }
            }
        }, 500);

    }


    public boolean containsWindow(PopWindow popWindow) {
        return popWindows.contains(popWindow);
    }
}
