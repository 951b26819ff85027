package obtator.jtscomponents;

import obtator.trader.common.WindowButtons;

/** Provides the model of a component. */
public interface ModelProvider {
	/**
	 * Returns this component's model as a WindowButtons instance.
	 */
	WindowButtons getModel();
}
