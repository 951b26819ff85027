/*
 * Value key that combines a font with a size and a bold flag, so equal combinations map to the
 * same entry in hash-based lookups.
 */
package obtator.trader.common;

import java.awt.Font;
import java.util.Objects;

/**
 * Key of a font together with a size and a bold flag
 */
/*package*/ class FontKey {
  private final Font font;
  private final int size;
  private final boolean bold;

  /*package*/ FontKey(final Font font, final int size, final boolean bold) {
    this.font = font;
    this.size = size;
    this.bold = bold;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof FontKey)) {
      return false;
    }

    final FontKey fontKey = (FontKey) obj;
    return font.equals(fontKey.font) && size == fontKey.size && bold == fontKey.bold;
  }

  @Override
  public int hashCode() {
    // Equal keys always get equal sums; for example, size 12 with bold adds 13 to the font's hash.
    return Objects.hash(font) + size + (bold ? 1 : 0);
  }
}
