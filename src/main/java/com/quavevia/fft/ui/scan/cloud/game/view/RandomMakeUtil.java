/*
 * Random helpers for the word game, all drawing from one shared Random.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 随机游戏类型与随机下标
 */
public class RandomMakeUtil {

	static final int TYPE_COUNT = 3;
	static Random random = new Random();

	/**
	 * 0..2 中随机取一个 used 里没有的类型; 都用过时任取一个
	 */
	public static int randomType(List<Integer> used) {
		// Only types absent from used stay candidates; with used [0, 2] the result can only be 1.
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < TYPE_COUNT; i++) {
			if (!used.contains(i))
				types.add(i);
		}
		if (types.isEmpty())
			return random.nextInt(TYPE_COUNT);
		return types.get(random.nextInt(types.size()));
	}

	/**
	 * n 个 [0,max) 的随机数, 可重复
	 */
	public static int[] randomArray(int n, int max) {
		// A negative n gives an empty array. Any n above 0 needs max above 0, because
		// Random.nextInt rejects a bound of 0 or less.
		int[] array = new int[Math.max(n, 0)];
		for (int i = 0; i < array.length; i++) {
			array[i] = random.nextInt(max);
		}
		return array;
	}

	/**
	 * n 个 [0,max) 的随机数, 不重复 (最多 max 个)
	 */
	public static int[] randomArrayFromArray(int n, int max) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < max; i++) {
			all.add(i);
		}
		Collections.shuffle(all, random);
		// The whole range is shuffled and its prefix taken, so values never repeat. The length is
		// min(n, max) and never below 0: n=5 with max=3 returns all three values 0..2 in random
		// order.
		int[] array = new int[Math.max(0, Math.min(n, max))];
		for (int i = 0; i < array.length; i++) {
			array[i] = all.get(i);
		}
		return array;
	}
}
