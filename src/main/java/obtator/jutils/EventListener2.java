package obtator.jutils;

public interface EventListener2 {
    /**
     * Implementations receive the CalendarClock for each event they are registered for.
     */
    public abstract void onEvent(CalendarClock ev);
}
