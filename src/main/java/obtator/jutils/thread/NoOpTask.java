/*
 * Gives every ThreadTask operation an empty body, so setting its range or priority, pausing,
 * cancelling, executing, stopping or restarting it changes nothing and runs no code.
 */
package obtator.jutils.thread;

/**
 * A ThreadTask that runs nothing; the shared ThreadTask.DEFAULT_TASK.
 */
public class NoOpTask extends ThreadTask {

	@Override
	public void setRange(int startTime, int endTime) {
	}

	@Override
	public void setPriority(int priority) {
	}

	@Override
	public void setPaused(boolean flag) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void execute() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void restart() {
	}
}
