/*
 * Adapts ChallengeHandler.showChallenge to Runnable so that it can be passed to
 * UiDispatcher.runOn.
 */
package obtator.jauthentication;

/**
 * Runnable wrapper for ChallengeHandler.runChallenge().
 */
class ChallengeInvoker implements Runnable {
    final ChallengeHandler handler;

    ChallengeInvoker(final ChallengeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ChallengeHandler.runChallenge(this.handler);
    }
}
