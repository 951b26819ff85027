/*
 * Passes its key to the owner panel's selection handler and then hides the panel, so the handler
 * runs while the panel is still visible.
 */
package obtator.jtscomponents;

class HideAfterAction implements Runnable {

    final KeyProvider action;
    final ButtonPanel owner;


    HideAfterAction(ButtonPanel _owner, KeyProvider _action) {
        owner = _owner;
        action = _action;
    }


    @Override
	public void run() {
        ButtonPanel.getSelectionHandler(owner).handleKey(action);
        owner.setVisible(false);
    }
}
