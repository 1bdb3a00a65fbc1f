/*
 * Holds a webtoon title's data on top of ServiceTitle. ORMLite maps it to the Title table, and
 * Android components pass it around as a Parcelable. Fields marked with DatabaseField are stored
 * in the table. The notice, floating banner, promotion info, share image URL, download flag and
 * service status travel only through the Parcel. writeToParcel and the Parcel constructor each let
 * ServiceTitle handle its part first, then move the same fields in the same order, so the two must
 * change together.
 */
package com.naver.linewebtoon.title.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleFloatingBanner;
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleNotice;
import com.naver.linewebtoon.episode.viewer.model.PromotionFeartoonInfo;

import java.util.Date;

/**
 * 타이틀 및 회차와 관련된 정보를 나타낸다.
 */
@DatabaseTable(tableName = "Title")
public class WebtoonTitle extends ServiceTitle {

    /**
     * Column names for queries. FIELD_NAME_LASTMODIFIED, FIELD_NAME_BACKGROUND,
     * FIELD_NAME_THUMBNAIL_IPAD and FIELD_NAME_WIDE_THUMBNAIL name the columns in the annotations
     * below. RANK_PLACE_FIELD_NAME repeats the literal "place" given for the place column.
     * FIELD_NAME_WEEKDAY equals the field name, which ORMLite uses as the column name by default.
     * Each of these must stay equal to its column.
     */
    public static final String FIELD_NAME_LASTMODIFIED = "lastModified";
    public static final String FIELD_NAME_WEEKDAY = "weekday";
    public static final String FIELD_NAME_BACKGROUND = "background";
    public static final String FIELD_NAME_THUMBNAIL_IPAD = "thumbnailIpad";
    public static final String FIELD_NAME_WIDE_THUMBNAIL = "wideThumbnail";
    public static final String PICTURE_AUTHOR_NAME_FIELD_NAME = "pictureAuthorName";
    public static final String RANK_PLACE_FIELD_NAME = "place";
    public static final String STAR_SCORE_AVERAGE_FIELD_NAME = "starScoreAverage";
    public static final String TITLE_NAME_FIELD_NAME = "titleName";
    public static final String WRITING_AUTHOR_NAME_FIELD_NAME = "writingAuthorName";
    private static final String AGE_GRADE_NOTICE = "ageGradeNotice";

    // 에피소드 갯수.
    @DatabaseField
    private int episodeCount;

    /**
     * ORMLite stores the whole array as one serialized Java object in a single column, so a query
     * cannot compare single entries. weekday below is stored the same way.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] subGenre;

    @DatabaseField
    private String theme;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] weekday;

    @DatabaseField
    private String restTerminationStatus;

    // 배경 이미지.
    @DatabaseField(columnName = FIELD_NAME_BACKGROUND)
    private String background;

    // 순위.
    @DatabaseField(columnName = "place", canBeNull = true)
    private int place;

    @DatabaseField
    private String language;

    // 최신화 업데이트 정보
    @DatabaseField(columnName = FIELD_NAME_LASTMODIFIED, dataType = DataType.DATE_STRING,
            format = "yyyy-MM-dd HH:mm:ss.SSSSSS")
    private Date lastModified;

    @DatabaseField(columnName = FIELD_NAME_THUMBNAIL_IPAD)
    private String thumbnailIpad;

    @DatabaseField(columnName = FIELD_NAME_WIDE_THUMBNAIL)
    private String wideThumbnail;

    /**
     * This field and notice, floatingBanner, instagramShareImageUrl, downloadable and
     * serviceStatus below have no DatabaseField. A title read from the table has them null or
     * false; they are filled only through setters or a Parcel.
     */
    private PromotionFeartoonInfo promotionFeartoonInfo;

    @DatabaseField(columnName = AGE_GRADE_NOTICE)
    private boolean ageGradeNotice;

    private TitleNotice notice;

    private TitleFloatingBanner floatingBanner;

    private String instagramShareImageUrl;

    private boolean downloadable;

    private String serviceStatus;

    /**
     * No-argument constructor that ORMLite needs to build objects from table rows.
     */
    public WebtoonTitle() {
    }

    public String getBackground() {
        return background;
    }

    public TitleFloatingBanner getFloatingBanner() {
        return floatingBanner;
    }

    public String getInstagramShareImageUrl() {
        return instagramShareImageUrl;
    }

    public String getLanguage() {
        return language;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public TitleNotice getNotice() {
        return notice;
    }

    public int getPlace() {
        return place;
    }

    public PromotionFeartoonInfo getPromotionFeartoonInfo() {
        return promotionFeartoonInfo;
    }

    public String getRestTerminationStatus() {
        return restTerminationStatus;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String[] getSubGenre() {
        return subGenre;
    }

    public String getTheme() {
        return theme;
    }

    public String getThumbnailIpad() {
        return thumbnailIpad;
    }

    public String[] getWeekday() {
        return weekday;
    }

    public String getWideThumbnail() {
        return wideThumbnail;
    }

    public boolean isAgeGradeNotice() {
        return ageGradeNotice;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    /**
     * Hands the raw serviceStatus string to ServiceStatus.isServiceStatus. For a title loaded from
     * the table that string is null, since it is not stored.
     */
    public boolean isServiceStatus() {
        return ServiceStatus.isServiceStatus(serviceStatus);
    }

    public void setAgeGradeNotice(boolean ageGradeNotice) {
        this.ageGradeNotice = ageGradeNotice;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setInstagramShareImageUrl(String instagramShareImageUrl) {
        this.instagramShareImageUrl = instagramShareImageUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setNotice(TitleNotice notice) {
        this.notice = notice;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setPromotionFeartoonInfo(PromotionFeartoonInfo promotionFeartoonInfo) {
        this.promotionFeartoonInfo = promotionFeartoonInfo;
    }

    public void setRestTerminationStatus(String restTerminationStatus) {
        this.restTerminationStatus = restTerminationStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setSubGenre(String[] subGenre) {
        this.subGenre = subGenre;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThumbnailIpad(String thumbnailIpad) {
        this.thumbnailIpad = thumbnailIpad;
    }

    public void setWeekday(String[] weekday) {
        this.weekday = weekday;
    }

    public void setWideThumbnail(String wideThumbnail) {
        this.wideThumbnail = wideThumbnail;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // ServiceTitle's fields come first, and the Parcel constructor reads them back through
        // super(in) before any field of this class.
        super.writeToParcel(out, flags);
        out.writeString(language);
        out.writeString(restTerminationStatus);
        out.writeStringArray(subGenre);
        out.writeStringArray(weekday);
        out.writeInt(episodeCount);
        out.writeString(background);
        out.writeInt(place);
        out.writeString(theme);
        // A null date is written as 0, which the reader turns into a Date at the epoch, so a
        // parcelled copy never has a null lastModified.
        out.writeLong(lastModified != null ? lastModified.getTime() : 0);
        out.writeString(thumbnailIpad);
        out.writeString(wideThumbnail);
        // Booleans travel as ints, 1 or 0, and are read back as true for any value above 0.
        out.writeInt(ageGradeNotice ? 1 : 0);
        // Nested objects are written with their class name and flags 0. A null is written as null
        // and read back as null.
        out.writeParcelable(promotionFeartoonInfo, 0);
        out.writeParcelable(notice, 0);
        out.writeParcelable(floatingBanner, 0);
        out.writeInt(downloadable ? 1 : 0);
        out.writeString(instagramShareImageUrl);
        out.writeString(serviceStatus);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates.
     */
    public static final Parcelable.Creator<WebtoonTitle> CREATOR = new Parcelable.Creator<WebtoonTitle>() {
        public WebtoonTitle createFromParcel(Parcel in) {
            return new WebtoonTitle(in);
        }

        public WebtoonTitle[] newArray(int size) {
            return new WebtoonTitle[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote, so a field added or moved on only one side
     * shifts every later value.
     */
    public WebtoonTitle(Parcel in) {
        super(in);
        language = in.readString();
        restTerminationStatus = in.readString();
        subGenre = in.createStringArray();
        weekday = in.createStringArray();
        episodeCount = in.readInt();
        background = in.readString();
        place = in.readInt();
        theme = in.readString();
        lastModified = new Date(in.readLong());
        thumbnailIpad = in.readString();
        wideThumbnail = in.readString();
        ageGradeNotice = in.readInt() > 0;
        // Each nested read needs a class loader that can find the stored class, or the Parcel
        // cannot create the object.
        promotionFeartoonInfo = in.readParcelable(PromotionFeartoonInfo.class.getClassLoader());
        notice = in.readParcelable(ListItem.FloatingNotice.class.getClassLoader());
        floatingBanner = in.readParcelable(TitleFloatingBanner.class.getClassLoader());
        downloadable = in.readInt() > 0;
        instagramShareImageUrl = in.readString();
        serviceStatus = in.readString();
    }

    public static class TitleInfoWrapper {
        private WebtoonTitle titleInfo;

        public WebtoonTitle getTitleInfo() {
            return titleInfo;
        }

        public void setTitleInfo(WebtoonTitle titleInfo) {
            this.titleInfo = titleInfo;
        }
    }

}
