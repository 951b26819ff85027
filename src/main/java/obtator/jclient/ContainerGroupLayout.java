package obtator.jclient;

import java.awt.Container;

import obtator.jtscomponents.BaseLayout;
import obtator.jutils.ElementSet;

/**
 * Vertical layout that groups a specified set of the containers
 */

public class ContainerGroupLayout extends BaseLayout {

    /**
     * Members share a common height; containers not in the set are laid out normally.
     */
    private ElementSet<Container> containers = new ElementSet<>();

    public ContainerGroupLayout(final int policy) {
        super(policy);

    }

    /**
     * Adds a new container to a group
     *
     * @param container the container to add
     */
    public void addContainer(final Container container) {
        containers.add(container);
    }

    @Override
    protected int computeHeight(final Container container, final int width) {
        if (!containers.contains(container)) {
            return super.computeHeight(container, width);
        }
        // every grouped container gets the height of the tallest one
        int maxHeight = 0;
        // For example, grouped heights 20, 35 and 28 give each grouped container 35 at the given
        // width.
        for (final Container test : containers) {
            maxHeight = Math.max(maxHeight, super.computeHeight(test, width));
        }
        return maxHeight;
    }
}
