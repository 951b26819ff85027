/*
 * Menu that gives each of its items a distinct mnemonic. assignMnemonics walks any ButtonContainer
 * by index and first recurses into nested menus of this type. It keeps existing mnemonics unless
 * override is set, and otherwise picks the first unused letter from the item's text. Every chosen
 * character is recorded in one set so that later items avoid it.
 */
package obtator.jtscomponents;

import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import obtator.ji18n.Messages;
import obtator.jutils.StringUtils;
import obtator.jutils.TranslatedMenuItem;
import obtator.trader.common.tag.LocalizedTag;

public class MnemonicHelper
    extends JMenu
    implements ButtonContainer 
{
    /**
     * The text is used as given, with no lookup in Messages and no component name set.
     */
    public MnemonicHelper(String menuName, boolean keepName)
    {
        super(menuName);
    }
    
    public MnemonicHelper(String menuName)
    {
        // The key is translated for display, and when component naming is enabled the untranslated
        // key becomes the component name.
        super(Messages.getString(menuName));
        if (StringUtils.isComponentNamingEnabled())
            setName(menuName);
    }

    public MnemonicHelper(LocalizedTag menuName)
    {
        super(menuName.translate());
        if (StringUtils.isComponentNamingEnabled())
            setName(menuName.getActiveKey());
    }
    
    public JMenuItem add(JMenuItem item)
    {
       	return super.add(item);
    }
    
    public void assignMnemonics()
    {
        assignMnemonics(this);
    }

    public static void assignMnemonics(final ButtonContainer src)
    {
        assignMnemonics(src, false);
    }

    public static void assignMnemonics(final ButtonContainer src, boolean override)
    {
        // The set covers one container's items only; a nested menu fills a fresh set in its own
        // call, so its letters may repeat those of its parent.
        CaseInsensitiveCharSet set = new CaseInsensitiveCharSet();
        for (int i=0; i < src.countItems(); ++i)
        {
            AbstractButton item = src.getButton(i);
            if (item == null)
                continue;
            if (item instanceof MnemonicHelper)
            	((MnemonicHelper)item).assignMnemonics();
            char mnemonicChar = (char) item.getMnemonic();
            // A mnemonic of 0 means none yet. With override false an existing mnemonic is kept and
            // reserved; with override true every item is reassigned.
            if (!override && mnemonicChar != 0)
            	set.addChar(new Character(mnemonicChar));
            else //no mnemonic yet, or existing ones are replaced
            {
                String buttonName = item.getText();
                if (!StringUtils.isEmpty(buttonName))
                {
                    Character mnemonic = null;
                    //try the first letter of the text first
                    Character possibleMnemonic = new Character(buttonName.charAt(0));
                    if (!set.containsChar(possibleMnemonic))
                        mnemonic = possibleMnemonic;
                    //if not already assigned, try first letters of other name components
                    if (mnemonic == null)
                    {
                        // The first token is skipped because its first letter was just tried. For
                        // example, after "Open" takes O, "Order Entry" finds O taken and takes E
                        // from "Entry".
                        StringTokenizer st = new StringTokenizer(buttonName, " ");
                        String nameComponent = st.nextToken();
                        while (st.hasMoreTokens())
                        {
                            nameComponent = st.nextToken();
                            possibleMnemonic = new Character(nameComponent.charAt(0));
                            if (!set.containsChar(possibleMnemonic))
                            {
                                mnemonic = possibleMnemonic; 
                                break;
                            }
                        }
                    }
                    //if still undefined, try remaining letters
                    if (mnemonic == null)
                    {
                        // As a last resort this scans from the second character and skips
                        // separators; if every character is already taken, the item is left
                        // without a mnemonic.
                        for (int charPos = 1; charPos < buttonName.length(); ++charPos)
                        {
                            char currentChar = buttonName.charAt(charPos);
                            if (currentChar == ' ')
                                continue; //skip spaces
                            if (currentChar == '.')
                                continue; //skip periods
                            if (currentChar == '-')
                                continue; //skip hyphen
                            if (currentChar == '\'')
                                continue; //skip apostrophe 
                            possibleMnemonic = new Character(currentChar);
                            if (!set.containsChar(possibleMnemonic))
                            { 
                                mnemonic = possibleMnemonic;
                                break;
                            }
                        }
                    }
                    if (mnemonic != null)
                    {
                        item.setMnemonic(mnemonic.charValue());
                        // After the mnemonic is set, the displayed index is recomputed from the
                        // item's text through TranslatedMenuItem.adjustMnemonicIndex.
                        item.setDisplayedMnemonicIndex(
                            TranslatedMenuItem.adjustMnemonicIndex(
                                item.getText(), item.getDisplayedMnemonicIndex()));
                        set.addChar(mnemonic);
                    }
                }            
            }
        }    
    }

    /**
     * Every displayed index set on this menu passes through the same adjustment, not only those
     * set by assignMnemonics.
     */
    public void setDisplayedMnemonicIndex(int displayedMnemonicIndex) throws IllegalArgumentException
    {
        super.setDisplayedMnemonicIndex(
            TranslatedMenuItem.adjustMnemonicIndex(getText(), displayedMnemonicIndex));
    }

	public int countItems() {
		return getItemCount();
	}

	/**
	 * getItem returns null for entries that are not menu items, such as separators, and the
	 * assignment loop skips those.
	 */
	public AbstractButton getButton(int index) {
		return getItem(index);
	}
    
}
