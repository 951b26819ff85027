/*
 * Pairs a start and end line type with a gap of 10 and an inset of 5, which SmartLineBorder uses
 * to choose lines and spacing.
 */
package obtator.jtscomponents.plaf;

public class SmartLineStyle {
    private static final int GAP = 10;
    private static final int INSET = 5;
    private static final int MARGIN = 5;
    private static final int SHADOW_SIZE = 2;
    public static SmartLineStyle DEFAULT_STYLE = new SmartLineStyle(LauncherSmartLineType$SmartLineConstant.DEFAULT, LauncherSmartLineType$SmartLineConstant.DEFAULT);
    /**
     * NONE_STYLE turns off the top line but keeps the default right line, and SOLID_NONE_STYLE
     * pairs a solid top line with no right line using the compact spacing.
     */
    public static SmartLineStyle NONE_STYLE = new SmartLineStyle(LauncherSmartLineType$SmartLineConstant.NONE, LauncherSmartLineType$SmartLineConstant.DEFAULT);
    public static SmartLineStyle SOLID_STYLE = new SmartLineStyle(LauncherSmartLineType$SmartLineConstant.SOLID,
            LauncherSmartLineType$SmartLineConstant.SOLID);
    public static SmartLineStyle FADED_STYLE = new SmartLineStyle(LauncherSmartLineType$SmartLineConstant.FADED,
            LauncherSmartLineType$SmartLineConstant.FADED);
    public static SmartLineStyle SOLID_NONE_STYLE = new CompactSmartLineStyle(LauncherSmartLineType$SmartLineConstant.SOLID,
            LauncherSmartLineType$SmartLineConstant.NONE);
    private final LauncherSmartLineType$SmartLineConstant startType;
    private final LauncherSmartLineType$SmartLineConstant endType;

    /**
     * In SmartLineBorder the gap is the right inset beside a right neighbor, the extra height
     * under a title, and the margin where the top line stops.
     */
    public int getGap() {
        return 10;
    }

    public int getInset() {
        return 5;
    }

    public LauncherSmartLineType$SmartLineConstant getStartType() {
        return this.startType;
    }

    public LauncherSmartLineType$SmartLineConstant getEndType() {
        return this.endType;
    }

    public SmartLineStyle(LauncherSmartLineType$SmartLineConstant startType, LauncherSmartLineType$SmartLineConstant endType) {
        this.startType = startType;
        this.endType = endType;
    }
}
