/*
 * Small help-icon label that paints a rounded, shaded backdrop while its hover listener reports
 * the pointer over it. It also has static helpers that reach into the shared ToolTipManager by
 * reflection to show a tip at once, hide it, or ask whether one is showing. The preferred size is
 * cached as a square and recomputed whenever the icon is reloaded.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import obtator.AppInfo;
import obtator.iserver.ServerBridgeProvider;
import obtator.jtscomponents.plaf.ButtonPainter;
import obtator.jutils.AppLog;

public class HelpIconLabel extends JLabel {
	
	private static final int ICON_SIZE = 10;
	private final HoverListener mouseHandler = new HoverListener(this);
	private Dimension preferredSize = null;

	public HelpIconLabel() {
		// The icon comes from a UIManager entry, so it is null when the look and feel defines
		// none; in that case no size is cached and JLabel's own preferred size is used.
		super(loadIcon(ICON_SIZE));
		addMouseListener(mouseHandler);
		updateSize();
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		if (font == null) {
			return;
		}
		// A non-null font reloads the icon only at a scale other than 1.0 and only if an icon is
		// already present.
		if (getIcon() == null || AppInfo.getScale() == 1.0F) {
			return;
		}
		setIcon(loadIcon(AppInfo.scale(ICON_SIZE)));
		updateSize();
	}
	
	public Dimension getPreferredSize() {
		if (preferredSize == null) {
			return super.getPreferredSize();
		}
		return preferredSize;
	}
	
	private void updateSize() {
		Icon icon = getIcon();
		if (icon == null) {
			return;
		}
		icon = getIcon();
		// Both sides equal the icon height plus AppInfo.scale(2), so the preferred size is
		// slightly larger than the icon.
		int size = icon.getIconHeight() + AppInfo.scale(2);
		preferredSize = new Dimension(size, size);
	}
	
	private static Icon loadIcon(int iconSize) {
		return (Icon) UIManager.get("ModerninfoIcon");
	}
	
	protected void paintComponent(Graphics g) {
		if (mouseHandler.isHovered()) {
			Color c1 = UIManager.getColor("SmallToolBarButton.lightest");
			Color c2 = UIManager.getColor("SmallToolBarButton.darkest");
			// Without both colours, the fill uses whatever paint the graphics object already
			// holds.
			if (c1 != null && c2 != null) {
				((Graphics2D) g).setPaint(new GradientPaint(0, 0, c1, 0, getHeight(), c2));
			}
			ButtonPainter.fillRoundedRect(g, 0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}

	public static void showTooltipNow(MouseEvent e) {
	    try {
	        // make the shared tooltip manager show the tip without its initial delay
	        Field field = ToolTipManager.sharedInstance().getClass().getDeclaredField("showImmediately");
	        field.setAccessible(true);
	        field.set(ToolTipManager.sharedInstance(), Boolean.TRUE);
	        ToolTipManager.sharedInstance().mouseMoved(e);
	    } catch (Exception e1) {
	        AppLog.logThrowable(e1);
	    }
	}

	public static void hideTooltip() {
		// The private hideTipWindow is not called when no tip is reported showing, which includes
		// every time the server bridge is active.
		if(!isTooltipShowing()) {
			return;
		}
		try {
		    Method m = ToolTipManager.sharedInstance().getClass().getDeclaredMethod("hideTipWindow");
		    m.setAccessible(true);
		    m.invoke(ToolTipManager.sharedInstance());
		} 
		catch (Exception ex) {
		    AppLog.logInfo("TooltipUpdateKit.hideToolTip exception - " + ex.getMessage());
		}
	}
	
	public static boolean isTooltipShowing() {
		boolean showing = false;
	    // While the server bridge is active the answer is false without touching the tooltip
	    // manager; a failed reflective read also yields false.
	    if (ServerBridgeProvider.getInstance().isActive()) {
	        return false;
	    }
	    try {
	        Field field = ToolTipManager.sharedInstance().getClass().getDeclaredField("tipShowing");
	        field.setAccessible(true);
	        showing = field.getBoolean(ToolTipManager.sharedInstance());
		}
		catch (Exception ex) {
		    AppLog.logInfo("updateTooltip exception - " + ex);
		}
	    return showing;
	}

}
