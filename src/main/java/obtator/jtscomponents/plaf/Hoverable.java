package obtator.jtscomponents.plaf;

/**
 * Hoverable is an interface for UI objects that can be hovered and
 * activated.
 *
 */
public interface Hoverable extends Actionable {

	/**
	 * 
	 * @return True if the object is hoverable
	 * 
	 */
	public boolean isHoverable();
}
