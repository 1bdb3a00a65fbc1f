package com.ralberex.downloader.me.entry;

import com.elvetra.libs.entry.EntryProLesson;

/**
 * A lesson of a vocabulary package: the library lesson plus the package it belongs to, whether
 * that package is for kids, and whether it is a paid (VIP) package. Passed to the lesson's word
 * list as the "lessonEntry" extra.
 */
public class LessonEntry extends EntryProLesson {
    public String package_id = "";
    public boolean is_kid = false;
    public boolean vip = false;

    public LessonEntry() {
        super();
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public boolean is_kid() {
        return is_kid;
    }

    public void setIs_kid(boolean is_kid) {
        this.is_kid = is_kid;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
