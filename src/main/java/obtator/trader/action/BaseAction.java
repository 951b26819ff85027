package obtator.trader.action;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import trader.common.ImageProvider;

import obtator.jtscomponents.NamedButton;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;

/**
 * Base class for actions in TWS
 */
@SuppressWarnings("serial")
public abstract class BaseAction extends AbstractAction {
    public static final String VISIBLE_PROPERTY = "jts-visible";
	static {
        if (getHiddenReason() != null) {
            setHiddenReason("");
        }
	}
	public static final String DESCRIPTION_KEY = "";
    /**
     * Static, so one value covers every action. While it is non-null, isVisible returns true only
     * for actions explicitly set visible.
     */
    private static String hiddenReason;
    private ImageProvider iconSource;
    private JButton button;

	public BaseAction() {
		super();
	}

    /**
     * Initializes the name of the action.
	 *
	 * @param name name of the action
	 */
	public BaseAction(String name) {
		super(name);
	}

    /**
     * imageProvider must not be null, because getIcon() is called on it before setIconSource gets
     * a chance to ignore null.
     */
    public BaseAction(String name, ImageProvider imageProvider) {
        super(name, imageProvider.getIcon());
		setIconSource(imageProvider);
	}
	
	/**
	 * Builds a new button on every call; getButton keeps one.
	 */
	public JButton createButton() {
		NamedButton button = new NamedButton(this);

		// Decorate and size the button
        ComponentUtils.decorate(button);

		FontSizer.apply( button);

		return button;
	}

	/** a button for this action; withBorder paints its border */
	public JButton buildButton(boolean withBorder) {
		JButton b = createButton();
		b.setBorderPainted(withBorder);
		return b;
	}

	/** the button for this action, created on first use */
	public JButton getButton() {
		if (button == null) {
			button = createButton();
		}
		return button;
	}

	/** the icon of the image source, or the small icon when there is none */
	public Icon getIcon() {
		// Asks the provider on every call, while SMALL_ICON keeps the image copied in
		// setIconSource.
		return iconSource != null ? iconSource.getIcon() : getSmallIcon();
	}

	public void setName(String name) {
		putValue(NAME, name);
	}

	public void setDescription(String description) {
		putValue(DESCRIPTION_KEY, description);
	}

	public void setSmallIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	public String getName() {
		// Null when the action was built without a name, as with a NamedAction that has no
		// command.
		return (String) (String) getValue(NAME);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION_KEY);
	}

	public Icon getSmallIcon() {
		return (Icon) getValue(SMALL_ICON);
	}
	
	public ImageProvider getIconSource() {
		return iconSource;
	}
	
	public void setIconSource(ImageProvider incomingIconSource) {
		//validate input. don't allow null icons.
		if (incomingIconSource == null) {
			// A null source is ignored, so the previous source and small icon are kept.
			return;
		}
		
		iconSource = incomingIconSource;
		
		/*
		 * To be nice we'll go ahead and set the images 
		 * with the current size to be up to date.
		 */
		Image pinIcon = iconSource.getImage();
		// When the source has no image, the small icon from construction stays.
		if (pinIcon != null)
			putValue(SMALL_ICON, new ImageIcon(pinIcon));
	}
	
	public boolean isVisible() {
        Boolean visibleObj = (Boolean) getValue(VISIBLE_PROPERTY);
        String hiddenreason = getHiddenReason();
        // Example: no reason and no value gives true; a reason and no value gives false; an
        // explicit value wins in both cases.
        if (hiddenreason == null) {
			if (visibleObj == null) {
				return true;
			}
		}
		return visibleObj != null && visibleObj;
	}

	public void setVisible(boolean visible) {
		// Stored boxed, because isVisible casts this value to Boolean.
		putValue(VISIBLE_PROPERTY, visible);
	}

	/**
     * Sets the hidden reason shared by all actions.
	 * 
     * @param reason
     */
    public static void setHiddenReason(String reason) {
        // Affects at once every action that has no explicit visible value.
        BaseAction.hiddenReason = reason;
    }
    
    public static String getHiddenReason() {
        return hiddenReason;
    }
}
