/*
 * Holds one thread's last event time; swapTime stores the new time and returns the old one, from
 * which callers compute delays.
 */
package obtator.jclient;

class ThreadDelayTracker {
   private long lastTime;

   private ThreadDelayTracker() {
      this.lastTime = System.currentTimeMillis();
   }

   long swapTime(long time) {
      long previous = this.lastTime;
      this.lastTime = time;
      return previous;
   }

   ThreadDelayTracker(SessionThreadLocal owner) {
      this();
   }
}
