/*
 * Runs work on the calling thread instead of on other threads. Direct scheduling runs the task
 * inline, after sleeping out any delay. A worker puts tasks in a priority queue ordered by due
 * time, then by arrival. The first caller into enqueue drains that queue; later or nested calls
 * only add to it. Delayed worker tasks are wrapped so they sleep until due on the draining thread
 * and check the worker's disposed flag before and after.
 */
package app.scheduler.impl;

import app.scheduler.Scheduler;
import app.scheduler.disposable.Disposable;
import app.scheduler.disposable.RunnableDisposable;
import app.scheduler.internal.disposable.EmptyDisposable;
import lib.sdk.ads.common.util.Utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Schedules work on the current thread but waits until its turn. */
public final class TrampolineScheduler extends Scheduler {
  public TrampolineScheduler() { }

  public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

  @Override
  public Scheduler.Worker createWorker() {
    return new TrampolineWorker();
  }

  @Override
  public Disposable scheduleDirect(Runnable run) {
    run.run();
    return EmptyDisposable.INSTANCE;
  }

  @Override
  public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    try {
      // Blocks the caller for the whole delay. An interrupt skips the task, restores the interrupt
      // flag, reports the error and returns the empty disposable.
      unit.sleep(delay);
      if (run == null) throw new NullPointerException("run is null");
      run.run();
    } catch (InterruptedException e) {
      // Re-assert the interrupted status
      Thread.currentThread().interrupt();
      Utils.reportError(e);
    }

    return EmptyDisposable.INSTANCE;
  }

  public static final class SleepingRunnable implements Runnable {
    public final Runnable task;
    public final TrampolineWorker worker;
    public final long execTime;

    public SleepingRunnable(Runnable task, TrampolineWorker worker, long execTime) {
      this.task = task;
      this.worker = worker;
      this.execTime = execTime;
    }

    @Override
    public void run() {
      if (worker.disposed) {
        return;
      }

      // Sleeps only for the time that remains: with execTime 1500 and now 1200 it waits 300 ms. A
      // time already past runs at once.
      long t = worker.now(TimeUnit.MILLISECONDS);
      if (execTime > t) {
        try {
          Thread.sleep(execTime - t);
        } catch (InterruptedException ex) {
          // Re-assert the interrupted status
          Thread.currentThread().interrupt();
          Utils.reportError(ex);
          return;
        }
      }

      // Worker was terminated during sleep, no point calling run()
      if (worker.disposed) {
        return;
      }

      task.run();
    }
  }

  public static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
    public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();

    @Override
    public Disposable schedule(Runnable run) {
      // Immediate tasks are stamped with the current time, so they sort before delayed tasks that
      // are due later and after ones already overdue.
      return enqueue(run, now(TimeUnit.MILLISECONDS));
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
      long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

      return enqueue(new SleepingRunnable(run, this, execTime), execTime);
    }

    @Override public void dispose() {
      disposed = true;
    }

    public Disposable enqueue(Runnable run, long execTime) {
      if (disposed) {
        return EmptyDisposable.INSTANCE;
      }

      // The counter gives each task a sequence number, so tasks due in the same millisecond run in
      // the order they were scheduled.
      TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
      queue.add(timedRunnable);

      // Only the call that moves wip from 0 drains; a task scheduled while another runs raises wip
      // and gets a removable handle. Example: outer call wip 0 to 1, nested call 1 to 2; the loop
      // runs the nested task, finds the queue empty and subtracts 1 (leaving 1), loops, finds it
      // empty again and reaches 0, then exits.
      if (wip.getAndIncrement() == 0) {
        int missed = 1;
        for (;;) {
          if (disposed) {
            queue.clear();
            return EmptyDisposable.INSTANCE;
          }
          TimedRunnable polled = queue.poll();
          if (polled == null) {
            missed = wip.addAndGet(-missed);
            if (missed == 0) {
              break;
            }
          } else
          if (!polled.disposed) {
            polled.run.run();
          }
        }
        return EmptyDisposable.INSTANCE;
      }

      return new RunnableDisposable(new DisposeTask(timedRunnable));
    }

    public volatile boolean disposed;

    public final AtomicInteger wip = new AtomicInteger();

    public final AtomicInteger counter = new AtomicInteger();

    public final class DisposeTask implements Runnable {
      public final TimedRunnable task;

      public DisposeTask(TimedRunnable task) {
        this.task = task;
      }

      @Override
      public void run() {
        // Removing the task stops it if it is still waiting in the queue. The flag makes the drain
        // loop skip it if it was polled before the removal.
        task.disposed = true;
        queue.remove(task);
      }
    }
  }

  public static final class TimedRunnable implements Comparable<TimedRunnable> {
    public final Runnable run;
    public final long execTime;
    public final int sequence;

    public volatile boolean disposed;

    public TimedRunnable(Runnable run, Long execTime, int sequence) {
      this.run = run;
      this.execTime = execTime;
      this.sequence = sequence;
    }

    @Override
    public int compareTo(TimedRunnable that) {
      // Compares instead of subtracting, so times far apart cannot overflow. Equal times fall back
      // to the sequence number.
      int result = (execTime < that.execTime ? -1 : (execTime > that.execTime ? 1 : 0));
      if (result == 0) {
        return (sequence < that.sequence ? -1 : (sequence > that.sequence ? 1 : 0));
      }
      return result;
    }
  }
}
