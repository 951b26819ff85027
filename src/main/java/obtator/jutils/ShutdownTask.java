/*
 * Runs at JVM shutdown, closes each open stream or writer that FileAccessor holds, then empties
 * its map.
 */
package obtator.jutils;

import java.util.HashSet;
import java.util.Set;

class ShutdownTask implements Runnable {

  final FileAccessor f;

  ShutdownTask(FileAccessor f) {
    this.f = f;
  }

  @Override
  public void run() {
    // Iterating a copy of the keys keeps concurrent map changes from breaking the loop.
    Set<Object> set = new HashSet<>(FileAccessor.getMap(this.f).keySet());

    try {
      for (Object key : set) {
        var lock = FileAccessor.getHandle(this.f, key);
        var object = lock != null ? lock.getData() : null;

        if (object != null) {
          // Closing waits for any code holding this data object's lock.
          synchronized (object) {
            this.f.closeObject(key);
          }
        } else {
          this.f.closeObject(key);
        }
      }

      FileAccessor.getMap(this.f).clear();
    } catch (Exception e) {
      AppLog.logThrowable(e);
    }
  }
}
