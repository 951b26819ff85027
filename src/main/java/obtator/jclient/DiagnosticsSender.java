/*
 * Named thread that sends one diagnostics report. It polls every 100 ms, with no limit on how long
 * it waits, until AppLog exposes a diagnostics service. It then reports the throwable with the
 * false flag and logs that the report was sent.
 */
package obtator.jclient;

import obtator.jutils.AppLog;
import obtator.jutils.IDiagnostics;
import obtator.jutils.NamedThread;
import obtator.jutils.SLogging.DiagnosticsReport;

class DiagnosticsSender extends NamedThread {
    final DiagnosticsReport report;
    final DelayReporter handler;

    DiagnosticsSender(final DelayReporter handler, final String name, final DiagnosticsReport report) {
        super(name);
        this.handler = handler;
        this.report = report;
    }
    @Override
    public void run() {
        // waits until the diagnostics service is available
        while (AppLog.getDiagnostics() == null) {
            sleepFor(100L);
        }
        if (AppLog.getDiagnostics() == null) {
            return;
        }
        // The service is read into a local, so the report goes to a single instance.
        final IDiagnostics diagnostics = AppLog.getDiagnostics();
        diagnostics.reportThrowable(report, false);
        AppLog.logInfoMessage("Report sent");
    }
}
