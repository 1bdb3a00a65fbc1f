/*
 * Records the last episode a user read for a title, both as an ORMLite table row keyed by a string
 * id and as a Parcelable. generateId builds that id from the title number, adding the language
 * code and team version when a language code is present, so there is one row per title or per
 * title, language and team combination. Builder fills a record from EpisodeViewerData and stamps
 * the current time and WEBTOON as the title type. Callers may then override language, language
 * code, team version and type, and the id is derived only in build. The Parcel constructor and
 * writeToParcel share one field order.
 */
package com.naver.linewebtoon.episode.viewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.common.enums.TitleType;
import com.naver.linewebtoon.title.model.WebtoonTitle;

import java.util.Date;

@DatabaseTable
public class RecentEpisode implements Parcelable {

    /**
     * Column-name constants for queries; titleNo_fk names the foreign column that links to
     * WebtoonTitle.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE_TYPE = "titleType";
    public static final String COLUMN_GENRE_CODE = "genreCode";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_LAST_READ_POSITION = "lastReadPosition";
    public static final String COLUMN_READ_DATE =  "readDate";
    public static final String COLUMN_TITLE_NO =  "titleNo";
    public static final String COLUMN_EPISODE_NO =  "episodeNo";
    public static final String COLUMN_TITLE_NO_FK = "titleNo_fk";

    /**
     * Separator between the parts of a composite id.
     */
    private static final String COMPOSITE_DIVIDER = "_";

    /**
     * Shorthand for an id made of the title number alone; for example, 42 gives "42".
     */
    public static String generateId(int titleNo) {
        return generateId(titleNo, null, 0);
    }

    /**
     * Without a language code, teamVersion is ignored and the id is just the title number. With
     * one, the parts are joined by underscores, so titleNo 42, code "en" and teamVersion 3 give
     * "42_en_3". Team version 0 is still appended: 42, "en", 0 gives "42_en_0", which is distinct
     * from plain "42".
     */
    public static String generateId(int titleNo, String languageCode, int teamVersion) {
        String id = String.valueOf(titleNo);
        if (languageCode != null) {
            id += COMPOSITE_DIVIDER + languageCode + COMPOSITE_DIVIDER + teamVersion;
        }
        return id;
    }

    /**
     * String primary key supplied by the code rather than generated by the database; see
     * generateId.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    private String id;

    @DatabaseField(columnName = "titleNo")
    private int titleNo;

    @DatabaseField
    private int episodeNo;

    /**
     * Stored as a string in the given date pattern rather than as a numeric timestamp.
     */
    @DatabaseField(columnName = "readDate", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSSSSS")
    private Date readDate;

    @DatabaseField
    private String episodeTitle;

    @DatabaseField
    private int episodeSeq;

    @DatabaseField
    private String titleName;

    @DatabaseField
    private String titleThumbnail;

    @DatabaseField
    private String pictureAuthorName;

    @DatabaseField
    private String writingAuthorName;

    @DatabaseField
    private String titleType;

    @DatabaseField(columnName = "genreCode")
    private String genreCode;

    @DatabaseField(canBeNull = true)
    private String languageCode;

    @DatabaseField(canBeNull = true)
    private int teamVersion;

    /**
     * ORMLite reads and writes this column through getLastReadPosition and setLastReadPosition
     * instead of through the field directly.
     */
    @DatabaseField(useGetSet = true)
    private int lastReadPosition;

    /**
     * Not a database column, so it is lost when a row is saved and reloaded; it does travel in
     * parcels.
     */
    private boolean updated;

    @DatabaseField(columnName = "language")
    private String language;

    /**
     * Foreign reference; with foreignAutoRefresh set, ORMLite loads the full WebtoonTitle when the
     * record is queried, rather than only its id.
     */
    @DatabaseField(columnName = "titleNo_fk", foreign = true, foreignAutoRefresh = true, index = true)
    private WebtoonTitle title;

    public RecentEpisode() {}

    /**
     * The field order must match writeToParcel exactly.
     */
    protected RecentEpisode(Parcel in) {
        id = in.readString();
        titleNo = in.readInt();
        episodeNo = in.readInt();
        // The date crosses the parcel as epoch milliseconds.
        readDate = new Date(in.readLong());
        episodeTitle = in.readString();
        episodeSeq = in.readInt();
        titleName = in.readString();
        titleThumbnail = in.readString();
        pictureAuthorName = in.readString();
        writingAuthorName = in.readString();
        titleType = in.readString();
        genreCode = in.readString();
        languageCode = in.readString();
        teamVersion = in.readInt();
        lastReadPosition = in.readInt();
        updated = in.readInt() == 1;
        language = in.readString();
        // The nested WebtoonTitle is read with this class's class loader; a null written by
        // writeParcelable comes back as null.
        title = in.readParcelable(RecentEpisode.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(titleNo);
        dest.writeInt(episodeNo);
        // readDate must be set before parceling, because getTime is called on it.
        dest.writeLong(readDate.getTime());
        dest.writeString(episodeTitle);
        dest.writeInt(episodeSeq);
        dest.writeString(titleName);
        dest.writeString(titleThumbnail);
        dest.writeString(pictureAuthorName);
        dest.writeString(writingAuthorName);
        dest.writeString(titleType);
        dest.writeString(genreCode);
        dest.writeString(languageCode);
        dest.writeInt(teamVersion);
        dest.writeInt(lastReadPosition);
        dest.writeInt(updated ? 1 : 0);
        dest.writeString(language);
        dest.writeParcelable(title, 0);
    }

    public static final Creator<RecentEpisode> CREATOR = new Creator<RecentEpisode>() {
        @Override
        public RecentEpisode createFromParcel(Parcel in) {
            return new RecentEpisode(in);
        }

        @Override
        public RecentEpisode[] newArray(int size) {
            return new RecentEpisode[size];
        }
    };

    public int getEpisodeNo() {
        return episodeNo;
    }

    public int getEpisodeSeq() {
        return episodeSeq;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getGenreCode() {
        return genreCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLastReadPosition() {
        return lastReadPosition;
    }


    public String getPictureAuthorName() {
        return pictureAuthorName;
    }

    public Date getReadDate() {
        return readDate;
    }

    public int getTeamVersion() {
        return teamVersion;
    }

    public WebtoonTitle getTitle() {
        return title;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public String getTitleThumbnail() {
        return titleThumbnail;
    }

    public String getTitleType() {
        return titleType;
    }

    public String getWritingAuthorName() {
        return writingAuthorName;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }


    public void setEpisodeSeq(int episodeSeq) {
        this.episodeSeq = episodeSeq;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setGenreCode(String genreCode) {
        this.genreCode = genreCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLastReadPosition(int lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    public void setPictureAuthorName(String pictureAuthorName) {
        this.pictureAuthorName = pictureAuthorName;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }

    public void setTeamVersion(int teamVersion) {
        this.teamVersion = teamVersion;
    }

    public void setTitle(WebtoonTitle title) {
        this.title = title;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public void setTitleThumbnail(String titleThumbnail) {
        this.titleThumbnail = titleThumbnail;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setWritingAuthorName(String writingAuthorName) {
        this.writingAuthorName = writingAuthorName;
    }

    /**
     * Accumulates one RecentEpisode, created in the constructor; build returns that same instance.
     */
    public static class Builder {
        private final RecentEpisode recentEpisode;

        public Builder(EpisodeViewerData episode) {
            recentEpisode = new RecentEpisode();

            recentEpisode.setPictureAuthorName(episode.getPictureAuthorName());
            recentEpisode.setWritingAuthorName(episode.getWritingAuthorName());
            recentEpisode.setTitleNo(episode.getTitleNo());
            recentEpisode.setTitleName(episode.getTitleName());
            recentEpisode.setTitleThumbnail(episode.getTitleThumbnail());
            // The read date is the moment the builder is constructed, not the moment build is
            // called.
            recentEpisode.setReadDate(new Date());
            // Default type, replaced if titleType is called.
            recentEpisode.setTitleType(TitleType.WEBTOON.name());
            recentEpisode.setGenreCode(episode.getGenreCode());
            recentEpisode.setEpisodeNo(episode.getEpisodeNo());
            recentEpisode.setEpisodeSeq(episode.getEpisodeSeq());
            recentEpisode.setEpisodeTitle(episode.getEpisodeTitle());
        }


        /**
         * Computes the id from the current title number, language code and team version, so
         * languageCode and teamVersion must be called before build. Calling build again returns
         * the same object with a recomputed id.
         */
        public RecentEpisode build() {
            recentEpisode.id = RecentEpisode.generateId(recentEpisode.titleNo,
                    recentEpisode.languageCode, recentEpisode.teamVersion);
            return recentEpisode;
        }

        public Builder language(String language) {
            recentEpisode.language = language;
            return this;
        }

        public Builder languageCode(String languageCode) {
            recentEpisode.languageCode = languageCode;
            return this;
        }

        public Builder teamVersion(int teamVersion) {
            recentEpisode.teamVersion = teamVersion;
            return this;
        }

        public Builder titleType(String titleType) {
            recentEpisode.titleType = titleType;
            return this;
        }
    }
}
