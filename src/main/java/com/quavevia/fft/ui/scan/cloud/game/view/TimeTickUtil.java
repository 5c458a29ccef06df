/*
 * Scores a run of sum timed rounds out of 100: startTimer and endTimer bracket each round, and
 * endTimer adds that round's points, plus the leftover of 100 on the last round.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import com.quavevia.fft.ui.MyApplication;

public class TimeTickUtil {

	
	static TimeTickUtil util = new TimeTickUtil();
	
	long start;
	long end;
	int score = 0;
	int unit;
	
	final int STANDARD = 40;
	final int MAX = 300;
	final int MIN_SCORE = 1;
	int index = 1;
	int sum;
	
	int remainder;
	private TimeTickUtil(){
	}
	
	public static TimeTickUtil get(){
		if(util == null)
			util = new TimeTickUtil();
		return util;
	}
	
	public void init(int sum){
		// sum must be positive; sum 3 gives unit 33 and remainder 1, so three fast rounds total
		// 100.
		unit = 100 / sum;
		remainder = 100 % sum;
		this.sum = sum;
	}
	
	public void reset(){
		score = 0;
		start = 0;
		end = 0;
		index = 1;
	}
	
	public void destory(){
		score = 0;
	}
	
	public void startTimer(){
		start = System.currentTimeMillis();
	}
	
	public int getScore(){
		return score;
	}
	
	public void endTimer(){
		end = System.currentTimeMillis();
		long time = (end - start)/1000;
		long s = MIN_SCORE;
		
		if(time <= STANDARD)
			s = unit;
		else if(time > STANDARD && time <= MAX){
			// Points fall linearly from unit at 40 s to 0 at 300 s: unit 20 and 170 s give 20 *
			// 130 / 260 = 10. Past 300 s a round scores 1.
			s = unit*(long)(MAX - STANDARD - (time - STANDARD))/(MAX - STANDARD);
		}
		//添加所得分数
		score += s;
		if(index == sum){
			score += remainder;
		}
		MyApplication.get().getLogUtil().d("score = " + score + " unit = " + unit + "  index = " + index + "  sum = " + sum);
		index++;
	}
}
