/*
 * Named thread that reads and discards a process's error stream byte by byte until end of stream,
 * then closes it, so the child's stderr output is consumed. An IOException from reading or closing
 * is logged.
 */
package obtator.jclient.login;

import java.io.IOException;
import java.io.InputStream;

import obtator.jutils.AppLog;
import obtator.jutils.NamedThread;

final class ProcessErrorDrainer extends NamedThread {
    final Process process;

    ProcessErrorDrainer(String name, Process process) {
        super(name);
        this.process = process;
    }

    @Override
    public void run() {
        try {
            InputStream in = process.getErrorStream();
            try {
                while (in.read() != -1);
            } catch (IOException e) {
                // Rethrown unchanged so the outer catch logs it.
                throw passThrough(e);
            }
            in.close();
        } catch (IOException e) {
            AppLog.logThrowable(e);
        }
    }

	private static IOException passThrough(IOException e) {
		return e;
	}
}
