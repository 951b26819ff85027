/*
 * Centered label that always reports itself as beveled and draws with a raised 3D UI in themed
 * colors, optionally holding the VirtualKey whose getLabel(false) text it shows.
 */
package obtator.jclient;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.LabelUI;

import obtator.jtable.basic.BevelLabel;
import obtator.jtable.basic.ui3d.Raised3dLabelUI;

class StyledLabel extends JLabel implements BevelLabel {
    @Override
    public boolean isBevel() {
        return true;
    }

    public VirtualKey getItem() {
        return item;
    }
    
    public StyledLabel(VirtualKey item) {
        super(item.getLabel(false));
        
        this.item = item;
        
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public StyledLabel() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Whatever UI is passed, including one set on a look-and-feel change, is replaced by a
     * Raised3dLabelUI; outside test mode the background comes from the UIManager key or a fixed
     * fallback, with a one-pixel border a step darker.
     */
    @Override
    public void setUI(LabelUI ui) {
        final boolean notTestMode = LoginFrame.isDialogNotTestMode();
        super.setUI(new Raised3dLabelUI());
            
        Color bg = UIManager.getColor("ModernonScreenKeyboard.background"); //$NON-NLS-1$
        
        if (notTestMode) {
            if (bg == null) {
                bg = new Color(0x99ccff);
            }
            setBorder(BorderFactory.createLineBorder(bg.darker(), 1));
            setBackground(bg);
            setForeground(UIManager.getColor("ListItemHeader.foreground"));
        }
    }
    
    /**
     * Null when the no-argument constructor is used.
     */
    private VirtualKey item;
}
