/*
 * Queues log lines from request threads and writes them from a separate thread, so socket calls
 * never wait on the logger. run takes the oldest entry whenever the queue has one and otherwise
 * sleeps for a second.
 */
package com.dortevia.qb;

import com.dortevia.util.logging.FBLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NexusLogger implements Runnable {

	private List<String> toLog;

	public NexusLogger() {
		// Request threads add while the logger thread reads and removes.
		this.toLog = Collections.synchronizedList(new ArrayList<>());
	}

	public void log(String logMe) {
		this.toLog.add(logMe);
	}

	public void run() {
		boolean loop = true;
		while (loop) {
			if (!toLog.isEmpty()) {
				String logMe = this.toLog.get(0);
				this.toLog.remove(0);
				FBLogger.info(logMe);
			}
			else {
				try {
					// Interrupting the thread ends the loop only while it is sleeping, which
					// happens only when the queue is empty.
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					loop = false;
				}
			}
		}
	}
}
