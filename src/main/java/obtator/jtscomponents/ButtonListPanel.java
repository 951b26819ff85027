package obtator.jtscomponents;

import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Buttons come from a ContainerButtonSource over this panel, so mnemonics cover the buttons it
 * reports.
 */
public class ButtonListPanel 
    extends JPanel 
    implements ButtonSource 
{
    
    private final ContainerButtonSource container = new ContainerButtonSource(this);
	
    public ButtonListPanel(LayoutManager layout)
    {
        super(layout);
    }

    public ButtonListPanel()
    {}

    public void assignMnemonics()
    {
        MnemonicMenu.assignMnemonics(this);
    }

	public AbstractButton getButton(int index) {
		return container.getButton(index);
	}

	public int countButtons() {
		return container.countButtons();
	}

    
}
