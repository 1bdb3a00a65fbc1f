/*
 * Stores a favorited title as a row of the ORMLite table favorite_title_cache. Names, thumbnail,
 * status and dates are flattened into columns, and a foreign column links the row to its
 * WebtoonTitle. The companion constants name the title and register-date columns, so code can use
 * the same strings as the annotations. isUpdated parses the stored last-episode date text and
 * checks whether it falls within the past day.
 */
package com.naver.linewebtoon.my.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.naver.linewebtoon.common.util.DateParser
import com.naver.linewebtoon.title.model.WebtoonTitle
import java.util.concurrent.TimeUnit

@DatabaseTable(tableName = "favorite_title_cache")
data class FavoriteTitleCache(
    @DatabaseField(generatedId = true)
    val id: Int = 0,
    @DatabaseField
    val titleType: String? = null,
    @DatabaseField(
        columnName = TITLE_NO_FIELD_NAME,
        foreign = true,
        foreignAutoRefresh = true,
        index = true
    )
    val title: WebtoonTitle? = null,
    @DatabaseField
    val languageCode: String? = null,
    @DatabaseField
    val teamVersion: Int = 0,
    @DatabaseField
    val titleName: String? = null,
    @DatabaseField
    val thumbnail: String? = null,
    @DatabaseField
    val restTerminationStatus: String? = null,
    @DatabaseField
    val pictureAuthorName: String? = null,
    @DatabaseField
    val writingAuthorName: String? = null,
    @DatabaseField
    val lastEpisodeRegisterYmdt: String? = null,
    @DatabaseField(columnName = REGISTER_YMDT_FIELD_NAME)
    val registerYmdt: String? = null,
    @DatabaseField
    val alarm: Boolean = false
) {
    fun isUpdated(): Boolean {
        val date = DateParser.parse(lastEpisodeRegisterYmdt)
        return date != null && System.currentTimeMillis() - date.time < TimeUnit.DAYS.toMillis(1)
    }

    companion object {
        const val REGISTER_YMDT_FIELD_NAME = "registerYmdt"
        const val TITLE_NO_FIELD_NAME = "titleNo"
    }
}
