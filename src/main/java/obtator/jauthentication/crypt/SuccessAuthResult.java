package obtator.jauthentication.crypt;

/**
 * The result of a secure-channel check that passed.
 */
class SuccessAuthResult extends AuthResult {

    /**
     * Always true; this subclass overrides nothing else.
     */
    @Override
    public boolean isSuccess() {
        return true;
    }
}
