/*
 * Holds the test words and their count. A LinkedList lets callers take words from either end
 * through getWords, which returns the live list; sum is set separately and is not derived from the
 * list.
 */
package com.quavevia.fft.bean.game;

import java.util.LinkedList;

import org.cj.bean._AbstractObject;

/**
 * 测试单词列表
 */
public class WordTest extends _AbstractObject {

	private static final long serialVersionUID = 1L;
	private int sum;
	private LinkedList<Word> words = new LinkedList<Word>();

	public void setSum(int sum) {
		this.sum = sum;
	}

	public LinkedList<Word> getWords() {
		return words;
	}
}
