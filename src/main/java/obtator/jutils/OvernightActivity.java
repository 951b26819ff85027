/*
 * Callback for CalendarClock events; EventForwarder implements it by passing each event to
 * OvernightManager.initDayOn.
 */
package obtator.jutils;

public interface OvernightActivity {
    public abstract void onEvent(CalendarClock ev);
}
