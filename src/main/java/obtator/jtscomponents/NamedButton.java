/*
 * A JButton built from an Action. When StringUtils.componentNamesEnabled() is on and the action is
 * a NamedAction with a command, the command's id becomes the button's component name; otherwise
 * the name is left unset. destroy clears the action, which detaches the button from it.
 */
package obtator.jtscomponents;

import javax.swing.Action;
import javax.swing.JButton;

import obtator.jutils.Identifiable;
import obtator.jutils.StringUtils;
import obtator.trader.action.NamedAction;
import obtator.trader.common.TraderResource;

public class NamedButton extends JButton implements Identifiable, TraderResource {
    private String identifier;


    @Override
    public String identifier(){
        return this.identifier;
    }


    public NamedButton(Action action) {
        super(action);
        int[] flags = ButtonPanel.flags();
        boolean value = StringUtils.componentNamesEnabled();
        Action named;
        check: {
            if (flags != null) {
                if (!value) {
                    return;
                }
                named = action;
                if (flags == null) {
                    break check;
                }
                value = named instanceof NamedAction;
            }
            if (!value) {
                return;
            }
            named = action;
        }
        
        // A NamedAction without a command leaves the name unset.
        if (((NamedAction)named).getCommand() != null) {
            setName(((NamedAction)action).getCommand().getId());
        }
    }


    @Override
    public void destroy() {
        setAction(null);
    }
}
