/*
 * Each run counts the shared latch down once, so a latch started at N opens after N runs.
 */
package obtator.trader.common;

import java.util.concurrent.CountDownLatch;

final class CountDownRunnable implements Runnable {
  final CountDownLatch latch;

  CountDownRunnable(CountDownLatch _latch) {
    latch = _latch;
  }

  @Override
  public void run() {
    latch.countDown();
  }
}
