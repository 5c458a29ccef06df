/*
 * Groups one game task: its id, three integer counts named after the whole task and each game, a
 * game3 word count, the shared image and sound paths for the task, and its word test. The resource
 * and test objects are created with the task, so their getters are not null unless a setter stores
 * null.
 */
package com.quavevia.fft.bean.game;

import java.io.Serializable;

import org.cj.bean._AbstractObject;

public class Task extends _AbstractObject implements Serializable{
	private static final long serialVersionUID = 1L;
	String id;
	/**
	 * All four counts start at 0 and are stored as set, with no range check.
	 */
	int all_extract,game1_extract,game2_extract,game3_word;
	/**
	 * Created empty, so its path getters return only the density folder until base_dir and the
	 * file names are filled in.
	 */
	GameBaseResource gameResource  = new GameBaseResource();
	WordTest test = new WordTest();
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public int getGame3_word() {
		return game3_word;
	}
	public void setGame3_word(int game3_word) {
		this.game3_word = game3_word;
	}
	public GameBaseResource getGameResource() {
		return gameResource;
	}
	/**
	 * Replaces the whole resource object, so later path lookups use the base_dir of the new one.
	 */
	public void setGameResource(GameBaseResource gameResource) {
		this.gameResource = gameResource;
	}
	public WordTest getTest() {
		return test;
	}
	public void setTest(WordTest test) {
		this.test = test;
	}

	public int getAll_extract() {
		return all_extract;
	}

	public void setAll_extract(int all_extract) {
		this.all_extract = all_extract;
	}

	public int getGame1_extract() {
		return game1_extract;
	}

	public void setGame1_extract(int game1_extract) {
		this.game1_extract = game1_extract;
	}

	public int getGame2_extract() {
		return game2_extract;
	}

	public void setGame2_extract(int game2_extract) {
		this.game2_extract = game2_extract;
	}
}
