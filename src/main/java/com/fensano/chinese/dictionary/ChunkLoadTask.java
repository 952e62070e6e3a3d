/*
 * Parses one chunk of the manager's dictionary lines on a worker thread, then sends empty message
 * 0 so the manager's handler counts that chunk as done.
 */
package com.fensano.chinese.dictionary;

final class ChunkLoadTask implements Runnable {
	
	private final DictionaryManager manager;
	private final int chunkIndex;
	
	private ChunkLoadTask(DictionaryManager manager, int chunkIndex) {
		this.manager = manager;
		this.chunkIndex = chunkIndex;
	}

	public static Runnable create(DictionaryManager manager, int chunkIndex) {
		return new ChunkLoadTask(manager, chunkIndex);
	}

	@Override
	public void run() {
		manager.parseChunk(chunkIndex);
		manager.handler.sendEmptyMessage(0);
	}
}
