package obtator.jutils;

class WorkerThread extends NamedThread {
    final ClockThreadProvider owner;

    WorkerThread(ClockThreadProvider owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        // This thread stays busy until ClockTicker.runLoop returns.
        ClockTicker.runLoop();
    }
}
