package obtator.jtscomponents.plaf;

/**
 * Implemented by components that can be triggered. Hoverable adds the hover test.
 */
public interface Actionable {
	/**
	 * Activate the object.
	 *
	 */
	public void activate();
}
