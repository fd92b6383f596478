/*
 * Randomly reorders the characters of a string with a SecureRandom, or returns it unchanged when
 * random keys are off.
 */
package com.misarel.safekb.ui;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机打乱字符串
 */
public class StringShuffler {
	public static String shuffle(String str, boolean isRandomKeys) {
		if (isRandomKeys) {
			char[] chars = str.toCharArray();
			Random rand = new SecureRandom();
			for (int i = chars.length - 1; i >= 1; i--) {
				char temp = chars[i];
				// The index runs from 0 to i-1, so for "abc" position 2 swaps with 0 or 1, then
				// position 1 swaps with 0.
				int idx = rand.nextInt(i);
				chars[i] = chars[idx];
				chars[idx] = temp;
			}
			return new String(chars);
		}
		return str;
	}
}
