/*
 * Removes one floating panel and its key from the owner ButtonPanel. It takes the panel out of the
 * content area, drops the key and tells the removal handler. It then re-lays out, revalidates and
 * repaints the owner so the gap closes.
 */
package obtator.jtscomponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAndRefreshListener implements ActionListener {

    final FloatingPanel first;
    final KeyProvider second;
    final ButtonPanel owner;


    RemoveAndRefreshListener(ButtonPanel _owner, FloatingPanel _first, KeyProvider _second) {
        owner = _owner;
        first = _first;
        second = _second;
    }


    @Override
	public void actionPerformed(ActionEvent e) {
        ButtonPanel.getContentArea(owner).remove(first);
        ButtonPanel.getKeys(owner).remove(second);
        ButtonPanel.getRemovalHandler(owner).handleKey(second);
        ButtonPanel.relayout(owner);
        owner.revalidate();
        owner.repaint();
    }
}
