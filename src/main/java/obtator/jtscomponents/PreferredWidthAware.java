package obtator.jtscomponents;

/** Component that is left out of the column width calculation of a layout manager
	while it uses its own preferred width */
public interface PreferredWidthAware {
	/**
	 * Returns true to leave this component out of the column width calculation.
	 */
	boolean usesPreferredWidth();
}
