package obtator.jclient;

/**
 * Constants of the modern login look.
 */
public final class ModernLoginUIConstants {
    private ModernLoginUIConstants() {
    }

    /**
     * Spacing steps, in widths of the character "N" of the label font.
     */
    public enum Size {
        /**
         * L is 3, so a Size.L strut is three widths of "N" in the label font.
         */
        S(1f), M(2f), L(3f), XL(4f);

        private final float scale;

        Size(float scale) {
            this.scale = scale;
        }

        public static float getScale(Size size) {
            return size.scale;
        }
    }
}
