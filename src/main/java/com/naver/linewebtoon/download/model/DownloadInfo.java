/*
 * Holds the per-episode data from the download endpoints as plain fields with getters and setters.
 * getTotalFileSize derives a file count from the image and background music lists. The nested
 * Motiontoon holds the effect document's URL and its two name-keyed maps.
 */
package com.naver.linewebtoon.download.model;

import com.naver.linewebtoon.episode.viewer.model.BgmInfo;
import com.naver.linewebtoon.episode.viewer.model.ImageInfo;

import java.util.List;
import java.util.Map;

/**
 * One episode to download, as the download endpoints describe it: its images and background music
 * and, for a motion toon, the effect document with the images and sounds it names.
 */
public class DownloadInfo {
	private int titleNo;
	private int episodeNo;
	private int episodeSeq;
	private String episodeTitle;
	private String thumbnailImageUrl;
	/**
	 * A stored number, not derived from imageInfoList, so the two are independent.
	 */
	private int imageCount;
	private String creatorNote;
	private String bgmEffectType;
	private List<ImageInfo> imageInfoList;
	/**
	 * Despite its singular name this is a list, and each entry counts as one file.
	 */
	private List<BgmInfo> bgmInfo;
	/**
	 * May be null; nothing in this class requires it.
	 */
	private Motiontoon motiontoon;

	/**
	 * Files this episode downloads: every image plus every background music.
	 */
	public int getTotalFileSize() {
		// A count of files, not bytes. A null list counts as zero, so 20 images and a null music
		// list give 20. Motion toon images and sounds are not included.
		return (imageInfoList == null ? 0 : imageInfoList.size()) + (bgmInfo == null ? 0 : bgmInfo.size());
	}

	public int getTitleNo() {
		return titleNo;
	}

	public void setTitleNo(int titleNo) {
		this.titleNo = titleNo;
	}

	public int getEpisodeNo() {
		return episodeNo;
	}

	public void setEpisodeNo(int episodeNo) {
		this.episodeNo = episodeNo;
	}

	public int getEpisodeSeq() {
		return episodeSeq;
	}

	public void setEpisodeSeq(int episodeSeq) {
		this.episodeSeq = episodeSeq;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getCreatorNote() {
		return creatorNote;
	}

	public void setCreatorNote(String creatorNote) {
		this.creatorNote = creatorNote;
	}

	public String getBgmEffectType() {
		return bgmEffectType;
	}

	public void setBgmEffectType(String bgmEffectType) {
		this.bgmEffectType = bgmEffectType;
	}

	/**
	 * Returns the list itself, which may be null; getTotalFileSize already allows for that.
	 */
	public List<ImageInfo> getImageInfoList() {
		return imageInfoList;
	}

	public void setImageInfoList(List<ImageInfo> imageInfoList) {
		this.imageInfoList = imageInfoList;
	}

	public List<BgmInfo> getBgmInfo() {
		return bgmInfo;
	}

	public void setBgmInfo(List<BgmInfo> bgmInfo) {
		this.bgmInfo = bgmInfo;
	}

	public Motiontoon getMotiontoon() {
		return motiontoon;
	}

	public void setMotiontoon(Motiontoon motiontoon) {
		this.motiontoon = motiontoon;
	}

	/**
	 * The effect document of a motion toon and the image and sound files it refers to, by name.
	 */
	public static class Motiontoon {
		private String documentUrl;
		/**
		 * Both maps are returned as held, neither copied nor null-checked, so callers must handle
		 * null.
		 */
		private Map<String, String> image;
		private Map<String, String> sound;

		public String getDocumentUrl() {
			return documentUrl;
		}

		public void setDocumentUrl(String documentUrl) {
			this.documentUrl = documentUrl;
		}

		public Map<String, String> getImage() {
			return image;
		}

		/**
		 * Stores the caller's map itself, so later changes to that map show through.
		 */
		public void setImage(Map<String, String> image) {
			this.image = image;
		}

		public Map<String, String> getSound() {
			return sound;
		}

		public void setSound(Map<String, String> sound) {
			this.sound = sound;
		}
	}
}
