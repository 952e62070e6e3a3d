/*
 * Counts chunk-completion messages (what 0) on the handler's thread. When the count reaches
 * chunkCount, it merges the language's chunks, then either starts the next language or marks the
 * manager initialized and starts the warm-up query.
 */
package com.fensano.chinese.dictionary;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class DictionaryMessageCallback implements Handler.Callback {
	
	private final DictionaryManager manager;
	
	private DictionaryMessageCallback(DictionaryManager manager) {
		this.manager = manager;
	}

	public static Handler.Callback create(DictionaryManager manager) {
		return new DictionaryMessageCallback(manager);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// chunk load completed
		case 0:
			// The counter is changed only here, so chunk threads just post messages and never
			// touch it.
			manager.completedChunks++;
			if (manager.completedChunks >= manager.chunkCount) {
				manager.finishLanguage();
				Log.d("DictionaryManager",
						"init language complete "
								+ manager.languages[manager.languageIndex].name()
								+ " " + System.currentTimeMillis() + " length="
								+ manager.languageItems.get(manager.languages[manager.languageIndex]).getItemList().size());
				manager.languageIndex++;
				if (manager.languageIndex >= manager.languages.length) {
					manager.loading = false;
					manager.initialized = true;
					System.gc();
					Log.d("DictionaryManager",
							"init complete " + System.currentTimeMillis() + "");

					manager.startWarmUp();
				} else {
					manager.loadNextLanguage();
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
