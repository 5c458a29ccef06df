/*
 * Holds one dictation word: its id, name, its image and sound file names, a folder, a game type
 * and per-game objects. Image getters build dir + density folder + name, and sound getters build
 * dir + "/audio/" + name, with the same screen-size rules as the game resources. Words can be
 * copied with clone, which returns null if copying fails.
 */
package com.quavevia.fft.bean.game;

import com.quavevia.fft.config.Config;

import org.cj.bean._AbstractObject;

public class Word extends _AbstractObject implements Cloneable {
	/**
	 * 单词听写类
	 */
	String id,name,self_img,game1_img,game1_video,game2_video,game3_video,dir="";
	/**
	 * Each game slot gets its own empty Game, so getGame1/2/3 return an object even before the
	 * setters are called.
	 */
	Game game3 = new Game(),game2 = new Game(),game1 = new Game();
	WordDisturb wordDisturb = new WordDisturb();
	/**
	 * -1 marks that no game type has been assigned yet.
	 */
	int gameType=-1;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public WordDisturb getWordDisturb() {
		return wordDisturb;
	}

	public void setWordDisturb(WordDisturb wordDisturb) {
		this.wordDisturb = wordDisturb;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Uses the density folder. Because dir starts empty, an unset dir gives a path such as "/3x/"
	 * + self_img.
	 */
	public String getSelf_img() {
		return this.getDir()+this.getSuffix()+self_img;
	}
	public void setSelf_img(String self_img) {
		this.self_img = self_img;
	}
	public String getGame1_img() {
		return this.getDir()+this.getSuffix()+game1_img;
	}
	public void setGame1_img(String game1_img) {
		this.game1_img = game1_img;
	}
	/**
	 * Sound files use the fixed audio folder rather than a density folder, for example dir +
	 * "/audio/" + game1_video.
	 */
	public String getGame1_video() {
		return this.getDir()+this.getAudio()+game1_video;
	}
	public void setGame1_video(String game1_video) {
		this.game1_video = game1_video;
	}
	public String getGame2_video() {
		return this.getDir()+this.getAudio()+game2_video;
	}
	public void setGame2_video(String game2_video) {
		this.game2_video = game2_video;
	}
	public String getGame3_video() {
		return this.getDir()+this.getAudio()+game3_video;
	}
	public void setGame3_video(String game3_video) {
		this.game3_video = game3_video;
	}
	public Game getGame3() {
		return game3;
	}
	public void setGame3(Game game3) {
		this.game3 = game3;
	}
	public Game getGame2() {
		return game2;
	}
	public void setGame2(Game game2) {
		this.game2 = game2;
	}
	public Game getGame1() {
		return game1;
	}
	public void setGame1(Game game1) {
		this.game1 = game1;
	}
	public String getDir() {
		return dir;
	}
	/**
	 * Same rule as in GameBaseResource: for 480 by 854 the key is "480*854", which gives "/1x/".
	 * Any size not listed gives "/3x/".
	 */
	String getSuffix(){
		String screen = Config.get().getSCREEN_WIDTH()+"*" +Config.get().getSCREEN_HIGHT();
		if(screen.equals("480*800")||screen.equals("480*854")){
        	return "/1x/";
        }else if(screen.equals("640*960")){
        	return "/2x/";
        }else if(screen.equals("768*1024")||screen.equals("1536*2048")){
        	return "/4x/";
        }else
        	return "/3x/";

	}
	String getAudio(){
		return "/audio/";
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	/**
	 * Copies through super.clone(). Any exception is caught and null is returned, so callers must
	 * check the result.
	 */
	@Override
	public Word clone() {
		Word word = null;
		try {
			word = (Word)super.clone();
		} catch (Exception e) {
		}
		return word;
	}
}
