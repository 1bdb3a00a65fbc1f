/*
 * Writes and clears EpisodeAsset rows through RoomDaoSupport helpers. insertAll turns each asset
 * into column values and inserts them all inside one transaction, returning the row ids in list
 * order.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.naver.linewebtoon.download.model.EpisodeAsset

/**
 * Downloadable assets of episodes (e.g. effect toon resources).
 */
interface EpisodeAssetDao {
    fun insertAll(assets: List<EpisodeAsset>): List<Long>

    fun deleteAll(): Int
}

class EpisodeAssetDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), EpisodeAssetDao {

    override fun insertAll(assets: List<EpisodeAsset>): List<Long> = inTransaction {
        assets.map { asset ->
            insert("EpisodeAsset", ContentValues().apply {
                // An id of 0 is treated as unset and is left out of the row; any other id is
                // written as given.
                if (asset.id != 0) put("id", asset.id)
                put("titleNo", asset.titleNo)
                put("episodeNo", asset.episodeNo)
                put("downloadUrl", asset.downloadUrl)
                put("fileSize", asset.fileSize)
                put("modifyYmdt", asset.modifyYmdt)
            })
        }
    }

    override fun deleteAll(): Int = execute("DELETE FROM `EpisodeAsset`", arrayOf())
}
