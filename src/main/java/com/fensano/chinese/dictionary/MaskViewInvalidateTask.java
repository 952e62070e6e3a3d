/*
 * Wraps a call to invalidate on the given mask view as a Runnable, so the redraw request runs
 * wherever the task is posted.
 */
package com.fensano.chinese.dictionary;

final class MaskViewInvalidateTask implements Runnable {
	
	private final DictionaryMaskView view;
	
	private MaskViewInvalidateTask(DictionaryMaskView view) {
		this.view = view;
	}

	public static Runnable create(DictionaryMaskView view) {
		return new MaskViewInvalidateTask(view);
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
