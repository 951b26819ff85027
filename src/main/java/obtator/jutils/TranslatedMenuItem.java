package obtator.jutils;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

import obtator.ji18n.Messages;
import obtator.jtscomponents.KeyProvider;
import obtator.trader.action.TraderAction;

/**
 * Menu item whose text comes from message keys; the key given here is also what getKey returns and
 * what the listener is registered under.
 */
public class TranslatedMenuItem extends JMenuItem implements KeyProvider {
	
	private static final String ELLIPSIS = "...";

	private String key;
	
	@Override
	public String getKey() {
		return key;
	}
	
	public TranslatedMenuItem(MenuActionListener listener,
			String nameKey, String key) {
		this(listener, nameKey, false, key);
	}
	
	public TranslatedMenuItem(MenuActionListener listener,
			String nameKey, boolean addEllipsis, String key) {
		super();
		// The debug flag decides almost everything below: outside debug mode the ellipsis flag is
		// replaced and no mnemonic, listener or registration is set up.
		boolean notDebug = AppLog.isNotDebugMode();

		this.key = key;
		
		if (notDebug) {
			// The caller's addEllipsis is ignored here and taken from StringUtils.isNameEnabled
			// instead.
			addEllipsis = StringUtils.isNameEnabled();
		} else if (StringUtils.isNameEnabled()) {
			setName(nameKey);
		}

		setText(translateText(nameKey)
				+ (addEllipsis ? ELLIPSIS : ""));
		
		// Mnemonic keys are the name key plus "_Mne", e.g. "File" looks up "File_Mne" and uses its
		// first character.
		nameKey += "_Mne";
		if (notDebug) {
			// Returning here leaves the item without an action listener and without a registered
			// key.
			return;
		}
		if (Messages.has(nameKey)) {
			// charAt(0) throws if the "_Mne" message is empty.
			setMnemonic(Messages.get(nameKey).charAt(0));
		}
		
		this.addActionListener(listener);
		
		listener.register(key);
	}
	
	public TranslatedMenuItem(MenuActionListener listener, String textKey, String key, int mnemonic) {
		// The text key is passed straight to JMenuItem as display text, so it is not translated.
		super(textKey, mnemonic);

		this.key = key;
		
		this.addActionListener(listener);
		listener.register(key);
	}
	
    /**
     * Cleans up resources by clearing the attached {@link Action}
     */
	@Override
    public void finalize() throws Throwable {
        setAction(null);
        super.finalize();
    }

    /**
     * Constructor that mostly picks up the given {@link Action} but can also append an ellipsis to the text
     * @param action the action to use
     * @param addEllipsis if true an ellipsis is appended to the text
     */
	public TranslatedMenuItem(Action action, boolean addEllipsis) {
		super(action);
		boolean notDebug = AppLog.isNotDebugMode();
		StringBuilder builder = new StringBuilder();
		// Text as set by the action in super(action).
		String text = getText();
		if (!notDebug) {
			builder.append(text);
			// In debug mode the ellipsis, if wanted, is appended to the action text; otherwise the
			// text is set back unchanged.
			text = (addEllipsis ? ELLIPSIS : "");
		}
		setText(builder.append(text).toString());
	}
	
	public TranslatedMenuItem(Action action) {
		this(action, false);
	}
	
	private static String translateText(String key) {
		boolean debug = AppLog.isDebugMode();
		// Outside debug mode the "_Txt" key is always used; in debug mode it falls back to the
		// bare key when no "_Txt" message exists.
		String textKey = (!debug || Messages.has(key + "_Txt") ?
				key + "_Txt" :
				key);
		return Messages.get(textKey);
	}
	
	@Override
	public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException {
		// The index is adjusted against the current text, so set the text before the mnemonic
		// index.
		super.setDisplayedMnemonicIndex(adjustMnemonicIndex(getText(), index));
	}

	/**
	 * The base functionality sets the underline position to be the index of the provided character
	 * independently of case. This method tries to move it to an occurrence of the character that
	 * starts a word.
	 * @param text the text to use
	 * @param index the provided index
	 * @return the adjusted index
	 */
	public static int adjustMnemonicIndex(String text, int index) {
		boolean notDebug = AppLog.isNotDebugMode();
		boolean hasMnemonic = StringUtils.containsMnemonic(text);
		if (notDebug) {
			// Outside debug mode the requested index is ignored: 1 if the text contains a
			// mnemonic, else 0.
			return (hasMnemonic ? 1 : 0);
		}
		if (!hasMnemonic) {
			return index;
		}
		if (index < 0) {
			return index;
		}
		if (index >= text.length()) {
			return index;
		}
		
		// see if there are additional instances of the same character but of a different case
		int adjustedIndex = TranslatedMenuItem.lastIndexOfIgnoreCase(text, text.charAt(index));
		if (adjustedIndex == -1) {
			// no occurrences of the same character
			return index;
		}
		
		return adjustedIndex;
	}
	
	/**
	 * Returns the index of the first occurrence of the specified character in the provided string,
	 * independent of case, that starts a word, or else the index of its first occurrence.
	 *
	 * @param text the text to parse and find the character of interest
	 * @param ch the character of interest
	 * @return the chosen position of the provided character independent of case
	 */
	private static int lastIndexOfIgnoreCase(String text, char ch) {
		boolean debug = AppLog.isDebugMode();
		int index = TranslatedMenuItem.indexOfIgnoreCase(text, ch);
		int lastIndex = index;

		// An occurrence at index 0 already starts a word, and checking index - 1 there would be
		// out of range.
		if (!debug || (index == 0)) {
			return lastIndex;
		}

		while (true) {
			if (index == -1) {
				return lastIndex;
			}

			// Safe because index is always above 0 here: the first match was checked and later
			// searches start after it.
			char camelChar = text.charAt(index - 1);
			// 32 is a space, so a match right after a space starts a word; e.g. for "Save As" and
			// 'a' it picks index 5.
			if (camelChar == 32) {
				// new word, so this occurrence is taken
				lastIndex = index;
				return lastIndex;
			}

			int fromIndex = index + 1;
			// Stops before searching past the end; lastIndex then stays the first occurrence.
			if (fromIndex >= text.length()) {
				return lastIndex;
			}

			// see if there are additional instances downstream
			index = TranslatedMenuItem.indexOfIgnoreCase(text, ch, fromIndex);
		}
	}

	/**
	 * See {@link String#indexOf(int)}
	 * 
	 * @param text the text to parse
	 * @param ch a character to find
	 * @return index of {@code ch} if found otherwise -1
	 */
	private static final int indexOfIgnoreCase(String text, char ch) {
		return TranslatedMenuItem.indexOfIgnoreCase(text, ch, 0);
	}

	/**
	 * See {@link String#indexOf(int, int)}
	 * 
	 * @param text the text to parse
	 * @param ch a character to find
	 * @param fromIndex the starting position to search from
	 * @return index of {@code ch} if found otherwise -1
	 */
	private static final int indexOfIgnoreCase(String text, char ch, int fromIndex) {
		int indexUpper = text.indexOf(Character.toUpperCase(ch), fromIndex);
		boolean notDebug = AppLog.isNotDebugMode();
		int indexLower = text.indexOf(Character.toLowerCase(ch), fromIndex);

		// Both cases can match; the earlier one wins, e.g. "aA" gives 0 for either case.
		if (!notDebug && (indexUpper != -1) && (indexLower != -1)) {
			return Math.min(indexUpper, indexLower);
		}

		// Outside debug mode the upper-case match is preferred even when a lower-case one comes
		// earlier.
		return (indexUpper != -1 ? indexUpper : indexLower);
	}

	/**
	 * Also sets the visibility from actions that are {@link TraderAction}s.
	 */
	@Override
	protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
		boolean debug = AppLog.isDebugMode();

		// Outside debug mode every action is cast to TraderAction, so a different action type
		// throws ClassCastException.
		if (debug && !(a instanceof TraderAction)) {
			return;
		}

		Action actionCopy = a;
		TraderAction traderAction = ((TraderAction)actionCopy);
		// Visibility follows the action's selected state, not its enabled state.
		setVisible(traderAction.isSelected());
    }

	@Override
    protected final PropertyChangeListener createActionPropertyChangeListener(Action a) {
        return super.createActionPropertyChangeListener(a);
    }
	
}
