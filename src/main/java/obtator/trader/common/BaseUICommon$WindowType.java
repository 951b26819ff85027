package obtator.trader.common;

/** How a dialog picks the window it is parented to (see FontSizer.findParentWindow). */
public enum BaseUICommon$WindowType { NONE, DONT_CHANGE_PARENT, FIND_BETTER_PARENT, TOOLTIP_ONLY }
