/*
 * Implements the wallet statistics logger by passing each call, with the same arguments, to the
 * static statistics utility. sendLogs asks the shared log sender to trigger sending for
 * "normal_log". The class holds no state, so any instance behaves the same.
 */
package unnamed;

import com.baidu.apollon.statistics.LogSender;
import com.baidu.apollon.statistics.PayStatisticsUtil;

import java.util.Collection;

public class StatisticsLoggerImpl implements StatisticsLogger {

    @Override
    public void sendLogs() {
        LogSender.getInstance().triggerSending("normal_log");
    }

    @Override
    public void onEvent(String eventID) {
        PayStatisticsUtil.onEvent(eventID);
    }

    @Override
    public void onEventWithLabel(String eventID, String label) {
        // A label-only event uses the two-argument onEvent overload; no separate label method is
        // used.
        PayStatisticsUtil.onEvent(eventID, label);
    }

    @Override
    public void onEventWithValue(String eventID, String val) {
        PayStatisticsUtil.onEventWithValue(eventID, val);
    }

    @Override
    public void onEventWithValueAndLabel(String eventID, String val, String label) {
        // Adding a label means calling the same utility method with one more argument. The
        // duration methods below follow that pattern too.
        PayStatisticsUtil.onEventWithValue(eventID, val, label);
    }
    
    @Override
    public void onEventWithValues(String eventID, Collection<String> values) {
        PayStatisticsUtil.onEventWithValues(eventID, values);
    }

    @Override
    public void onEventWithValuesAndLabel(String eventID, Collection<String> values, String label) {
        PayStatisticsUtil.onEventWithValues(eventID, values, label);
    }

    @Override
    public void onEventStart(String eventID) {
        // Only the event ID is recorded at the start. The end variants receive the duration from
        // their caller rather than measuring it here.
        PayStatisticsUtil.onEventStart(eventID);
    }

    @Override
    public void onEventEnd(String eventID, int duration) {
        PayStatisticsUtil.onEventEnd(eventID, duration);
    }

    @Override
    public void onEventEndWithLabel(String eventID, int duration, String label) {
        PayStatisticsUtil.onEventEnd(eventID, duration, label);
    }

    @Override
    public void onEventEndWithValue(String eventID, int duration, String val) {
        PayStatisticsUtil.onEventEndWithValue(eventID, duration, val);
    }
    
    @Override
    public void onEventEndWithValueAndLabel(String eventID, int duration, String val, String label) {
        PayStatisticsUtil.onEventEndWithValue(eventID, duration, val, label);
    }

    @Override
    public void onEventEndWithValues(String eventID, int duration, Collection<String> values) {
        PayStatisticsUtil.onEventEndWithValues(eventID, duration, values);
    }

    @Override
    public void onEventEndWithValuesAndLabel(String eventID, int duration, Collection<String> values,
            String label) {
        PayStatisticsUtil.onEventEndWithValues(eventID, duration, values, label);
    }
}
