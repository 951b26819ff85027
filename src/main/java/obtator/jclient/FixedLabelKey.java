package obtator.jclient;

/**
 * A key whose label does not follow the shift state, such as a digit or symbol; symbols typed
 * with shift on a US layout always send shift.
 */
class FixedLabelKey extends VirtualKey {
    private final String label;
    private final boolean shifted;

    FixedLabelKey(int keyCode, String label, boolean shifted) {
        super(keyCode, label);
        this.label = label;
        this.shifted = shifted;
    }

    @Override
    public String getLabel(boolean upperCase) {
        // upperCase is ignored. The label only gains a space on each side when the manager is
        // enabled.
        return LoginDialogManager.isEnabled() ? " " + label + " " : label;
    }

    @Override
    public void sendKey(boolean withShift) {
        // withShift is ignored, so the shift key's state never changes what a digit or symbol
        // sends.
        super.sendKey(shifted);
    }
}
