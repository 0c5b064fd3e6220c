// Part of the stand-in server (in place of Spigot's scheduler): runTask and callSyncMethod run on the server's
// one main thread (callSyncMethod from the main thread itself runs at once), runTaskAsynchronously on a worker.
package standin.server;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks run as soon as the chosen thread is free instead of on a later tick as in Spigot, and a
 * disabled plug-in can still submit them, where Spigot throws IllegalPluginAccessException.
 */
final class StandInScheduler implements BukkitScheduler {
	private final StandInServer server;
	private final AtomicInteger ids = new AtomicInteger();
	private final ExecutorService async = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Craft Scheduler Thread");
		t.setDaemon(true);
		return t;
	});

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return submit(plugin, task, server.mainExecutor);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return submit(plugin, task, async);
	}

	private BukkitTask submit(Plugin plugin, Runnable task, ExecutorService executor) {
		int id = ids.incrementAndGet();
		try {
			executor.execute(() -> {
				try {
					task.run();
				} catch (Throwable e) {
					plugin.getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task " + id, e);
				}
			});
		} catch (RejectedExecutionException e) {
			plugin.getLogger().warning("Task " + id + " not run: the server has stopped");
		}
		return () -> id;
	}

	@Override
	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
		CompletableFuture<T> future = new CompletableFuture<>();
		Runnable call = () -> {
			try {
				future.complete(task.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		};
		// Spigot queues even a call made from the main thread for a later tick, so a get() there
		// waits forever, while here it completes before returning.
		if (Thread.currentThread() == server.mainThread) {
			call.run();
		} else {
			try {
				server.mainExecutor.execute(call);
			} catch (RejectedExecutionException e) {
				future.completeExceptionally(new IllegalStateException("the server has stopped"));
			}
		}
		return future;
	}

	void shutdown() {
		async.shutdown();
	}
}
