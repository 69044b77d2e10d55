/*
 * Builds the shared default schedulers when this class is first initialised. Each scheduler lives
 * as the DEFAULT field of its own holder class, and a matching Callable task returns that field.
 * The static block hands each task to Utils.initCallable. The JVM initialises a holder class only
 * on first access, so a scheduler is built only when some code reaches its holder.
 */
package app.scheduler.holder;

import app.scheduler.Scheduler;
import app.scheduler.impl.ComputationScheduler;
import app.scheduler.impl.IoScheduler;
import app.scheduler.impl.NewThreadScheduler;
import app.scheduler.impl.SingleScheduler;
import app.scheduler.impl.TrampolineScheduler;
import lib.sdk.ads.common.util.Utils;

import java.util.concurrent.Callable;

/** Holds the default scheduler instances. */
public final class DefaultSchedulers {

  /** The default computation scheduler. */
  public static final Scheduler computation;

  /** The default io scheduler. */
  public static final Scheduler io;

  static {
    Utils.initCallable(new SingleTask());
    // computation and io keep whatever Utils.initCallable returns for their task. The results for
    // the single and new-thread tasks are discarded.
    computation = Utils.initCallable(new ComputationTask());
    io = Utils.initCallable(new IoTask());
    // Initialises the trampoline scheduler.
    TrampolineScheduler trampoline = TrampolineScheduler.INSTANCE;
    Utils.initCallable(new NewThreadTask());
  }

  public static final class ComputationTask implements Callable<Scheduler> {
    @Override
    public Scheduler call() {
      return ComputationHolder.DEFAULT;
    }
  }

  public static final class SingleTask implements Callable<Scheduler> {
    @Override
    public Scheduler call() {
      return SingleHolder.DEFAULT;
    }
  }

  public static final class NewThreadTask implements Callable<Scheduler> {
    @Override
    public Scheduler call() {
      return NewThreadHolder.DEFAULT;
    }
  }

  public static final class IoTask implements Callable<Scheduler> {
    @Override
    public Scheduler call() {
      return IoHolder.DEFAULT;
    }
  }

  public static final class NewThreadHolder {
    public static final Scheduler DEFAULT = new NewThreadScheduler();
  }

  public static final class IoHolder {
    public static final Scheduler DEFAULT = new IoScheduler();
  }

  public static final class ComputationHolder {
    public static final Scheduler DEFAULT = new ComputationScheduler();
  }

  public static final class SingleHolder {
    public static final Scheduler DEFAULT = new SingleScheduler();
  }
}
