/*
 * Singleton StatisticsLogger that reports each event along two paths: first through the inherited
 * delegate forwarding, then to the static StatApi. sendLogs likewise forwards first and then asks
 * LogSender to send the "normal_log" queue. The method names map onto fewer StatApi overloads; for
 * example, onEventWithLabel becomes StatApi.onEvent(eventId, label). StatApi is called whether or
 * not a delegate is set.
 */
package unnamed;

import com.sylara.dxmpay.statistics.StatApi;
import com.sylara.dxmpay.statistics.internal.LogSender;

import java.util.Collection;

/**
 * the wrap of StatApi
 */
public class StatEventReporter extends ForwardingStatListener {
    @Override
    public void sendLogs() {
        super.sendLogs();
        // Runs after the delegate's sendLogs. An exception from the delegate would therefore skip
        // this trigger.
        LogSender.getInstance().triggerSending("normal_log");
    }

    @Override
    public void onEvent(String eventId) {
        super.onEvent(eventId);
        // super comes first, so the delegate sees each event before StatApi does.
        StatApi.onEvent(eventId);
    }

    @Override
    public void onEventWithLabel(String eventId, String label) {
        super.onEventWithLabel(eventId, label);
        // The label variant maps onto the two-argument StatApi.onEvent overload.
        StatApi.onEvent(eventId, label);
    }

    @Override
    public void onEventWithValue(String eventId, String value) {
        super.onEventWithValue(eventId, value);
        StatApi.onEventWithValue(eventId, value);
    }

    @Override
    public void onEventWithValueAndLabel(String eventId, String value,
                                         String label) {
        super.onEventWithValueAndLabel(eventId, value, label);
        // Value and label keep the same order in the StatApi overload.
        StatApi.onEventWithValue(eventId, value, label);
    }

    @Override
    public void onEventWithValues(String eventId, Collection<String> values) {
        super.onEventWithValues(eventId, values);
        StatApi.onEventWithValues(eventId, values);
    }

    @Override
    public void onEventWithValuesAndLabel(String eventId, Collection<String> values,
                                          String label) {
        super.onEventWithValuesAndLabel(eventId, values, label);
        StatApi.onEventWithValues(eventId, values, label);
    }

    @Override
    public void onEventStart(String eventId) {
        super.onEventStart(eventId);
        // Start and end go to separate StatApi calls that share the same eventId.
        StatApi.onEventStart(eventId);
    }

    @Override
    public void onEventEnd(String eventId, int duration) {
        super.onEventEnd(eventId, duration);
        StatApi.onEventEnd(eventId, duration);
    }

    @Override
    public void onEventEndWithLabel(String eventId, int duration,
                                    String label) {
        super.onEventEndWithLabel(eventId, duration, label);
        // Labelled end maps onto the three-argument StatApi.onEventEnd overload.
        StatApi.onEventEnd(eventId, duration, label);
    }

    @Override
    public void onEventEndWithValue(String eventId, int duration,
                                    String value) {
        super.onEventEndWithValue(eventId, duration, value);
        StatApi.onEventEndWithValue(eventId, duration, value);
    }

    @Override
    public void onEventEndWithValueAndLabel(String eventId, int duration,
                                            String value, String label) {
        super.onEventEndWithValueAndLabel(eventId, duration, value, label);
        StatApi.onEventEndWithValue(eventId, duration, value, label);
    }

    @Override
    public void onEventEndWithValues(String eventId, int duration,
                                     Collection<String> values) {
        super.onEventEndWithValues(eventId, duration, values);
        StatApi.onEventEndWithValues(eventId, duration, values);
    }

    @Override
    public void onEventEndWithValuesAndLabel(String eventId, int duration,
                                             Collection<String> values, String label) {
        super.onEventEndWithValuesAndLabel(eventId, duration, values, label);
        // The values collection and label go to StatApi exactly as the delegate received them.
        StatApi.onEventEndWithValues(eventId, duration, values, label);
    }

    static class InstanceHolder {
        private static StatEventReporter instance = new StatEventReporter();

        private InstanceHolder() {

        }
    }

    public static StatEventReporter getInstance() {
        // The shared instance starts with no delegate, so until setDelegate is called only StatApi
        // receives events.
        return InstanceHolder.instance;
    }
}
