package obtator.jclient.login;

import obtator.jtscomponents.KeyProvider;

/**
 * The answer the user gave to the GDPR question of the login window.
 */
public class GdprChoice {
    /**
     * Volatile so an answer set on one thread is seen by others; null until select runs.
     */
    private volatile String answer;

    public void select(KeyProvider key) {
        answer = key.getKey();
    }

    public String getAnswer() {
        return answer;
    }
}
