/*
 * Counts how many observed lifecycle owners are currently created and started, so one observer
 * instance can serve several owners at once. When the started count drops back to zero the shared
 * remote browser is released; when the created count does, only a debug line is logged. The atomic
 * counters make each decrement and its zero test a single step.
 */
package dk.torrolor.remote.utilities;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import dk.torrolor.remote.browser.SharedRemoteBrowser;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommonLifecycleObserver implements LifecycleObserver {

	private Logger logger = LoggerFactory.getLogger(CommonLifecycleObserver.class);
	private AtomicInteger startedCount = new AtomicInteger(0);
	private AtomicInteger createdCount = new AtomicInteger(0);

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	void create() {
		createdCount.incrementAndGet();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	void destroy() {
		if (createdCount.decrementAndGet() == 0) {
			logger.debug("No more created objects.");
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	void start() {
		startedCount.incrementAndGet();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	void stop() {
		// Release the shared browser once no observed object is started any more.
		if (startedCount.decrementAndGet() == 0) {
			logger.debug("No more active objects.");
			SharedRemoteBrowser.release();
		}
	}

}
