/*
 * A panel that can report its buttons and align their widths. Button lookup goes through a
 * ContainerButtonSource built over the panel itself. Mnemonic assignment is passed to
 * MnemonicHelper.
 */
package obtator.jtscomponents;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import obtator.trader.common.FontSizer;

public class ButtonListPanel 
    extends JPanel 
    implements ButtonContainer 
{
    
    /**
     * Built during field initialisation with a reference to this panel, before either constructor
     * body runs, so each lookup queries the panel as it is at call time.
     */
    private final ContainerButtonSource container = new ContainerButtonSource(this);
	
    public ButtonListPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Keeps JPanel's default FlowLayout.
     */
    public ButtonListPanel()
    {}

    /** gives every button of the panel the widest preferred width among them */
    public void equalizeSizes()
    {
        List<AbstractButton> buttons = new ArrayList<>();
        for (int i = 0; i < countItems(); i++) {
            // Indexes with no button are skipped, so alignWidths receives only real buttons and
            // may receive an empty list.
            if (getButton(i) != null) {
                buttons.add(getButton(i));
            }
        }
        FontSizer.alignWidths(0, buttons);
    }

    public void assignMnemonics()
    {
        MnemonicHelper.assignMnemonics(this);
    }

	public AbstractButton getButton(int index) {
		return container.getButton(index);
	}

	public int countItems() {
		return container.countItems();
	}

    
}
