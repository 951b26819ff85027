package feature.search.recorder;

import javax.swing.UIDefaults;

/** Internal extension of UIDefaults. */
class RecorderUIDefaults extends UIDefaults {
    /**
     * Constructor; defined so we can regulate instantiation.
     */
    private RecorderUIDefaults() {}

    /** Ignores UI lookup errors. */
    @Override
    protected void getUIError(final String msg) {}

    /**
     * The token is ignored; its package-private type only limits callers to this package.
     */
    RecorderUIDefaults(final RecorderAccessToken token) {
        this();
    }
}
