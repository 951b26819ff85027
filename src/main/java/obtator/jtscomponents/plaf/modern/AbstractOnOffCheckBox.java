/*
 * Groups the switch check box data: Schema holds the colours of one look, State maps a switch
 * state to a thumb position, the labels to draw and which Schema colours apply, and Settings
 * bundles the Schemas of each look with a reverse flag. Callers pick a Schema from Settings and
 * pass it to the State methods, which read its fields directly.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

/**
 * The pieces of the on/off switch check box: its colour schemas, its states and its settings.
 */
public final class AbstractOnOffCheckBox {

    private AbstractOnOffCheckBox() {
    }

    /**
     * Colours of one look of the switch. The static mode flags are left-over guards; their values
     * keep the callers on the normal path (standard mode on, alternate mode off).
     */
    public static final class Schema {
        /**
         * Static, so one setting holds for every schema and every switch at once.
         */
        private static boolean standardMode = true;

        private final Color selector, selectorBorder, onUpper, onLower, offUpper, offLower, text;
        private final boolean pointerShadow;

        /**
         * Package-private, so schemas are made only in this package, as Settings does; the border
         * and background colours have no getters and are read directly by State.
         */
        Schema(Color selector, Color selectorBorder, Color onUpper, Color onLower, Color offUpper, Color offLower,
               Color text, boolean pointerShadow) {
            this.selector = selector;
            this.selectorBorder = selectorBorder;
            this.onUpper = onUpper;
            this.onLower = onLower;
            this.offUpper = offUpper;
            this.offLower = offLower;
            this.text = text;
            this.pointerShadow = pointerShadow;
        }

        public static boolean isStandardMode() {
            return standardMode;
        }

        public static void setStandardMode(boolean standard) {
            standardMode = standard;
        }

        /**
         * Fixed answers that do not depend on standardMode.
         */
        public static boolean isAlternateMode() {
            return false;
        }

        public static boolean isNormalMode() {
            return true;
        }

        public Color colorSelector() {
            return selector;
        }

        public Color colorText() {
            return text;
        }

        public boolean drawPointershadow() {
            return pointerShadow;
        }
    }

    /**
     * The switch states: the thumb position (2 start, 0 half way, 4 far end) and which label shows.
     */
    public enum State {
        /**
         * PRESSED shows neither label and takes the off colours, since only SELECTED draws the on
         * label and the on background.
         */
        UNSELECTED(2),
        PRESSED(0),
        SELECTED(4);

        private final int position;

        State(int position) {
            this.position = position;
        }

        public int switchPosition() {
            return position;
        }

        public boolean drawOn() {
            return this == SELECTED;
        }

        public boolean drawOff() {
            return this == UNSELECTED;
        }

        public Color colorSelectorBorder(Schema schema) {
            // Only the selected state darkens the border, through Color.darker.
            return this == SELECTED ? schema.selectorBorder.darker() : schema.selectorBorder;
        }

        public Color colorBgUpper(Schema schema) {
            // Example with FLAT_SSL's default schema: SELECTED gives the blue (6, 123, 196), while
            // UNSELECTED and PRESSED give the grey (153, 153, 153).
            return this == SELECTED ? schema.onUpper : schema.offUpper;
        }

        public Color colorBgLower(Schema schema) {
            return this == SELECTED ? schema.onLower : schema.offLower;
        }
    }

    /**
     * The schemas of a switch for its normal, pressed, hover and disabled looks.
     */
    public enum Settings {
        /**
         * Schemas in the order default, pressed, light and disabled, then the reverse flag; here
         * the pressed schema is null and the on/off positions are not reversed.
         */
        FLAT_SSL(new Schema(Color.WHITE, new Color(180, 180, 180), new Color(6, 123, 196), new Color(6, 123, 196),
                    new Color(153, 153, 153), new Color(153, 153, 153), Color.WHITE, false),
                 null,
                 new Schema(Color.WHITE, new Color(200, 200, 200), new Color(48, 150, 214), new Color(48, 150, 214),
                    new Color(180, 180, 180), new Color(180, 180, 180), Color.WHITE, false),
                 new Schema(new Color(235, 235, 235), new Color(210, 210, 210), new Color(150, 190, 220),
                    new Color(150, 190, 220), new Color(210, 210, 210), new Color(210, 210, 210), new Color(240, 240, 240), false),
                 false);

        private final Schema defaultSchema, pressedSchema, lightSchema, disabledSchema;
        private final boolean reverse;

        Settings(Schema defaultSchema, Schema pressedSchema, Schema lightSchema, Schema disabledSchema, boolean reverse) {
            this.defaultSchema = defaultSchema;
            this.pressedSchema = pressedSchema;
            this.lightSchema = lightSchema;
            this.disabledSchema = disabledSchema;
            this.reverse = reverse;
        }

        public Schema defaultSchema() {
            return defaultSchema;
        }

        /** May be null: no pressed look. */
        public Schema pressedSchema() {
            return pressedSchema;
        }

        public Schema lightSchema() {
            return lightSchema;
        }

        public Schema disabledSchema() {
            return disabledSchema;
        }

        public boolean reverseOnOffPosition() {
            return reverse;
        }
    }
}
