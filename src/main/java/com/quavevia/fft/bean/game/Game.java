/*
 * Holds a group of game words with a count. The word list is created with the object and returned
 * live by getWords, so callers fill it in place. Sum is set independently and is not kept in step
 * with the list size.
 */
package com.quavevia.fft.bean.game;

import java.util.ArrayList;
import java.util.List;

import org.cj.bean._AbstractObject;

/**
 * 一组游戏单词(game3 或干扰项)
 */
public class Game extends _AbstractObject {

	private static final long serialVersionUID = 1L;
	private int sum;
	private List<Word> words = new ArrayList<Word>();

	public void setSum(int sum) {
		this.sum = sum;
	}

	public List<Word> getWords() {
		return words;
	}
}
