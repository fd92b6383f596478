/*
 * Integer percentage helper that caps progress at 100 and gives 0 when the total is not known.
 */
package cn.ixvaren.java.utils;

public class MathUtil {

	/**
	 * 百分比（0~100）；总数未知（&lt;=0）时为0
	 */
	public static int getPercent(long current, long total) {
		if (total <= 0) {
			return 0;
		}
		// current is capped at total before multiplying and the division truncates: 150 of 100
		// gives 100, and 1 of 3 gives 33.
		return (int) (Math.min(current, total) * 100 / total);
	}
}
