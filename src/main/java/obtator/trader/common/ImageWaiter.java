/*
 * Blocks the caller until an image finishes loading, using a MediaTracker owned by this waiter.
 * Each wait registers the image under a fresh ID and removes it afterwards.
 */
package obtator.trader.common;

import java.awt.Image;
import java.awt.MediaTracker;

import obtator.jutils.AppLog;

/**
 * Image loader with independent media tracker
 */
public class ImageWaiter {
  private final MediaTracker tracker = new MediaTracker(
      new OwnerComponent(this));
  private static int nextId;

  private int nextId() {
    synchronized (tracker) {
      return ++nextId;
    }
  }

  public synchronized void waitLoaded(Image image) {
    int trackerId = nextId();
    tracker.addImage(image, trackerId);
    try {
      tracker.waitForID(trackerId, 0);
    } catch (InterruptedException ex) {
      AppLog.logCatching(ex);
    }
    // Errors and interruptions are only logged, and the image is still removed from the tracker.
    if (tracker.statusID(trackerId, false) == MediaTracker.ERRORED) {
      AppLog.logInfoMessage("failed to load last image...");
    }
    tracker.removeImage(image, trackerId);
  }

}
