/*
 * Forwards each helper to BaseTheme: pane styling with or without the underline flag, and
 * colour-to-CSS text through toCss.
 */
package obtator.jtscomponents.plaf;

import java.awt.Color;

import javax.swing.JEditorPane;

/**
 * Styling helpers of the login frame's HTML panes.
 */
public final class PlafUtil
{
  private PlafUtil()
  {
  }

  public static void styleHtmlPane(JEditorPane pane)
  {
    BaseTheme.apply(pane);
  }

  public static void styleHtmlPane(JEditorPane pane, boolean underline)
  {
    BaseTheme.applyStyle(pane, underline);
  }

  public static String toHex(Color c)
  {
    return BaseTheme.toCss(c);
  }
}
