/*
 * Presents the AbstractButton children of one container as a numbered list. countItems counts them
 * and getButton(row) returns the row-th one; both scan only the direct children in container order
 * and skip every other component. Numbers are recomputed on each call, so they shift when children
 * are added or removed.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

public class ContainerButtonSource implements ButtonContainer {
    
    private final Container container;
    
    
    public ContainerButtonSource(Container container) {
        this.container = container;
    }


    @Override
    public AbstractButton getButton(int row) {
        int[] flags = ButtonPanel.flags();
        AbstractButton result = null;
        int controlNum = 0;
        int i = 0;
        while (i < container.getComponentCount()) {
            Component component = container.getComponent(i);
            if (flags != null) {
                if (component instanceof AbstractButton) {
                    if (controlNum == row) {
                        return (AbstractButton) component;
                    }
                    
                    controlNum++;
                }
                i++;
            }
        }
        
        return result;
    }


    @Override
    public int countItems() {
        int result = 0;
        int[] flags = ButtonPanel.flags();
        int i = 0;
        int value;
        while (i < container.getComponentCount()) {
            Component component = container.getComponent(i);
            if (flags != null) {
                value = component instanceof AbstractButton ? 1 : 0;
                if (flags == null) return value;
                if (value != 0) {
                    ++result;
                }
                i++;
            }
            
            if (flags == null) break;
        }
        
        
        value = result;
        return value;
    }
}
