package obtator.jutils;

class WorkerThread extends NamedThread {
    final ClockThreadProvider owner;

    WorkerThread(ClockThreadProvider owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        // This thread stays busy in the clock monitor loop, which never returns.
        CalendarClock.startClockMonitor();
    }
}
