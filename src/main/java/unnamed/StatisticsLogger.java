package unnamed;

import java.util.Collection;

/**
 * 钱包内部日志统计接口。
 * 
 */
public interface StatisticsLogger {
    /**
     * 立即发送日志。
     */
    public void sendLogs();

    /**
     * 日志记录无label、val、duration的单一事件
     * 
     * @param eventID
     *            事件ID
     */
    public void onEvent(String eventID);

    /**
     * 日志记录无val、duration，单次计数的事件
     * 
     * @param eventID
     *            事件ID
     * @param label
     *            事件标签
     */
    public void onEventWithLabel(String eventID, String label);

    /**
     * 日志记录无label、duration，单次计数的事件
     * 
     * @param eventID
     *            事件ID
     * @param value
     *            事件数值
     */
    public void onEventWithValue(String eventID, String value);

    /**
     * 日志记录无duration，单次计数的事件
     * 
     * @param eventID
     *            事件ID
     * @param value
     *            事件数值
     * @param label
     *            事件标签
     */
    public void onEventWithValueAndLabel(String eventID, String value, String label);

    /**
     * 日志记录无label、duration，单次计数的事件
     * 
     * @param eventID
     *            事件ID
     * @param values
     *            组合数值
     */
    public void onEventWithValues(String eventID, Collection<String> values);

    /**
     * 日志记录无duration，单次计数的事件
     * 
     * @param eventID
     *            事件ID
     * @param values
     *            组合数值
     * @param label
     *            事件标签
     */
    public void onEventWithValuesAndLabel(String eventID, Collection<String> values, String label);

    /**
     * 开始记录时长事件。
     * 
     * @param eventID
     *            事件ID
     */
    public void onEventStart(String eventID);

    /**
     * 日志记录无label、val的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     */
    public void onEventEnd(String eventID, int duration);

    /**
     * 日志记录无val的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     * @param label
     *            事件标签
     */
    public void onEventEndWithLabel(String eventID, int duration, String label);

    /**
     * 日志记录无label的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     * @param val
     *            事件数值
     */
    public void onEventEndWithValue(String eventID, int duration, String val);

    /**
     * 日志记录带数值和标签的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     * @param val
     *            事件数值
     * @param label
     *            事件标签
     */
    public void onEventEndWithValueAndLabel(String eventID, int duration, String val, String label);

    /**
     * 日志记录无label的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     * @param values
     *            组合数值
     */
    public void onEventEndWithValues(String eventID, int duration, Collection<String> values);

    /**
     * 日志记录带组合数值和标签的时长事件。
     * 
     * @param eventID
     *            事件ID
     * @param duration
     *            引发事件的时长
     * @param values
     *            组合数值
     * @param label
     *            事件标签
     */
    public void onEventEndWithValuesAndLabel(String eventID, int duration, Collection<String> values,
            String label);

}
