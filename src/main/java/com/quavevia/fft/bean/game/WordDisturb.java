/*
 * Holds the words shown in one round. The list starts empty, and setWords replaces the reference
 * outright, so a null argument leaves this object holding null.
 */
package com.quavevia.fft.bean.game;

import java.util.ArrayList;
import java.util.List;

import org.cj.bean._AbstractObject;

/**
 * 本轮显示的单词(干扰项加测试字)
 */
public class WordDisturb extends _AbstractObject {

	private static final long serialVersionUID = 1L;
	private List<Word> words = new ArrayList<Word>();

	public void setWords(List<Word> words) {
		this.words = words;
	}
}
