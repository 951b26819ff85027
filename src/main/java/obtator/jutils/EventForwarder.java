package obtator.jutils;

// Forwards each event to its OvernightManager with the flag off
class EventForwarder implements OvernightActivity {
    final OvernightManager owner;
    EventForwarder(OvernightManager om) { owner = om; }
    @Override
    public void onEvent(CalendarClock cc) {
        // The false flag is passed on every event, so this forwarder never turns it on.
        OvernightManager.initDayOn(owner, cc, false);
    }
}
