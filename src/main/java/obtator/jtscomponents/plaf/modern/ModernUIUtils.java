package obtator.jtscomponents.plaf.modern;

/**
 * Client property values of the modern buttons: their style and size.
 */
public final class ModernUIUtils {

    private ModernUIUtils() {
    }

    /**
     * The style of the button. Used as a client property.
     */
    public static enum ButtonStyle {
        /**
         * The default style.
         */
        DEFAULT,
        /**
         * Icon only.
         */
        ICON_ONLY,
        /**
         * The text_only.
         */
        TEXT_ONLY,
        /**
         * The borderless.
         */
        BORDERLESS,
        /**
         * The combobox.
         */
        COMBOBOX,
        /**
         * The small_button_with_border.
         */
        SMALL_BUTTON_WITH_BORDER,
        /**
         * The toggle_button.
         */
        TOGGLE_BUTTON;

        /**
         * Default.
         *
         * @return the boolean
         */
        public boolean defaultStyle() {
            return this == DEFAULT;
        }

        /**
         * Hover over or pressed highlight.
         *
         * @return the boolean
         */
        public boolean hoverOverOrPressedHighlight() {
            // In normal mode this is true for DEFAULT, BORDERLESS and ICON_ONLY; each check narrows to
            // the next style in turn.
            boolean c = AbstractOnOffCheckBox.Schema.isNormalMode();
            // b1 starts at DEFAULT and each block that runs moves it to the next style; with c
            // false neither block runs, so only DEFAULT matches.
            ButtonStyle b = this, b1 = DEFAULT;
            if (c) {
                if (b == b1) {
                    return true;
                }
                b = this;
                b1 = BORDERLESS;
            }
            if (c) {
                if (b == b1) {
                    return true;
                }
                b = this;
                b1 = ICON_ONLY;
            }

            // In normal mode b1 is ICON_ONLY by this point.
            return b == b1;
        }

        /**
         * Render default background.
         *
         * @return the boolean
         */
        public boolean renderDefaultBackground() {
            // In normal mode this is true for DEFAULT, SMALL_BUTTON_WITH_BORDER and TOGGLE_BUTTON.
            boolean c = AbstractOnOffCheckBox.Schema.isNormalMode();
            // Same scheme: with c false only DEFAULT matches.
            ButtonStyle b = this, b1 = DEFAULT;
            if (c) {
                if (b == b1) {
                    return true;
                }
                b = this;
                b1 = SMALL_BUTTON_WITH_BORDER;
            }
            if (c) {
                if (b == b1) {
                    return true;
                }
                b = this;
                b1 = TOGGLE_BUTTON;
            }

            return b == b1;
        }

        /**
         * Highlight upper border.
         *
         * @return the boolean
         */
        public boolean highlightUpperBorder() {
            // Only DEFAULT, unlike renderDefaultBackground, which also covers the small and toggle
            // styles.
            return this == DEFAULT;
        }

        /**
         * Returns whether the button has empty border paddings.
         *
         * @return true if yes, false otherwise.
         */
        public boolean emptyBorderPadding() {
            // True for BORDERLESS and, in normal mode, also for COMBOBOX.
            boolean c = AbstractOnOffCheckBox.Schema.isNormalMode();
            // With c false only BORDERLESS matches.
            ButtonStyle b = this, b1 = BORDERLESS;
            if (c) {
                if (b == b1) {
                    return true;
                }
                b = this;
                b1 = COMBOBOX;
            }

            return b == b1;
        }

        /**
         * Switch text color on hover.
         *
         * @return the boolean
         */
        public boolean switchTextColorOnHover() {
            // Only TEXT_ONLY switches text color; the button delegate also uses this to suppress the
            // pressed outline.
            return this == TEXT_ONLY;
        }

        /**
         * Icon only.
         *
         * @return the boolean
         */
        public boolean iconOnly() {
            return this == ICON_ONLY;
        }

        /**
         * Small button with border.
         *
         * @return the boolean
         */
        public boolean smallButtonWithBorder() {
            return this == SMALL_BUTTON_WITH_BORDER;
        }

        /**
         * Toggle button.
         *
         * @return the boolean
         */
        public boolean toggleButton() {
            return this == TOGGLE_BUTTON;
        }

        /**
         * Borderless.
         *
         * @return the boolean
         */
        public boolean borderless() {
            // An exact match; emptyBorderPadding also covers COMBOBOX.
            return this == BORDERLESS;
        }

        /**
         * Text only.
         *
         * @return the boolean
         */
        public boolean textOnly() {
            // The same test as switchTextColorOnHover; keep the two in step.
            return this == TEXT_ONLY;
        }
    }

    /**
     * The size of the button, as a client property; insets are factors of the font size.
     */
    public static enum ButtonSize {
        /**
         * A 12pt DEFAULT button gets 6pt top and bottom insets and 18pt sides. A 12pt SMALL button
         * gets 3pt, 12pt sides and a 10.8 corner radius, and only SMALL is rounded-side.
         */
        DEFAULT(0.5, 0.5, 1.5, 0.5, false),
        SMALL(0.25, 0.25, 1.0, 0.9, true);

        private final double topInset, bottomInset, rightLeftInset, roundSizeFactor;
        private final boolean roundedSide;

        ButtonSize(double topInset, double bottomInset, double rightLeftInset, double roundSizeFactor, boolean roundedSide) {
            this.topInset = topInset;
            this.bottomInset = bottomInset;
            this.rightLeftInset = rightLeftInset;
            this.roundSizeFactor = roundSizeFactor;
            this.roundedSide = roundedSide;
        }

        public double topInset() {
            return topInset;
        }

        public double bottomInset() {
            return bottomInset;
        }

        public double rightLeftInset() {
            return rightLeftInset;
        }

        /** Corner radius of a rounded-side button, as a factor of its font size. */
        public double roundSizeFactor() {
            return roundSizeFactor;
        }

        public boolean isRoundedSide() {
            return roundedSide;
        }
    }
}
