/*
 * StatisticsLogger that passes each event call on to an optional delegate chosen at runtime. While
 * no delegate is set, every call does nothing. Arguments are handed over unchanged, with the same
 * collection instances and the same duration values. Subclasses such as StatEventReporter call
 * super first so that the delegate keeps receiving events, then add their own reporting.
 */
package unnamed;

import java.util.Collection;

public class ForwardingStatListener implements StatisticsLogger {

    /**
     * Null until setDelegate is called. A null delegate means events are dropped at this level.
     */
    private StatisticsLogger delegate;

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(StatisticsLogger delegate) {
        // Later calls go to the new delegate. Passing null switches forwarding off again.
        this.delegate = delegate;
    }

    @Override
    public void sendLogs() {
        if (delegate != null) {
            delegate.sendLogs();
        }
    }

    @Override
    public void onEvent(String eventId) {
        if (delegate != null) {
            delegate.onEvent(eventId);
        }
    }

    @Override
    public void onEventWithLabel(String eventId, String label) {
        if (delegate != null) {
            delegate.onEventWithLabel(eventId, label);
        }
    }

    @Override
    public void onEventWithValue(String eventId, String value) {
        if (delegate != null) {
            delegate.onEventWithValue(eventId, value);
        }
    }

    @Override
    public void onEventWithValueAndLabel(String eventId, String value,
                                         String label) {
        if (delegate != null) {
            delegate.onEventWithValueAndLabel(eventId, value, label);
        }
    }

    @Override
    public void onEventWithValues(String eventId, Collection<String> values) {
        if (delegate != null) {
            // The same collection object reaches the delegate, so changing it afterwards changes
            // what a delegate that keeps it will see.
            delegate.onEventWithValues(eventId, values);
        }
    }

    @Override
    public void onEventWithValuesAndLabel(String eventId,
                                          Collection<String> values, String label) {
        if (delegate != null) {
            delegate.onEventWithValuesAndLabel(eventId, values, label);
        }
    }

    @Override
    public void onEventStart(String eventId) {
        if (delegate != null) {
            // Start and end calls are forwarded separately; any pairing by eventId is left to the
            // delegate.
            delegate.onEventStart(eventId);
        }
    }

    @Override
    public void onEventEnd(String eventId, int duration) {
        if (delegate != null) {
            // Duration is passed through as given; its unit is set by the caller and the delegate.
            delegate.onEventEnd(eventId, duration);
        }
    }

    @Override
    public void onEventEndWithLabel(String eventId, int duration, String label) {
        if (delegate != null) {
            delegate.onEventEndWithLabel(eventId, duration, label);
        }
    }

    @Override
    public void onEventEndWithValue(String eventId, int duration, String value) {
        if (delegate != null) {
            delegate.onEventEndWithValue(eventId, duration, value);
        }
    }

    @Override
    public void onEventEndWithValueAndLabel(String eventId, int duration,
                                            String value, String label) {
        if (delegate != null) {
            delegate.onEventEndWithValueAndLabel(eventId, duration, value, label);
        }
    }

    @Override
    public void onEventEndWithValues(String eventId, int duration,
                                     Collection<String> values) {
        if (delegate != null) {
            delegate.onEventEndWithValues(eventId, duration, values);
        }
    }

    @Override
    public void onEventEndWithValuesAndLabel(String eventId, int duration,
                                             Collection<String> values, String label) {
        if (delegate != null) {
            delegate.onEventEndWithValuesAndLabel(eventId, duration, values, label);
        }
    }
}
