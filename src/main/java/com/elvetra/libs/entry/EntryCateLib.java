package com.elvetra.libs.entry;

import java.io.Serializable;

/**
 * A word-library category with the progress summed over its lessons, as kept in cate_tbl of the
 * library database. Passed to the practice screens as the "cate" extra.
 */
public class EntryCateLib implements Serializable {
	public int id = 0;
	public String title = "", des = "";
	public int star = 0, num_correct = 0, percent = 0;

	public EntryCateLib() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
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

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
