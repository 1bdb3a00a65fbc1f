/*
 * Maps one row of the older ORMLite episode table and turns it into the Room model. The constants
 * name the columns of seven fields, and the other fields are stored under their own field names by
 * ORMLite's default. convertToRoomModel copies the row into a DownloadEpisode built from the title
 * and episode number, and setId builds the string key from the same two numbers.
 */
package com.naver.linewebtoon.download.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row of a downloaded episode in the "DownloadEpisode" table, the older store of
 * DownloadEpisode. Its id is "titleNo/episodeNo", as DownloadEpisode.generateKey builds it.
 */
@DatabaseTable(tableName = "DownloadEpisode")
public class DownloadEpisodeOld {
	/**
	 * These are the stored column names; renaming one would stop the mapping from finding existing
	 * rows.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TITLE_NO = "titleNo";
	public static final String COLUMN_EPISODE_NO = "episodeNo";
	public static final String COLUMN_DOWNLOAD_DATE = "downloadDate";
	public static final String COLUMN_CONTENT_LANGUAGE = "contentLanguage";
	public static final String COLUMN_DELETED = "deleted";
	public static final String COLUMN_FILE_STATUS = "fileStatus";

	/**
	 * The primary key is a string built by setId, not a generated number.
	 */
	@DatabaseField(columnName = COLUMN_ID, id = true)
	private String id;
	/**
	 * titleNo and episodeNo are stored both in their own columns and inside id.
	 */
	@DatabaseField(columnName = COLUMN_TITLE_NO)
	private int titleNo;
	@DatabaseField(columnName = COLUMN_EPISODE_NO)
	private int episodeNo;
	/**
	 * Fields without a columnName are stored under their own field name.
	 */
	@DatabaseField
	private String titleName;
	@DatabaseField
	private String titleThumbnailUrl;
	@DatabaseField
	private String writingAuthorName;
	@DatabaseField
	private String pictureAuthorName;
	@DatabaseField
	private String episodeThumbnailUrl;
	@DatabaseField
	private String episodeTitle;
	/**
	 * imageCount is kept as stored and is not checked against any image list.
	 */
	@DatabaseField
	private int imageCount;
	/**
	 * Stored with ORMLite's default date persistence; the field may hold null.
	 */
	@DatabaseField(columnName = COLUMN_DOWNLOAD_DATE)
	private Date downloadDate;
	@DatabaseField(columnName = COLUMN_CONTENT_LANGUAGE)
	private String contentLanguage;
	@DatabaseField(columnName = COLUMN_DELETED)
	private boolean deleted;
	/**
	 * episodeSeq is a stored number separate from episodeNo and is not part of the key.
	 */
	@DatabaseField
	private int episodeSeq;
	@DatabaseField
	private String viewer;
	@DatabaseField
	private String genreCode;
	@DatabaseField
	private String creatorNote;
	@DatabaseField
	private String documentUrl;
	/**
	 * The motion fields hold JSON as plain strings; this class never parses them.
	 */
	@DatabaseField
	private String motionSoundJson;
	@DatabaseField
	private String motionImageRuleJson;
	/**
	 * A numeric status whose values are not defined here; it passes unchanged into the Room model.
	 */
	@DatabaseField(columnName = COLUMN_FILE_STATUS)
	private int fileStatus;
	@DatabaseField
	private String bgmEffectType;
	@DatabaseField
	private boolean hasDownloadedBgm;

	/**
	 * ORMLite needs this no-argument constructor to create each row before filling its fields.
	 */
	public DownloadEpisodeOld() {
	}

	/**
	 * Copies every persisted field except id; the Room model gets the title and episode number
	 * through its constructor. A new column must also be copied here, or its value is lost in
	 * conversion.
	 */
	public DownloadEpisode convertToRoomModel() {
		DownloadEpisode episode = new DownloadEpisode(titleNo, episodeNo);
		episode.setTitleName(titleName);
		episode.setTitleThumbnailUrl(titleThumbnailUrl);
		episode.setWritingAuthorName(writingAuthorName);
		episode.setPictureAuthorName(pictureAuthorName);
		episode.setEpisodeThumbnailUrl(episodeThumbnailUrl);
		episode.setEpisodeTitle(episodeTitle);
		episode.setImageCount(imageCount);
		episode.setDownloadDate(downloadDate);
		episode.setContentLanguage(contentLanguage);
		episode.setDeleted(deleted);
		episode.setEpisodeSeq(episodeSeq);
		episode.setViewer(viewer);
		episode.setGenreCode(genreCode);
		episode.setCreatorNote(creatorNote);
		episode.setDocumentUrl(documentUrl);
		episode.setMotionSoundJson(motionSoundJson);
		episode.setMotionImageRuleJson(motionImageRuleJson);
		episode.setFileStatus(fileStatus);
		episode.setBgmEffectType(bgmEffectType);
		episode.setHasDownloadedBgm(hasDownloadedBgm);
		return episode;
	}

	public String getId() {
		return id;
	}

	/**
	 * Takes the two numbers, not a key, and does not set titleNo or episodeNo, so callers must set
	 * those separately to keep the row consistent with its id.
	 */
	public void setId(int titleNo, int episodeNo) {
		this.id = DownloadEpisode.generateKey(titleNo, episodeNo);
	}

	public int getTitleNo() {
		return titleNo;
	}

	/**
	 * Changing the title number leaves id unchanged.
	 */
	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public int getEpisodeNo() {
		return episodeNo;
	}

	/**
	 * Likewise, id keeps the old episode number until setId runs again.
	 */
	public void setEpisodeNo(int episodeNo) {
		this.episodeNo = episodeNo;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleThumbnailUrl() {
		return titleThumbnailUrl;
	}

	public void setTitleThumbnailUrl(String titleThumbnailUrl) {
		this.titleThumbnailUrl = titleThumbnailUrl;
	}

	public String getWritingAuthorName() {
		return writingAuthorName;
	}

	public void setWritingAuthorName(String writingAuthorName) {
		this.writingAuthorName = writingAuthorName;
	}

	public String getPictureAuthorName() {
		return pictureAuthorName;
	}

	public void setPictureAuthorName(String pictureAuthorName) {
		this.pictureAuthorName = pictureAuthorName;
	}

	public String getEpisodeThumbnailUrl() {
		return episodeThumbnailUrl;
	}

	public void setEpisodeThumbnailUrl(String episodeThumbnailUrl) {
		this.episodeThumbnailUrl = episodeThumbnailUrl;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public Date getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}

	public String getContentLanguage() {
		return contentLanguage;
	}

	public void setContentLanguage(String contentLanguage) {
		this.contentLanguage = contentLanguage;
	}

	/**
	 * The flag is returned as stored; this class filters nothing by it.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getEpisodeSeq() {
		return episodeSeq;
	}

	public void setEpisodeSeq(int episodeSeq) {
		this.episodeSeq = episodeSeq;
	}

	public String getViewer() {
		return viewer;
	}

	public void setViewer(String viewer) {
		this.viewer = viewer;
	}

	public String getGenreCode() {
		return genreCode;
	}

	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
	}

	public String getCreatorNote() {
		return creatorNote;
	}

	public void setCreatorNote(String creatorNote) {
		this.creatorNote = creatorNote;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public String getMotionSoundJson() {
		return motionSoundJson;
	}

	public void setMotionSoundJson(String motionSoundJson) {
		this.motionSoundJson = motionSoundJson;
	}

	public String getMotionImageRuleJson() {
		return motionImageRuleJson;
	}

	public void setMotionImageRuleJson(String motionImageRuleJson) {
		this.motionImageRuleJson = motionImageRuleJson;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}

	public String getBgmEffectType() {
		return bgmEffectType;
	}

	public void setBgmEffectType(String bgmEffectType) {
		this.bgmEffectType = bgmEffectType;
	}

	/**
	 * Named without get or is, unlike the other accessors, so callers use hasDownloadedBgm()
	 * directly.
	 */
	public boolean hasDownloadedBgm() {
		return hasDownloadedBgm;
	}

	public void setHasDownloadedBgm(boolean hasDownloadedBgm) {
		this.hasDownloadedBgm = hasDownloadedBgm;
	}
}
