package obtator.trader.action;

import obtator.trader.common.tag.LocalizedTag;

/**
 * Action whose buttons take their component name from its command tag, when it has one
 * (see NamedButton).
 */
@SuppressWarnings("serial")
public abstract class NamedAction extends BaseAction {

    private final LocalizedTag command;

    /**
     * With no command, both the name and getCommand are null.
     */
    protected NamedAction() {
        this(null);
    }

    protected NamedAction(LocalizedTag command) {
        // The name is translated once, here; getCommand still returns the tag itself.
        super(command != null ? command.translate() : null);
        this.command = command;
    }

    public LocalizedTag getCommand() {
        return command;
    }
}
