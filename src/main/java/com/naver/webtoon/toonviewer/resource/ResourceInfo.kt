package com.naver.webtoon.toonviewer.resource

/**
 * Asset locations of one effect document: file name to URL (or local path) for images and
 * sounds. A map key that holds a folder is reduced to its file name, since the document refers to
 * assets by file name.
 */
class ResourceInfo {
    private var images: Map<String, String> = emptyMap()
    private var sounds: Map<String, String> = emptyMap()

    val imageMap: Map<String, String>
        get() = images

    val soundMap: Map<String, String>
        get() = sounds

    fun setImageMap(map: Map<String, String>?) {
        images = byFileName(map)
    }

    fun setSoundMap(map: Map<String, String>?) {
        sounds = byFileName(map)
    }

    private fun byFileName(map: Map<String, String>?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        map?.forEach { (key, value) -> result[key.substringAfterLast('/')] = value }
        return result
    }
}
