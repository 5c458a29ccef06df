/*
 * Builds word lists for a task: makeTestWord pads or trims the task's test words to all_extract
 * entries, and makeDisturb draws distractor words from a test word's game1 or game2 list, drawing
 * again until none shares the test word's name.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import com.quavevia.fft.bean.game.Task;
import com.quavevia.fft.bean.game.Word;
import com.quavevia.fft.bean.game.WordTest;

import java.util.ArrayList;
import java.util.List;

public class TestWordUtil {

	static TestWordUtil instance = new TestWordUtil();
	
	private TestWordUtil(){
		
	}
	
	
	public static TestWordUtil get(){
		if(instance == null)
			instance = new TestWordUtil();
		return instance;
	}
	
	public WordTest makeTestWord(Task task){
		WordTest test = new WordTest();
		test.getWords().addAll(task.getTest().getWords());
		int sum = test.getWords().size();
		
		if(test.getWords().size() < task.getAll_extract()){
			
			// Padding appends clones of original words at the indices RandomMakeUtil returns; for
			// example 3 words with all_extract 5 add 2.
			int[] array = RandomMakeUtil.randomArray(task.getAll_extract() - test.getWords().size(), task.getTest().getWords().size());
			for(Integer i:array){
				test.getWords().add(task.getTest().getWords().get(i).clone());
			}
		}
		//删除一部分
		if(test.getWords().size() > task.getAll_extract()){
			// sum is the original count, so this removes sum minus all_extract words from the end:
			// 7 words with all_extract 5 leave 5.
			for(int i = task.getAll_extract(); i < sum;i++){
				test.getWords().removeLast();
			}
		}
		return test;
	}
	
	
	public List<Word> makeDisturb(int type,Task task,Word wordtest){
		List<Word> test = new ArrayList<Word>();
		int sum = 0;
		int max = 0;
		List<Word> sample = null; 
		switch (type) {
		// Type 1 reads game2 and game2_extract; every other type reads game1 and game1_extract.
		case 1:
			sum = task.getGame2_extract();//干扰项
			max = wordtest.getGame2().getWords().size();
			sample = wordtest.getGame2().getWords();
			break;
		default:
			sum = task.getGame1_extract();
			max = wordtest.getGame1().getWords().size();
			sample = wordtest.getGame1().getWords();
			break;
		}
		
		// One fewer word than the extract count is drawn.
		int[] array = RandomMakeUtil.randomArrayFromArray(sum - 1, max);
		for(Integer i:array){
			test.add(sample.get(i));
		}
		boolean contains = false;//检查测试单词和干扰项是否重复
		for(Word w: test){
			if(w.getName().equals(wordtest.getName())){
				contains = true;
				break;
			}
		}
		if(contains){
			test.clear();
			test = makeDisturb(type, task, wordtest);
		}
		return test;
	}
}
