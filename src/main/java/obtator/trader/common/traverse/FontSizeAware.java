package obtator.trader.common.traverse;

/**
 * A component or border that takes a new font size itself when FontScaler reaches it.
 */
public interface FontSizeAware {
   /** -1 restores the default size */
   void setFontSize(int size);
}
