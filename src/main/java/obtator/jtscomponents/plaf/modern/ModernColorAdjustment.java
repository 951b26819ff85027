package obtator.jtscomponents.plaf.modern;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import obtator.jutils.ColorUtils;

/**
 * Supported color adjustments.
 */
public enum ModernColorAdjustment {
  /**
   * The dark.
   */
  DARK(0F),
  /**
   * The darken_20.
   */
  DARKEN_20(-0.2F),
  /**
   * The darken_40.
   */
  DARKEN_40(-0.4F),
  /**
   * The darken_60.
   */
  DARKEN_60(-0.6F),
  /**
   * The darken_80.
   */
  DARKEN_80(-0.8F),
  /**
   * The light.
   */
  LIGHT(0F),
  /**
   * The lighten_10.
   */
  LIGHTEN_10(0.1F),
  /**
   * The lighten_20.
   */
  LIGHTEN_20(0.2F),
  /**
   * The lighten_40.
   */
  LIGHTEN_40(0.4F),
  /**
   * The lighten_60.
   */
  LIGHTEN_60(0.6F),
  /**
   * The lighten_80.
   */
  LIGHTEN_80(0.8F),
  /**
   * The color opacity_0.
   */
  OPACITY_0(0F, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_5.
   */
  OPACITY_5(12, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_10.
   */
  OPACITY_10(25, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_15.
   */
  OPACITY_15(38, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_20.
   */
  OPACITY_20(51, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_30.
   */
  OPACITY_30(76, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_40.
   */
  OPACITY_40(102, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_60.
   */
  OPACITY_60(153, ModernColorAdjustment$ColorAdjustmentType.OPACITY),
  /**
   * The opacity_80.
   */
  OPACITY_80(204, ModernColorAdjustment$ColorAdjustmentType.OPACITY);

  /**
   * The dark color variant.
   */
  public static ModernColorAdjustment[] DARK_COLOR_VARIANT = {
    DARK, DARKEN_20, DARKEN_40, DARKEN_60, DARKEN_80};

  /**
   * The light color variant.
   */
  public static ModernColorAdjustment[] LIGHT_COLOR_VARIANT = {
    LIGHT, LIGHTEN_20, LIGHTEN_40, LIGHTEN_60, LIGHTEN_80};

  private static final Map<ColorAdjustmentKey, Color> MODIFIED_COLOR_MAP =
    new HashMap<ColorAdjustmentKey, Color>();

  private final float m_colorVariantPercentage;

  private final ModernColorAdjustment$ColorAdjustmentType m_type;

  /**
   * Gets the color variant percentage.
   *
   * @return the color variant
   */
  public float colorVariant() {
    return m_colorVariantPercentage;
  }

  /**
   * Gets the method of color adjustment (opacity or color).
   *
   * @return the method of color adjustment
   */
  public ModernColorAdjustment$ColorAdjustmentType type() {
    return m_type;
  }

  /**
   * Gets whether the color adjustment changes the opacity or a specific color.
   *
   * @return true, if opacity change is required
   */
  public boolean changeOpacity() {
    return m_type == ModernColorAdjustment$ColorAdjustmentType.OPACITY;
  }

  private ModernColorAdjustment(float colorVariant) {
    this(colorVariant, ModernColorAdjustment$ColorAdjustmentType.COLOR);
  }

  private ModernColorAdjustment(float colorVariant, ModernColorAdjustment$ColorAdjustmentType type) {
    this.m_colorVariantPercentage = colorVariant;
    this.m_type = type;
  }

  /**
   * Returns a color based on the given source color adjusted by the provided color adjustment.
   *
   * @param color  the color
   * @param change the change
   * @return the color
   */
  public static Color adjustColor(final Color color, ModernColorAdjustment change) {
    boolean c = AbstractOnOffCheckBox.Schema.isNormalMode();
    // Opacity changes are skipped when translucency is unsupported, returning the color unchanged.
    if (c && change.changeOpacity() && !ColorUtils.supportsTranslucency()) {
      return color;
    }

    float colorVariant = change.colorVariant();
    // Zero variants (DARK, LIGHT, OPACITY_0) return the input color itself and are never cached.
    if (colorVariant == 0f) {
      return color;
    }

    // Results are memoized per color and adjustment. The map is an unsynchronized HashMap with no
    // size limit, so calls are expected on one thread, and each distinct input color adds an
    // entry.
    ColorAdjustmentKey key = new ColorAdjustmentKey(color, change);
    Color result = MODIFIED_COLOR_MAP.get(key);
    if (c || result == null) {
      if (result == null) {
        // Opacity entries hold an alpha from 0 to 255 (102 is about 40 percent); color entries
        // scale by 1 plus the variant, so LIGHTEN_20 scales by 1.2 and DARKEN_20 by 0.8.
        result = change.changeOpacity() ?
                 ColorUtils.withAlpha(color, (int) change.colorVariant()) :
                 ColorUtils.scale(color, 1f + colorVariant);
        MODIFIED_COLOR_MAP.put(key, result);
      }
    }
    return result;
  }
}
