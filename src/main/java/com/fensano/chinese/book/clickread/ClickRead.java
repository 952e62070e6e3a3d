/*
 * Serializable model of a click-read book: an id, its pages of timed words, the base path and
 * audio file name that must be set, and a reading type of normal or masked. Each WordItem holds
 * its text, its playback window (startTime to endTime), its bounds, its line and position index,
 * and per-character positions.
 */
package com.fensano.chinese.book.clickread;

import java.io.Serializable;
import java.util.ArrayList;

public class ClickRead implements Serializable {

	/**
	 * 普通
	 */
	public static int TYPE_NORMAL = 0;
	/**
	 * 带遮罩层
	 */
	public static int TYPE_MASK = 1;
	
	public String id;
	public ArrayList<Page> mPages;
	/**
	 * base文件路径,需要设置
	 */
	public String mBaseFilePath;
	/**
	 * 音频文件名称,需要设置
	 */
	public String mMp3Name;
	/**
	 * 阅读类型
	 */
	public int type;

	public static class Page implements Serializable {
		public String title;
		public ArrayList<WordItem> words;
	}

	public static class WordItem implements Comparable, Serializable {
		public String text;
		public float startTime, top, endTime, left;
		public boolean isMask;

		public int lineIndex;
		public int index;
		public float bottom, right;
		public float[] charPositions;

		@Override
		public int compareTo(Object another) {
			return compareIndex((WordItem) another);
		}

		/**
		 * Ordering uses index alone. For example, index 3 against index 5 gives -1, 5 against 3
		 * gives 1, and a null argument always gives -1.
		 */
		public int compareIndex(WordItem another) {
			if (another != null) {
				if (this.index > another.index) {
					return 1;
				} else if (this.index < another.index) {
					return -1;
				} else {
					return 0;
				}
			}
			return -1;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and hashCode both depend only on index. Two items with the same index are
			// therefore equal and land in the same hash slot even when their text or timing
			// differs.
			if (o instanceof WordItem) {
				WordItem item = (WordItem) o;
				if (index == item.index) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			return index;
		}

	}
}
