/*
 * Runs one single-character lookup through the manager's query, exercising the loaded lists once
 * on whatever thread executes it.
 */
package com.fensano.chinese.dictionary;

final class WarmUpTask implements Runnable {

	private final DictionaryManager manager;

	private WarmUpTask(DictionaryManager manager) {
		this.manager = manager;
	}

	public static Runnable create(DictionaryManager manager) {
		return new WarmUpTask(manager);
	}

	@Override
	public void run() {
		manager.query("的");
	}
}
