package com.naver.linewebtoon.download.model;

import java.util.List;

/**
 * Answer of the image and motion toon download endpoints: one entry per requested episode.
 */
public class DownloadInfoResult {
	private List<DownloadInfo> downloadEpisodeList;

	public List<DownloadInfo> getDownloadEpisodeList() {
		return downloadEpisodeList;
	}

	public void setDownloadEpisodeList(List<DownloadInfo> downloadEpisodeList) {
		this.downloadEpisodeList = downloadEpisodeList;
	}
}
