/*
 * Defers a task by queueing a ConnectionCheckTask, which later decides whether to run the wrapped
 * task or the login-failed path.
 */
package obtator.jclient;

import obtator.jutils.AppLog;

class DeferredRunner
  implements Runnable
{
  final Runnable task;
  final LoginConnection owner;
  
  DeferredRunner(LoginConnection paramLoginConnection, Runnable paramRunnable)
  {
    this.owner = paramLoginConnection;
    this.task = paramRunnable;
  }

  @Override
  public void run()
  {
    AppLog.invokeLater(new ConnectionCheckTask(this));
  }
}
