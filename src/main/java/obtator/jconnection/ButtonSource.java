package obtator.jconnection;

/**
 * What the PingThread calls back at each interval.
 */
public interface ButtonSource {
    /**
     * SessionConnection measures missed heartbeats against intervalMillis.
     */
    void sendPing(int intervalMillis);
}
