package com.ralberex.downloader.me.entry;

import com.elvetra.libs.entry.EntryCateLib;

/**
 * A vocabulary package of the package list: the library category (numeric id, title,
 * description, progress) plus the server's string id, its list order, logo, kid flag, number of
 * lessons and whether the user owns it. Packages sort by their order. Passed on as the "cate"
 * extra.
 */
public class PackageEntry extends EntryCateLib implements Comparable<PackageEntry> {
    public String id_str = "";
    public int order = 0;
    public String image = "";
    public boolean is_kid = false;
    public boolean purchased = false;
    public int total_lesson = 0;

    public PackageEntry() {
        super();
    }

    public String getId_str() {
        return id_str;
    }

    public void setId_str(String id_str) {
        this.id_str = id_str;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean is_kid() {
        return is_kid;
    }

    public void setIs_kid(boolean is_kid) {
        this.is_kid = is_kid;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setTotal_lesson(int total_lesson) {
        this.total_lesson = total_lesson;
    }

    @Override
    public int compareTo(PackageEntry other) {
        return Integer.compare(getOrder(), other.getOrder());
    }
}
