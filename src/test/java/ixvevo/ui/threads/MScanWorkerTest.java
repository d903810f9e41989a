/*
 * Tests how MScanWorker delivers events to its listeners. Each Recorder writes a
 * "name:kind:onEventThread" string into a queue shared by the test. Task records whether construct
 * ran on the event thread, can report an error, and adds progress. Each test reads the queue in
 * order with timeouts, so it checks the order, count and thread of each event. The last test uses
 * an MScanCalcWorker whose calcValue reports completion itself.
 */
package ixvevo.ui.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ui.interfaces.MScanWorkerListener;

class MScanWorkerTest
{
	/** Records "name:kind:onEventThread" of each call, and the objects it got. */
	private static final class Recorder implements MScanWorkerListener
	{
		final BlockingQueue<String> mEvents;
		final String mName;
		/**
		 * These fields are written on the event thread and read by the test thread, hence
		 * volatile.
		 */
		volatile MScanWorker mWorker;
		volatile MScanException mError;

		Recorder(String name, BlockingQueue<String> events)
		{
			mName = name;
			mEvents = events;
		}

		public void workerFinished(MScanWorker worker)
		{
			mWorker = worker;
			mEvents.add(mName + ":finished:" + SwingUtilities.isEventDispatchThread());
		}

		public void workerError(MScanWorker worker, MScanException mse)
		{
			mError = mse;
			mEvents.add(mName + ":error:" + SwingUtilities.isEventDispatchThread());
		}
	}

	private static final class Task extends MScanWorker
	{
		final MScanException mFailure;
		/**
		 * Starts true, so the assertFalse also fails if construct never runs.
		 */
		volatile boolean mConstructOnEventThread = true;

		Task(MScanException failure)
		{
			super(null);
			mFailure = failure;
		}

		public Object construct()
		{
			mConstructOnEventThread = SwingUtilities.isEventDispatchThread();
			// The error is reported before any progress or return, which is why the error event
			// comes before "finished".
			if (mFailure != null) notifyError(mFailure);
			incrementProgress(70);
			// 70 + 70 = 140, but the test expects mProgress to be 100, so progress is expected to
			// stop at 100.
			incrementProgress(70);
			return "value";
		}
	}

	private static String next(BlockingQueue<String> events) throws InterruptedException
	{
		// Returns null after 10 seconds instead of blocking forever, so a missing event fails the
		// assert rather than hanging the test.
		return events.poll(10, TimeUnit.SECONDS);
	}

	/** construct runs off the event thread; each listener, even one added twice, hears "finished" once, on the event thread. */
	@Test
	void finishedReachesEachListenerOnceOnTheEventThread() throws Exception
	{
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		Recorder a = new Recorder("a", events), b = new Recorder("b", events);
		Task task = new Task(null);
		task.addWorkerListener(a);
		task.addWorkerListener(b);
		// Adds a a second time; the test expects only one "a" event.
		task.addWorkerListener(a);
		task.start();
		assertEquals("value", task.get());
		assertEquals("a:finished:true", next(events));
		assertEquals("b:finished:true", next(events));
		// Once both expected events have arrived, a further 300 ms wait must find nothing, so no
		// listener was told twice.
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(task.mConstructOnEventThread);
		assertSame(task, a.mWorker);
		assertEquals(100.0, task.mProgress, 1e-9);
	}

	/** An error raised inside construct reaches the listeners, with the same exception, before "finished". */
	@Test
	void errorFromConstructComesBeforeFinished() throws Exception
	{
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		Recorder a = new Recorder("a", events);
		MScanException failure = new MScanException("broken file");
		Task task = new Task(failure);
		task.addWorkerListener(a);
		task.start();
		assertEquals("a:error:true", next(events));
		assertEquals("a:finished:true", next(events));
		assertSame(failure, a.mError);
	}

	/** A calc worker tells its listeners itself from calcValue; finished must not tell them a second time. */
	@Test
	void calcWorkerNotifiesOnce() throws Exception
	{
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		MScanCalcWorker worker = new MScanCalcWorker(null)
		{
			public Object calcValue()
			{
				// Notifies the listeners from inside calcValue; the later assertNull shows the
				// worker does not notify them again when it finishes.
				notifyFinished();
				return "done";
			}
		};
		worker.addWorkerListener(new Recorder("c", events));
		worker.start();
		assertEquals("done", worker.get());
		assertEquals("c:finished:true", next(events));
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
	}
}
