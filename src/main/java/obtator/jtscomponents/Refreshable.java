package obtator.jtscomponents;

/** Component that can refresh its content */
public interface Refreshable {

	/** Refreshes component's content. */
	void refresh();
}
