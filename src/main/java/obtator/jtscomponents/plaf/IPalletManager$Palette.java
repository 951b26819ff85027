/*
 * Lists the three palettes, each with an internal name used for lookup and a translated display
 * name.
 */
package obtator.jtscomponents.plaf;

import obtator.ji18n.Messages;

public enum IPalletManager$Palette {
  DARK( "dark"),
  LIGHT( "light"),
  CLASSIC( "classic")
  ;

  public String paletteName() {
    return m_name;
  }

  IPalletManager$Palette( String name) {
    m_name = name;
  }

  @Override
  public String toString() {
    return Messages.translate( m_name);
  }

  /**
   * Linear search by exact internal name. It returns null for null or unknown names; for example,
   * getPalette("Dark") is null.
   */
  public static IPalletManager$Palette getPalette( String name) {
    IPalletManager$Palette result = null;
    for( IPalletManager$Palette palette : values()) {
      if( palette.paletteName().equals( name)) {
        result = palette;
        break;
      }
    }
    return result;
  }

  private final String m_name;
}
