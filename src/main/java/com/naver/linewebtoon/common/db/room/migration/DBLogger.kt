/*
 * Keeps a small error state for Room database failures and writes it to the app log along with
 * available and total internal storage and the cache size. logDbError moves the state to a
 * repeated state whose count is persisted in AppPreferences, so the count survives restarts. It
 * grows by one on the first failure in each process and on the first failure after each recovery.
 * logBackToNormal reads that count back, logs the recovery once and resets it to zero. For corrupt
 * or unopenable databases the message also carries a check of the file's SQLite header, cached
 * until recovery, while logForDownload logs migration load time and row counts in coarse buckets.
 */
package com.naver.linewebtoon.common.db.room.migration

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteFullException
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import java.io.File
import java.io.FileReader
import java.sql.SQLException
import java.util.concurrent.TimeUnit

/**
 * Room DB 에서 발생하는 예외를 파악하기 위한 용도의 에러 로깅 객체
 */
object DBLogger {

    /**
     * 현재 상태 구분
     */
    private sealed class DbErrorState() {
        /**
         * 초기 상태 (저장된 에러 횟수 확인 전)
         */
        object InitialState : DbErrorState()
        /**
         * 비정상 발생
         */
        class RepeatedState(val count: Int) : DbErrorState()
        /**
         * 정상 복구
         */
        object RecoveredState : DbErrorState()
    }

    /**
     * RoomDB 에러 상태의 초기값은 'Initial'
     */
    private var state: DbErrorState = DbErrorState.InitialState
    /**
     * Empty means the file check has not run in the current error episode; logBackToNormal clears
     * it, so the next corruption re-reads the file.
     */
    private var cachedValidationMessage: String = ""

    /**
     * Other exception types yield an empty string, so logRepeated's text then holds just the
     * message and a trailing space before any count note.
     */
    private fun getDbErrorMessage(e: Throwable): String {
        if (e is SQLiteDatabaseCorruptException || e is SQLiteCantOpenDatabaseException) {
            if (cachedValidationMessage.isEmpty()) {
                cachedValidationMessage = checkDatabaseFile()
            }
            return cachedValidationMessage
        }
        return ""
    }

    /**
     * 데이터베이스 파일 기본 검증
     * - SQLite 파일은 모두 "SQLite format 3" 문자열로 시작
     */
    private fun checkDatabaseFile(): String {
        // getDatabasePath resolves the same file name AppDatabase opens, inside the app's
        // databases directory.
        val dbPath = LineWebtoonApplication.applicationContextHolder.context.getDatabasePath("linewebtoon_room.db")?.absolutePath
        if (dbPath.isNullOrEmpty()) {
            return "Database path is null or empty."
        }

        var reader: FileReader? = null
        try {
            val file = File(dbPath)
            if (!file.exists()) {
                return "Database file is not exist. dbPath : $dbPath"
            } else if (!file.canRead()) {
                return "Database file cannot read. dbPath : $dbPath"
            }

            // Every SQLite file begins with the 16-byte header "SQLite format 3" plus a NUL, so
            // only the first 16 characters are compared.
            val header = CharArray(16)
            reader = FileReader(file)
            reader.read(header, 0, 16)

            return if ("SQLite format 3\u0000" == String(header)) "Database is valid." else "Database is invalid."
        } catch (e: Throwable) {
            AppLogger.error(e)
            return "Database validation failed. ${e.javaClass.simpleName}."
        } finally {
            // Close failures are swallowed so they cannot replace the result already returned.
            runCatching { reader?.close() }
        }
    }

    /**
     * Example: 3500 ms is not under 2000 but is under 5000, so it gives "UNDER5"; 60000 ms or more
     * gives "OMG".
     */
    private fun timeBucket(loadingTimeMillis: Long): String {
        return when {
            loadingTimeMillis < TimeUnit.SECONDS.toMillis(2) -> "UNDER2"
            loadingTimeMillis < TimeUnit.SECONDS.toMillis(5) -> "UNDER5"
            loadingTimeMillis < TimeUnit.SECONDS.toMillis(10) -> "UNDER10"
            loadingTimeMillis < TimeUnit.SECONDS.toMillis(30) -> "UNDER30"
            loadingTimeMillis < TimeUnit.SECONDS.toMillis(60) -> "UNDER60"
            else -> "OMG"
        }
    }

    /**
     * scale multiplies every threshold: with scale 20, 1500 rows is SMALL (under 2000) and 30000
     * is LARGE (under 100000). Zero is tested first, so it never lands in SMALL.
     */
    private fun sizeBucket(rowCount: Int, scale: Int = 1): String {
        return when {
            rowCount == 0 -> "ZERO"
            rowCount < scale * 100 -> "SMALL"
            rowCount < scale * 1000 -> "MEDIUM"
            rowCount < scale * 5000 -> "LARGE"
            else -> "OMG"
        }
    }

    /**
     * A failing getter is reported by its exception class name, so the rest of the storage line is
     * still built.
     */
    private fun formatStorageSize(storageGetter: () -> Long): String {
        return try {
            AssetFileUtils.formatSize(storageGetter())
        } catch (e: Throwable) {
            e.javaClass.simpleName
        }
    }

    private fun getStorageLogMessage(): String {
        return "Storage Size : " + "Internal : " + formatStorageSize { AssetFileUtils.getAvailableInternalStorageSize() } + " / " + formatStorageSize { AssetFileUtils.getTotalInternalStorageSize() } + ". " +
            "Cache : " + formatStorageSize { AssetFileUtils.getCacheSize(LineWebtoonApplication.applicationContextHolder.context) } + "."
    }

    private fun logRepeated(e: Throwable, msg: String, errorState: DbErrorState.RepeatedState) {
        val builder = StringBuilder(4096)
        builder.append(msg)
        builder.append(' ')
        builder.append(getDbErrorMessage(e))
        // Count 1 is the first recorded failure, so no repeat note is added; count 3 appends
        // "Occurred again. count : 3.".
        if (errorState.count > 1) {
            builder.append(" Status : Occurred again. count : " + errorState.count + ".")
        }
        logErrorWithStorage(e, builder.toString())
    }

    fun logErrorWithStorage(e: Throwable, msg: String) {
        AppLogger.error(e, msg + " " + getStorageLogMessage())
    }

    fun logForDownload(
        loadingTimeMillis: Long,
        totalDownloadCount: Int,
        activeDownloadCount: Int,
        totalImageCount: Int,
        activeImageCount: Int,
        totalBgmCount: Int,
        activeBgmCount: Int
    ) {
        // Target sums only the active rows, while total sums every row of the three kinds.
        val targetCount = activeDownloadCount + activeImageCount + activeBgmCount
        val totalRowCount = totalDownloadCount + totalImageCount + totalBgmCount
        AppLogger.info(
            "[DB][Migration]" +
                "[Info]" +
                "[logForDownload]" +
                "[${timeBucket(loadingTimeMillis)}]" +
                "[D${sizeBucket(totalDownloadCount)}]" +
                "[I${sizeBucket(totalImageCount, 20)}]" +
                "[B${sizeBucket(totalBgmCount)}]" +
                " loading time : " + loadingTimeMillis +
                ". total row : $totalRowCount" +
                ". target row : $targetCount" +
                ". totalDownloadCount : $totalDownloadCount" +
                ", activeDownloadCount : $activeDownloadCount" +
                ", totalImageCount : $totalImageCount" +
                ", activeImageCount : $activeImageCount" +
                ", totalBgmCount : $totalBgmCount" +
                ", activeBgmCount : $activeBgmCount" +
                "."
        )
    }

    fun logDbError(e: Throwable, msg: String) {
        // Disk-full and java.sql errors are logged with storage sizes but touch neither the state
        // nor the persisted count.
        if (e is SQLiteFullException || e is SQLException) {
            logErrorWithStorage(e, msg)
            return
        }

        val errorState = state
        // While already repeated, later errors in this process log with the same count rather than
        // raising it.
        if (errorState is DbErrorState.RepeatedState) {
            logRepeated(e, msg, errorState)
            return
        }

        // 정상 상태 -> 비정상 상태로 전환 (최초 발생)
        val repeatedState = DbErrorState.RepeatedState(count = AppPreferences.getDbErrorCount() + 1)
        state = repeatedState
        AppPreferences.setDbErrorCount(repeatedState.count)
        logRepeated(e, msg, repeatedState)
    }

    fun logBackToNormal() {
        // On the first call in a process, a stored count above zero means errors were recorded and
        // never reset, so that recovery is logged now.
        if (state is DbErrorState.InitialState) {
            // 저장된 에러 횟수로 상태 복원
            val lastCount = AppPreferences.getDbErrorCount()
            state = if (lastCount > 0) DbErrorState.RepeatedState(lastCount) else DbErrorState.RecoveredState
        }

        if (state is DbErrorState.RecoveredState) {
            return
        }

        // At this point the state can only be RepeatedState, so the printed count is never null.
        AppLogger.info("[DB] Status : Back to normal. last count : " + (state as? DbErrorState.RepeatedState)?.count + ".")

        state = DbErrorState.RecoveredState
        AppPreferences.setDbErrorCount(0)
        // Clearing the cached validation makes the next corruption check the file again.
        cachedValidationMessage = ""
    }
}
