/*
 * Builds the file paths of a word game's images and sounds. Each field holds only a file name, and
 * each getter builds the full path by prefixing base_dir and a subfolder. Image getters use a
 * density folder picked from the screen size in Config, while the two feedback sound getters use
 * the fixed audio folder. base_dir must therefore be set before the getters return a usable path.
 * The object extends _AbstractObject and is Serializable, so it can travel inside Task.
 */
package com.quavevia.fft.bean.game;

import com.quavevia.fft.config.Config;

import java.io.Serializable;

import org.cj.bean._AbstractObject;

public class GameBaseResource extends _AbstractObject implements Serializable{
	
	/**
	 * Starts as the empty string, so getMain_bg returns just base_dir plus the density folder when
	 * no name was set.
	 */
	String main_bg="";//背景图片
	/**
	 * The other name fields start null, and string concatenation then yields the text "null" at
	 * the end of the path, for example base_dir + "/1x/null".
	 */
	String bg_lzs;//累积石头图片
	String but_continue_n,but_continue_c,but_play_n,but_play_c,but_share_n,but_share_c,but_back_n,but_back_c;
	String progress_c,progress_uc;//进度条
	String bg_bottom,bg_question,bg_question_word;//底部歪歪和问题图片,底部歪歪
	String word_but_n,word_but_c,word_but_r,word_but_e;
	String left_arrow_n,left_arrow_c,right_arrow_n,right_arrow_c,right_bg,end_bg;//切换按钮图片,正确的2d背景图,最后一个通关图
	String error_audio,right_audio,audio_sbut_n,audio_sbut_c,audio_bbut0,audio_bbut1,audio_bbut2,audio_bbut3;//音频
	/**
	 * A fixed version id, so serialized copies stay readable as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so paths built before setBase_dir begin directly with the subfolder, such as
	 * "/3x/name".
	 */
	String base_dir ="";
	String course_dir="";
	
	/**
	 * Reads the screen size again on each call, so the result follows whatever values Config holds
	 * at that moment.
	 */
	public String getMain_bg() {
		return this.getBase_dir()+this.getSuffix()+main_bg;
	}
	public void setMain_bg(String main_bg) {
		this.main_bg = main_bg;
	}
	public String getBg_lzs() {
		return this.getBase_dir()+this.getSuffix()+bg_lzs;
	}
	public void setBg_lzs(String bg_lzs) {
		this.bg_lzs = bg_lzs;
	}
	public String getProgress_c() {
		return this.getBase_dir()+this.getSuffix()+progress_c;
	}
	public void setProgress_c(String progress_c) {
		this.progress_c = progress_c;
	}
	public String getProgress_uc() {
		return this.getBase_dir()+this.getSuffix()+progress_uc;
	}
	public void setProgress_uc(String progress_uc) {
		this.progress_uc = progress_uc;
	}
	public String getBg_bottom() {
		return this.getBase_dir()+this.getSuffix()+bg_bottom;
	}
	public void setBg_bottom(String bg_bottom) {
		this.bg_bottom = bg_bottom;
	}
	public String getBg_question() {
		return this.getBase_dir()+this.getSuffix()+bg_question;
	}
	public void setBg_question(String bg_question) {
		this.bg_question = bg_question;
	}
	public String getBg_question_word() {
		return this.getBase_dir()+this.getSuffix()+bg_question_word;
	}
	public void setBg_question_word(String bg_question_word) {
		this.bg_question_word = bg_question_word;
	}
	public String getLeft_arrow_n() {
		return this.getBase_dir()+this.getSuffix()+left_arrow_n;
	}
	public void setLeft_arrow_n(String left_arrow_n) {
		this.left_arrow_n = left_arrow_n;
	}
	public String getLeft_arrow_c() {
		return this.getBase_dir()+this.getSuffix()+left_arrow_c;
	}
	public void setLeft_arrow_c(String left_arrow_c) {
		this.left_arrow_c = left_arrow_c;
	}
	public String getRight_arrow_n() {
		return this.getBase_dir()+this.getSuffix()+right_arrow_n;
	}
	public void setRight_arrow_n(String right_arrow_n) {
		this.right_arrow_n = right_arrow_n;
	}
	public String getRight_arrow_c() {
		return this.getBase_dir()+this.getSuffix()+right_arrow_c;
	}
	public void setRight_arrow_c(String right_arrow_c) {
		this.right_arrow_c = right_arrow_c;
	}
	public String getRight_bg() {
		return this.getBase_dir()+this.getSuffix()+right_bg;
	}
	public void setRight_bg(String right_bg) {
		this.right_bg = right_bg;
	}
	public String getEnd_bg() {
		return this.getBase_dir()+this.getSuffix()+end_bg;
	}
	public void setEnd_bg(String end_bg) {
		this.end_bg = end_bg;
	}
	/**
	 * Uses the audio folder instead of a density folder, for example base_dir + "/audio/" +
	 * error_audio.
	 */
	public String getError_audio() {
		return this.getBase_dir()+this.getAudioDir()+error_audio;
	}
	public void setError_audio(String error_audio) {
		this.error_audio = error_audio;
	}
	public String getRight_audio() {
		return this.getBase_dir()+this.getAudioDir()+right_audio;
	}
	public void setRight_audio(String right_audio) {
		this.right_audio = right_audio;
	}
	/**
	 * Despite the audio prefix in the name, this goes through the density folder like the images,
	 * not through getAudioDir.
	 */
	public String getAudio_sbut_n() {
		return this.getBase_dir()+this.getSuffix()+audio_sbut_n;
	}
	public void setAudio_sbut_n(String audio_sbut_n) {
		this.audio_sbut_n = audio_sbut_n;
	}
	public String getAudio_sbut_c() {
		return this.getBase_dir()+this.getSuffix()+audio_sbut_c;
	}
	public void setAudio_sbut_c(String audio_sbut_c) {
		this.audio_sbut_c = audio_sbut_c;
	}
	public String getAudio_bbut0() {
		return this.getBase_dir()+this.getSuffix()+audio_bbut0;
	}
	public void setAudio_bbut0(String audio_bbut0) {
		this.audio_bbut0 = audio_bbut0;
	}
	public String getAudio_bbut1() {
		return this.getBase_dir()+this.getSuffix()+audio_bbut1;
	}
	public void setAudio_bbut1(String audio_bbut1) {
		this.audio_bbut1 = audio_bbut1;
	}
	public String getAudio_bbut2() {
		return this.getBase_dir()+this.getSuffix()+audio_bbut2;
	}
	public void setAudio_bbut2(String audio_bbut2) {
		this.audio_bbut2 = audio_bbut2;
	}
	public String getAudio_bbut3() {
		return this.getBase_dir()+this.getSuffix()+audio_bbut3;
	}
	public void setAudio_bbut3(String audio_bbut3) {
		this.audio_bbut3 = audio_bbut3;
	}
	public String getWord_but_n() {
		return this.getBase_dir()+this.getSuffix()+word_but_n;
	}
	public void setWord_but_n(String word_but_n) {
		this.word_but_n = word_but_n;
	}
	public String getWord_but_c() {
		return this.getBase_dir()+this.getSuffix()+word_but_c;
	}
	public void setWord_but_c(String word_but_c) {
		this.word_but_c = word_but_c;
	}
	public String getWord_but_r() {
		return this.getBase_dir()+this.getSuffix()+word_but_r;
	}
	public void setWord_but_r(String word_but_r) {
		this.word_but_r = word_but_r;
	}
	public String getWord_but_e() {
		return this.getBase_dir()+this.getSuffix()+word_but_e;
	}
	public void setWord_but_e(String word_but_e) {
		this.word_but_e = word_but_e;
	}
	public String getBut_continue_n() {
		return this.getBase_dir()+this.getSuffix()+but_continue_n;
	}
	public void setBut_continue_n(String but_continue_n) {
		this.but_continue_n = but_continue_n;
	}
	public String getBut_continue_c() {
		return this.getBase_dir()+this.getSuffix()+but_continue_c;
	}
	public void setBut_continue_c(String but_continue_c) {
		this.but_continue_c = but_continue_c;
	}
	public String getBut_play_n() {
		return this.getBase_dir()+this.getSuffix()+but_play_n;
	}
	public void setBut_play_n(String but_play_n) {
		this.but_play_n = but_play_n;
	}
	public String getBut_play_c() {
		return this.getBase_dir()+this.getSuffix()+but_play_c;
	}
	public void setBut_play_c(String but_play_c) {
		this.but_play_c = but_play_c;
	}
	public String getBut_share_n() {
		return this.getBase_dir()+this.getSuffix()+this.but_share_n;
	}
	public void setBut_share_n(String but_share_n) {
		this.but_share_n = but_share_n;
	}
	public String getBut_share_c() {
		return this.getBase_dir()+this.getSuffix()+this.but_share_c;
	}
	public void setBut_share_c(String but_share_c) {
		this.but_share_c = but_share_c;
	}
	public String getBut_back_n() {
		return this.getBase_dir()+this.getSuffix()+but_back_n;
	}
	public void setBut_back_n(String but_back_n) {
		this.but_back_n = but_back_n;
	}
	public String getBut_back_c() {
		return this.getBase_dir()+this.getSuffix()+but_back_c;
	}
	public void setBut_back_c(String but_back_c) {
		this.but_back_c = but_back_c;
	}
	/**
	 * Returned unchanged. The asset getters add the subfolder and file name after it.
	 */
	public String getBase_dir() {
		return base_dir;
	}
	public void setBase_dir(String base_dir) {
		this.base_dir = base_dir;
	}
	public String getCourse_dir() {
		return course_dir;
	}
	public void setCourse_dir(String course_dir) {
		this.course_dir = course_dir;
	}
	/**
	 * Joins width and height as "W*H" and matches exact strings. For width 640 and height 960 the
	 * key is "640*960", which gives "/2x/".
	 */
	String getSuffix(){
		String screen = Config.get().getSCREEN_WIDTH()+"*" +Config.get().getSCREEN_HIGHT();
		// The match is exact and order-sensitive, so a landscape "800*480" does not match here and
		// falls through to "/3x/".
		if(screen.equals("480*800")||screen.equals("480*854")){
        	return "/1x/";
        }else if(screen.equals("640*960")){
        	return "/2x/";
        }else if(screen.equals("768*1024")||screen.equals("1536*2048")){
        	return "/4x/";
        }else
        	return "/3x/";

	}
	/**
	 * One fixed folder for every screen size, used only by the two feedback sound getters.
	 */
	String getAudioDir(){
		return "/audio/";
	}
}
