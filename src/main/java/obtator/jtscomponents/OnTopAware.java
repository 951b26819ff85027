/*
 * An on-top flag whose changes are reported under ON_TOP_PROPERTY.
 */
package obtator.jtscomponents;

public interface OnTopAware extends Displayable {
    public String ON_TOP_PROPERTY = "tws_ontop";
    public boolean onTop();
    public void setOnTop(boolean _ontop);
}
