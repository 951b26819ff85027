/*
 * Style variant with a gap of 5 and an inset of 2, tighter than the base style's 10 and 5.
 */
package obtator.jtscomponents.plaf;

final class CompactSmartLineStyle extends SmartLineStyle {
    CompactSmartLineStyle(LauncherSmartLineType$SmartLineConstant startType, LauncherSmartLineType$SmartLineConstant endType) {
        super(startType, endType);
    }

    @Override
    public int getGap() {
        return 5;
    }

    @Override
    public int getInset() {
        return 2;
    }
}
