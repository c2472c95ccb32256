/*
 * Lazily makes one shared pool of three threads for tracking requests; synchronization keeps
 * concurrent first calls from creating two.
 */
package alberen.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that send tracking urls.
 */
public class ThreadPool
{
	private static ExecutorService executor;

	public static synchronized ExecutorService getExecutorThread()
	{
		if (executor == null)
			executor = Executors.newFixedThreadPool(3);
		return executor;
	}
}
