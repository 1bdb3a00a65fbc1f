package com.naver.linewebtoon.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriUtils {

    /**
     * A content URI other apps may read, given through the app's file provider.
     */
    @JvmStatic
    fun getUri(file: File, context: Context): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
