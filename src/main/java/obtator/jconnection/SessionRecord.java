package obtator.jconnection;

/**
 * The session the server integration keeps for this program; none outside the server.
 */
public interface SessionRecord {
}
