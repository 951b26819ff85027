/*
 * Repaints the FloatingPanel of the MouseOutsideListener it was built with.
 */
package obtator.jtscomponents;

class RepaintTask implements Runnable {
    
    final MouseOutsideListener owner;
    
    RepaintTask(MouseOutsideListener _owner) {
        owner = _owner;
    }
    
    @Override
    public void run(){
        owner.owner.repaint();
    }
    
}
