package com.elvetra.libs.entry;

import java.io.Serializable;

/**
 * One cross-promotion item read from the ad list XML: the app's name, icon and banner paths on the
 * ad host, its package, descriptions and how many times per round it may pop up. The collapse flag
 * belongs to the list row that shows it. Serializable because the popup gets it as an extra.
 */
public class AdEntry implements Serializable {
	public String appname = "", icon = "", banner = "", pack = "", des = "", short_des = "";
	public int num_popup = 0;
	public boolean colapse = false;

	public AdEntry() {
		super();
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setShort_des(String short_des) {
		this.short_des = short_des;
	}

	public int getNum_popup() {
		return num_popup;
	}

	public void setNum_popup(int num_popup) {
		this.num_popup = num_popup;
	}

	public boolean isColapse() {
		return colapse;
	}

	public void setColapse(boolean colapse) {
		this.colapse = colapse;
	}
}
