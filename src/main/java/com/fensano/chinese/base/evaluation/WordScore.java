/*
 * Prints level followed by rawScore times 20, rounded (4.1 gives 82).
 */
package com.fensano.chinese.base.evaluation;

public class WordScore extends ReadRecordBase {
	public float rawScore;
	public int level;

	public String toString() {
		return "" + level + "" + Math.round(rawScore * 20f);
	}
}
