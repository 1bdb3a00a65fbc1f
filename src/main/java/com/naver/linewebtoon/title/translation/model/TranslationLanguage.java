/*
 * Parcelable holder for one translation language: a code plus two display strings. CREATOR
 * rebuilds it by setting the fields directly on a new instance, not through a Parcel constructor.
 */
package com.naver.linewebtoon.title.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslationLanguage implements Parcelable {

    private String languageCode;
    private String language;
    private String languageName;

    public TranslationLanguage() {
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * Reads languageCode, languageName, then language. This matches writeToParcel rather than the
     * order the fields are declared, and both sides must change together or the strings land in
     * the wrong fields.
     */
    public static final Creator<TranslationLanguage> CREATOR = new Creator<TranslationLanguage>() {
        @Override
        public TranslationLanguage createFromParcel(Parcel in) {
            TranslationLanguage translationLanguage = new TranslationLanguage();
            translationLanguage.languageCode = in.readString();
            translationLanguage.languageName = in.readString();
            translationLanguage.language = in.readString();
            return translationLanguage;
        }

        @Override
        public TranslationLanguage[] newArray(int size) {
            return new TranslationLanguage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageCode);
        dest.writeString(languageName);
        dest.writeString(language);
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
