package com.naver.linewebtoon.episode.viewer.model;

/**
 * Viewer data of a fan translation built from the title alone, before its episode is loaded.
 */
public class TranslatedViewerData extends EpisodeViewerData {
}
