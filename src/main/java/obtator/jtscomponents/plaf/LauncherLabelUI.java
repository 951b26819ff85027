/*
 * Label UI shared by all labels that draws enabled text in the theme text color through
 * ButtonPainter, unless the label opts out with the noDistinctFg client property. It also logs a
 * warning when the preferred size is computed off the event thread on a thread StringUtils judges
 * non-AWT.
 */
package obtator.jtscomponents.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;

import mivalia.DontObfuscate;

import obtator.jutils.StringUtils;
import obtator.jutils.AppLog;
import obtator.trader.common.FontSizer;

public class LauncherLabelUI extends MetalLabelUI implements DontObfuscate {
  protected static LauncherLabelUI sharedInstance = new LauncherLabelUI();

  public static ComponentUI createUI( JComponent c) {
    return sharedInstance;
  }

  @Override public void update( Graphics g, JComponent c) {
    super.update( g, c);
  }

  @Override protected void paintEnabledText( JLabel l, Graphics g, String s, int textX, int textY) {
    int mnemIndex = l.getDisplayedMnemonicIndex();

    // Only Boolean.TRUE opts out: the identity check sends Boolean.FALSE, other values or an
    // absent property to FontSizer's color.
    if( Boolean.TRUE == l.getClientProperty( NO_DISTINCT_FG_KEY)) {
      g.setColor( l.getForeground());
    }

    else {
      g.setColor( FontSizer.textColor( l));
    }

    ButtonPainter.drawStringWithHints( g, s, mnemIndex, textX, textY);
  }

  @Override public Dimension getPreferredSize( JComponent c) {
    // Records the current thread name with StringUtils before asking whether the thread is
    // non-AWT; the size is returned either way.
    if( !SwingUtilities.isEventDispatchThread()) {
      StringUtils.setThreadName( Thread.currentThread().getName());
      if( StringUtils.isNonAwtThread()) {
        AppLog.logWarning( "JLabel non-awt usage");
      }
    }

    return super.getPreferredSize( c);
  }

  public static final String NO_DISTINCT_FG_KEY = "noDistinctFg";
}
