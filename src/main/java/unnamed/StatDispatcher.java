/*
 * Takes statistics events on the caller's thread and hands them to a Handler on the background
 * thread. That handler saves the count and caches each event, retries and then removes a log by
 * id, or flushes the cache. The first accepted event triggers start, which queues a flush and
 * activates the sender and the remote strategy. Messages on one handler run in posting order, so
 * the flush queued by start runs before the first event is saved.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sylara.dxmpay.statistics.StatApi;
import com.sylara.dxmpay.statistics.internal.LogSender;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 统计分析入口类（分发层）
 * <p/>
 * 对该类的操作都是异步操作
 * 统计内容在后台线程中处理
 *
 */
public class StatDispatcher {
    static class SingletonHolder {
        private static StatDispatcher INSTANCE = new StatDispatcher();
    }

    public static StatDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static but assigned in the private constructor, so it exists only once getInstance has
     * created the singleton.
     */
    private static Handler handler;

    private StatDispatcher() {
        handler = new Handler(BackgroundThread.getInstance().getThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (10001 == msg.what) {// 保存计数并写入缓存
                    StatEvent sEvent = (StatEvent) msg.obj;
                    // sEvent.count holds the sequence number taken from SequenceCounter.
                    EventCounter.getInstance().saveCount(StatApi.getAppContext(), sEvent.count);
                    EventCache.getInstance().add(sEvent);
                } else if (10002 == msg.what) {// 重试并移除该日志
                    String id = (String) msg.obj;
                    int event_count = msg.arg1;
                    // retry runs before remove for the same id; arg1 carries the count given to
                    // scheduleRetry.
                    EventCache.getInstance().retry(event_count, id);
                    EventCache.getInstance().remove(id);
                } else if (10003 == msg.what) {// 刷新缓存中的日志
                    EventCache.getInstance().flush();
                }
            }
        };
    }

    /**
     * Set by the first start call and never reset, so the activation steps run once per instance.
     */
    private boolean started = false;

    /**
     * 发送事件
     *
     * @param event_name 事件名称
     * @param group      分组Id
     * @param value      值
     * @param attributes 属性
     */
    public void sendEvent(String event_name, String group, String value, String attributes, long count) {
        Collection<String> values = null;
        // A null value yields a null collection, not an empty one, so the event's value field
        // stays unset and no ev key is written.
        if (value != null) {
            values = new ArrayList<String>(1);
            values.add(value);
        }
        enqueueEvent(event_name, group, values, attributes, count);
    }

    /**
     * 发送事件
     *
     * @param event_name 事件名称
     * @param group      分组Id
     * @param values     多个值
     * @param attributes 属性
     */
    public void enqueueEvent(String event_name, String group, Collection<String> values, String attributes, long count) {
        // Events the settings mark as ignored are dropped before start, so they neither activate
        // the module nor use a sequence number.
        if (StatApi.getInstance().getSettings().isIgnoreToSend(event_name)) {// 禁用日志过滤器
            return;
        }

        // The count argument becomes the event's time field, written as et, and the next sequence
        // number becomes its count field, written as nu.
        start();
        // 创建事件
        StatEvent sEvent = StatEvent.create(event_name, count, group, SequenceCounter.nextSequence(), PageTracker.currentPage(), values, attributes);
        // 写入缓存
        handler.obtainMessage(10001, sEvent).sendToTarget();

    }

    /**
     * 重试日志发送
     *
     * @param id
     * @param count
     */
    public void scheduleRetry(String id, int count) {
        // The id travels as msg.obj and the count as arg1.
        handler.obtainMessage(10002, count, -1, id).sendToTarget();
    }

    /**
     * 激活统计模块
     *
     * @return 首次激活时返回 true
     */
    public boolean start() {
        if (!started) {
            started = true;
            // 激活日志读写模块
            handler.sendEmptyMessage(10003);
            // 激活日志发送模块
            LogSender.getInstance().a();
            // 激活远程策略加载模块
            StatApi.getInstance().getSettings().loadStrategy();
            return true;
        }
        return false;
    }
}
