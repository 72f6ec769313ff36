/*
 * Names each new thread with a fixed prefix and a count starting at 1 (#1, #2, ...). The atomic
 * counter keeps the numbers unique when threads are created concurrently.
 */
package com.fenterex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
	private final AtomicInteger threadNumber = new AtomicInteger(0);

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "ACME_THREAD #" + this.threadNumber.incrementAndGet());
	}
}
