package obtator.jtscomponents.plaf;

import javax.swing.JEditorPane;

/**
 * Gives an HTML text pane the theme's text and link colours.
 */
public final class TextPaneStyler
{
  private TextPaneStyler()
  {
  }

  public static void apply(JEditorPane pane)
  {
    // Same call as PlafUtil.styleHtmlPane(pane), so the two stylings stay the same.
    BaseTheme.apply(pane);
  }
}
