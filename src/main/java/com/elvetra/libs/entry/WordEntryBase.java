package com.elvetra.libs.entry;

import java.io.Serializable;

/**
 * Common word record of the practice, library and dictionary lists: the word with its meaning and
 * pronunciation, the category and lesson it belongs to, its audio file name and the practice
 * counters stored in the library database. Serializable because lists of words travel as intent
 * extras.
 */
public class WordEntryBase implements Serializable {
	public int id = 0;
	public String word = "", mean = "", pro = "", mp3 = "";
	public boolean favorite = false;
	public int cate_id = 0, lesson_id = 0;
	public int num_correct = 0, num_incorrect = 0, num_delta = 0, star = 0;

	public WordEntryBase() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	/**
	 * Audio file name, joined to the sound host by DictionaryUtils.getWordMp3Path.
	 */
	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getCate_id() {
		return cate_id;
	}

	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	public int getLesson_id() {
		return lesson_id;
	}

	public void setLesson_id(int lesson_id) {
		this.lesson_id = lesson_id;
	}

	public int getNum_correct() {
		return num_correct;
	}

	public void setNum_correct(int num_correct) {
		this.num_correct = num_correct;
	}

	public int getNum_incorrect() {
		return num_incorrect;
	}

	public void setNum_incorrect(int num_incorrect) {
		this.num_incorrect = num_incorrect;
	}

	public int getNum_delta() {
		return num_delta;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
