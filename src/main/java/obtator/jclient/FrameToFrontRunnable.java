package obtator.jclient;

/**
 * Brings the frame itself to front, bypassing its group.
 */
class FrameToFrontRunnable implements Runnable {
    final BaseGroupFrame frame;

    FrameToFrontRunnable(BaseGroupFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        // internalToFront acts on this frame alone, so the other windows of its group keep their
        // stacking.
        frame.internalToFront();
    }
}
