/*
 * Forwards a field action to its login panel, which opens the demo-type chooser through a queued
 * task.
 */
package obtator.jclient;

import obtator.jtscomponents.plaf.FieldActionCallback;

class FieldActionHandler implements FieldActionCallback
{
	final LoginPanel panel;

	FieldActionHandler(final LoginPanel p)
	{
		panel = p;
	}

	@Override
	public void onFieldAction()
	{
		panel.showDemoTypeDialog();
	}
}
