/*
 * A plain data holder whose getters and setters only read and write the public fields, so setting
 * a field directly and calling its setter have the same effect. Nothing validates values, and no
 * method derives one field from another.
 */
package com.elvetra.libs.entry;

import java.io.Serializable;

/**
 * One lesson of a category with its progress as kept in lesson_tbl of the library database: the
 * counters and the game, speaking and overall percentages. Passed to the practice screens as the
 * "entry" extra.
 */
public class EntryProLesson implements Serializable {
	/**
	 * Every field starts at zero or an empty string, so a freshly built lesson reads as having no
	 * progress at all.
	 */
	public int id = 0, cate_id = 0;
	/**
	 * The strings start empty rather than null, but the setters accept null, so a caller can still
	 * read null after setName(null).
	 */
	public String name = "", mean = "", mp3 = "";
	public int star = 0, num_correct = 0, total_word = 0;
	/**
	 * No setter bounds these percentages, so negatives or values above 100 are kept exactly as
	 * given.
	 */
	public int percent = 0, percent_game = 0, percent_speaking = 0;

	public EntryProLesson() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCate_id() {
		return cate_id;
	}

	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getNum_correct() {
		return num_correct;
	}

	public void setNum_correct(int num_correct) {
		this.num_correct = num_correct;
	}

	public int getTotal_word() {
		return total_word;
	}

	public void setTotal_word(int total_word) {
		this.total_word = total_word;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getPercent_game() {
		return percent_game;
	}

	public void setPercent_game(int percent_game) {
		this.percent_game = percent_game;
	}

	public int getPercent_speaking() {
		return percent_speaking;
	}

	public void setPercent_speaking(int percent_speaking) {
		this.percent_speaking = percent_speaking;
	}
}
