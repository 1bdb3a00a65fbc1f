/*
 * Looks up dictionary words in a read-only SQLite file found among cached files, and turns a
 * stored row into a WordDetailEntry with HTML tabs, a meaning, a pronunciation and sound file
 * names. The constructor opens the file through openDatabase, which also fills status, a text
 * trace appended to logged errors. searchWords builds a prefix filter and falls back to a
 * substring filter, both run through queryWords. queryWords counts failed queries and reopens the
 * database after the fifth failure since the last reopen. queryWords and findDatabaseFile share
 * the DB_LOCK monitor, while getWordDetail and existsWord query without it. After closeDatabase,
 * database is null and lookups return an empty list, null or false.
 */
package app.dictionary.db;

import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.chat.net.AppSettings;
import app.codec.SwapCodec;
import app.dictionary.helper.RefConfig;
import app.dictionary.helper.RefHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.tidee.ironservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class WordDatabase {

    /**
     * The database is opened at once; if no suitable file is found or opening fails, database
     * stays null and status says why.
     */
    public WordDatabase(Context context) {
        this.context = context;
        this.database = this.openDatabase(this.context);
    }

    /**
     * The field is cleared before close, so even a failing close leaves the object marked closed,
     * and a second call does nothing.
     */
    public void closeDatabase() {
        SQLiteDatabase db = this.database;
        this.database = null;
        if (db != null) {
            try {
                db.close();
            } catch (Exception ex) {
                app.chat.AppUtils.logError(LOG_TAG, "closeDatabase\n" + status + ex.toString(), this.context);
            }
        }
    }

    /**
     * Returns up to 100 prefix matches. When fewer than 3 are found, it tops them up with up to 20
     * substring matches, skipping any word already present, so the result holds at most 120
     * entries. word must not be null.
     */
    public ArrayList<WordEntrySearch> searchWords(String word) {
        ArrayList<WordEntrySearch> list = new ArrayList<>();
        // If the input holds only quotes, exclamation marks and hyphens, the result is an empty
        // list and no query is sent.
        word = word.replace("\"", "").replace("!", "").replace("-", "");
        if (word.equals("")) {
            return list;
        }
        // An empty clause from buildPrefixQuery also ends the search with an empty list.
        String where_clause = AppUtils.buildPrefixQuery(db_field_word, word);
        if (where_clause.equals("")) {
            return list;
        }
        // queryWords returns null when a query fails; that is treated as no matches, so the
        // fallback can still run.
        ArrayList<WordEntrySearch> list_branch_exact = this.queryWords(where_clause, 100);
        if (list_branch_exact == null) {
            list_branch_exact = new ArrayList<>();
        }
        final int LIMIT_INSUFFICIENT = 3;
        // Three or more prefix matches are returned as they are, e.g. 40 hits for 'ap' skip the
        // substring query entirely.
        if (list_branch_exact.size() >= LIMIT_INSUFFICIENT) {
            return list_branch_exact;
        }

        // The second pass trims and lowercases with the English locale. An input of only spaces
        // passes the first check but becomes empty here, which clears where_clause.
        word = word.replace("\"", "").replace("!", "").trim().toLowerCase(Locale.ENGLISH);
        if (word.equals("")) {
            where_clause = "";
        } else {
            char word_last_character = word.charAt(word.length() - 1);
            if (!word.equals("mean") && !word.equals("word") && !word.equals("pro") && !word.equals("av")) {
                // Any other word is matched anywhere in the column, e.g. 'at' gives  word like
                // "%at%"  since each %% in the format becomes a single %.
                where_clause = String.format(" %s like \"%%%s%%\" ", db_field_word, word);
            } else {
                // words equal to a column name only get a prefix match
                where_clause = String.format(" %s like '%s%%' ", db_field_word, word);
            }
        }

        ArrayList<WordEntrySearch> list_branch_concat = this.queryWords(where_clause, 20);
        if (list_branch_concat == null) {
            list_branch_concat = new ArrayList<>();
        }

        // Prefix matches keep their order and come first; a substring match is appended only when
        // no entry has the same word.
        for (WordEntrySearch branch_word : list_branch_concat) {
            boolean existing = false;
            for (WordEntrySearch exact_word : list_branch_exact) {
                if (branch_word.getWord().equals(exact_word.getWord())) {
                    existing = true;
                    break;
                }
            }
            if (!existing) {
                list_branch_exact.add(branch_word);
            }
        }
        return list_branch_exact;
    }

    /**
     * Reads the word column of table av for rows matching where_clause, up to limit rows, each as
     * a WordEntrySearch of type 0. where_clause goes into the SQL text as given, so it must be a
     * valid condition. Returns an empty list when the database is closed, and null when the query
     * or the row walk throws.
     */
    public final ArrayList<WordEntrySearch> queryWords(String where_clause, int limit) {
        WordEntrySearch item;
        ArrayList<WordEntrySearch> list = new ArrayList<>();
        Cursor cursor = null;
        // Set only for cannot-open and disk I/O errors. These also set the dictionary retry flag
        // when they trigger a reopen; other failures count toward the reopen without setting the
        // flag.
        boolean has_exception_2 = false;
        String sql_query_filter =
                String.format(Locale.ENGLISH, "select word from av where %s LIMIT %d", where_clause, limit);
        // DB_LOCK is a static string, so queries from all instances are serialized with each other
        // and with findDatabaseFile.
        synchronized (DB_LOCK) {
            if (this.database != null) {
                try {
                    cursor = this.database.rawQuery(sql_query_filter, null);
                } catch (SQLiteCantOpenDatabaseException ex) {
                    has_exception_2 = true;
                    list = null;
                    app.chat.AppUtils.logError(LOG_TAG, "filter rawQuery open: " + where_clause + '\n' + status + ex.toString(), context);
                } catch (SQLiteDiskIOException ex) {
                    has_exception_2 = true;
                    list = null;
                    app.chat.AppUtils.logError(LOG_TAG, "filter rawQuery IO: " + where_clause + '\n' + status + ex.toString(), context);
                } catch (Exception ex) {
                    list = null;
                    app.chat.AppUtils.logError(LOG_TAG, "filter rawQuery: " + where_clause + '\n' + status + ex.toString(), context);
                }
                if (cursor != null) {
                    try {
                        // database is rechecked on every row, so the walk stops once closeDatabase
                        // has cleared the field.
                        while (database != null && cursor.moveToNext() == true) {
                            item = new WordEntrySearch();
                            item.setWord(cursor.getString(0));
                            item.setType(0);
                            // list cannot be null here, because a cursor exists only when rawQuery
                            // did not throw.
                            list.add(item);
                        }
                    } catch (Exception ex) {
                        list = null;
                        app.chat.AppUtils.logError(LOG_TAG, "filter moveToNext\n" + status + ex.toString(), context);
                    }
                    // The cursor is closed even after a row error; a close failure is only logged
                    // and keeps the rows already read.
                    try {
                        cursor.close();
                    } catch (Exception ex) {
                        app.chat.AppUtils.logError(LOG_TAG, "filter close cursor\n" + status + ex.toString(), context);
                    }
                }
                // reopen the database after repeated failures
                if (list == null) {
                    // failCount is not reset on success, so failures need not be consecutive. The
                    // fifth failure since the last reopen makes it 5, which passes the check,
                    // resets it to 0, closes the database and reopens it.
                    ++failCount;
                    if (failCount > 4) {
                        failCount = 0;
                        this.closeDatabase();
                        // Reopening searches for the file again and rewrites status. The lock is
                        // reentrant, so findDatabaseFile can take it again here.
                        this.database = this.openDatabase(this.context);
                        if (has_exception_2 == true) {
                            AppSettings.setDictionaryRetry(this.context, true);
                        }
                    }
                }
            }
        }
        // A call that triggered a reopen still returns null; only later calls use the new handle.
        return list;
    }

    public WordDetailEntry getWordDetail(String word) {
        WordDetailEntry entry = null;
        if (word == null || word.equals("") || this.context == null) {
            return entry;
        }

        String word_fixed = word.trim();
        String word_hyhened = null;
        // A hyphen inside the word adds a spaced variant, e.g. 'x-ray' also matches 'x ray'; a
        // word ending in a hyphen, like 'pre-', is looked up only as given.
        if (word_fixed.contains("-") && word_fixed.endsWith("-") == false) {
            word_hyhened = word_fixed.replace("-", " ").trim();
        }
        if (this.database == null) {
            return entry;
        }
        String log_data = "getWordDetail " + word;
        Cursor cursor = null;
        try {
            if (word_hyhened == null) {
                cursor = this.database.rawQuery("select word, av, mean, pro from av where word = ? ",
                        new String[]{word_fixed});
            } else {
                // With two candidates, rows whose meaning starts with '@' are left out; the string
                // is not formatted, so '@%%' reaches LIKE as given and matches any meaning
                // beginning with '@'.
                cursor = this.database.rawQuery("select word, av, mean, pro from av where (word = ? OR word = ?)" +
                                " AND mean not like '@%%'",
                        new String[]{word_fixed, word_hyhened});
            }
        } catch (StackOverflowError ex) {
            cursor = null;
            app.chat.AppUtils.logError(LOG_TAG, log_data + '\n' + this.status + ex.toString(),
                    this.context);
        } catch (Exception ex) {
            cursor = null;
            app.chat.AppUtils.logError(LOG_TAG, log_data + '\n' + this.status + ex.toString(),
                    this.context);
        }
        boolean has_word_entry = false;
        if (cursor != null) {
            try {
                has_word_entry = cursor.moveToFirst();
            } catch (Exception ex) {
                has_word_entry = false;
                app.chat.AppUtils.logError(LOG_TAG, log_data + " moveToFirst\n" + this.status + ex.toString(),
                        this.context);
            }
        }
        // Read once and passed to every buildHtml call, so all tabs are built with the same
        // setting.
        boolean tabs_extra_enabled = AppSettings.isDictionaryEnabled(this.context);
        if (has_word_entry == true) {
            String content_entry = "";
            entry = new WordDetailEntry();
            entry.setType(0);
            entry.setWord(word);
            // Column 1 holds the tab content. A blob of three bytes or fewer gives no tabs, but
            // the meaning and pronunciation below are still read.
            byte[] content_bytes = cursor.getBlob(1);
            if (content_bytes != null && content_bytes.length > 3) {
                RefConfig config = RefHelper.getConfig(this.context);
                // three leading marker bytes flag encoded content
                int is_compressed = (content_bytes[0] == config.refP && content_bytes[1] == config.refP &&
                        content_bytes[2] == config.refP) ? 1 : 0;
                // Without the markers the trimmed copy is discarded and the whole blob is decoded
                // as UTF-8 text.
                byte[] content_bytes_new = new byte[content_bytes.length - 3];
                if (is_compressed == 1) {
                    System.arraycopy(content_bytes, 3, content_bytes_new, 0, content_bytes_new.length);
                    content_bytes = content_bytes_new;
                }
                content_entry = decodeContentV2(content_bytes, is_compressed, this.context);
                // The text is split on '##' into sections by position. Section 0 is the main tab
                // and section 4 the grammar tab; sections 1, 2 and 3 are further tabs, each gated
                // by its own setting. A section of '.' counts as empty.
                String[] parts = content_entry.split("##");
                TabEntry tab_entry;
                if (parts.length > 0 && parts[0].equals(".") == false) {
                    tab_entry = new TabEntry();
                    tab_entry.setType(1);
                    tab_entry.setWord(word);
                    tab_entry.setName(this.context.getString(R.string.tab_av));
                    StringBuilder builder = new StringBuilder();
                    builder.append(RefHelper.buildHtml(tabs_extra_enabled));
                    parts[0] = parts[0].trim();
                    // A section starting with '<' is used as ready HTML. Plain text is wrapped in
                    // the fixed template with word_fixed and the text, and also becomes the
                    // entry's meaning, which a non-empty mean column below overwrites.
                    if (parts[0].startsWith("<")) {
                        builder.append(parts[0]);
                    } else {
                        builder.append(String.format("<div class=\"m5t\"> <div class=\"p10l ovf\">   <div> <div class=\"w fl\">%s</div>  </div> </div> <div>   <div class=\"p10\">     <div id=\"part_Qu\">       <div class=\"ub\"> <span></span>  </div>       <div class=\"m\"> <span>%s</span> </div>       <div class=\"e\">  </div>       <div class=\"em\"> <span></span> </div>      </div>    </div>  </div></div>",
                                word_fixed, parts[0]));
                        entry.setMean(parts[0]);
                    }
                    tab_entry.setContent(builder.toString());
                    entry.getTabEntries().add(tab_entry);
                }

                String html_error = null;
                boolean isDisplayGrammar = app.util.AppUtils.isDisplayGrammar(context);
                if (isDisplayGrammar == true) {
                    // The grammar section is the fifth, index 4, so the text needs at least five
                    // sections.
                    int k = 4;
                    if (parts.length > k && parts[k].equals(".") == false) {
                        tab_entry = new TabEntry();
                        tab_entry.setType(10);
                        tab_entry.setWord(word);
                        tab_entry.setName(this.context.getString(R.string.tab_grammar));
                        // html_error holds the prefix from RefHelper.getUrl. It is put inside
                        // every pau(' call, so each call's argument becomes that prefix followed
                        // by the stored text.
                        html_error = RefHelper.getUrl();
                        // A section starting with '@' is stored as is, with no header, script or
                        // rewrites.
                        if (parts[k].startsWith("@") == true) {
                            tab_entry.setContent(parts[k]);
                        } else {
                            parts[k] = parts[k].replace("pau('", "pau('" + html_error);
                            // The empty img_s tags become a volume icon only when the prefix is
                            // non-empty and a network is available; otherwise they stay as stored.
                            if (!html_error.equals("") && AppUtils.isNetworkAvailable(this.context)) {
                                parts[k] =
                                        parts[k].replace("<img_s></img_s>", "<img src=\"../images/volume" +
                                                ".png\" align='center' width='25px' height='25px'>");
                            }

                            parts[k] = parts[k].replace("a href=", "a class='p10l' " +
                                    "href=");
                            StringBuilder builder = new StringBuilder();
                            builder.append(RefHelper.buildHtml(tabs_extra_enabled));
                            // The inline pau function plays the audio at the address it receives,
                            // i.e. the prefixed address from the rewrite above.
                            builder.append("<script> function pau(letter) {var bAudio " +
                                    "= new " +
                                    "Audio" +
                                    "(letter);" +
                                    " " +
                                    "bAudio.play();}");
                            builder.append("</script>");
                            builder.append(parts[k]);
                            tab_entry.setContent(builder.toString());
                        }
                        entry.getTabEntries().add(tab_entry);
                    }
                }

                // Sections 1 to 3 become tabs of types 2 to 4 in that order, each only when its
                // setting is on and the section exists and is not '.'. Unlike section 0, they are
                // appended to the header without wrapping.
                boolean isDisplay = app.util.AppUtils.isDisplayPictures(context);
                if (isDisplay == true) {
                    if (parts.length > 1 && parts[1].equals(".") == false) {
                        tab_entry = new TabEntry();
                        tab_entry.setType(2);
                        tab_entry.setWord(word);
                        tab_entry.setName(this.context.getString(R.string.tab_aa));
                        StringBuilder builder = new StringBuilder();
                        builder.append(RefHelper.buildHtml(tabs_extra_enabled));
                        builder.append(parts[1]);
                        tab_entry.setContent(builder.toString());
                        entry.getTabEntries().add(tab_entry);
                    }
                }

                isDisplay = app.util.AppUtils.isDisplayField(context);
                if (isDisplay == true) {
                    if (parts.length > 2 && parts[2].equals(".") == false) {
                        tab_entry = new TabEntry();
                        tab_entry.setType(3);
                        tab_entry.setWord(word);
                        tab_entry.setName(this.context.getString(R.string.tab_cnav));
                        StringBuilder builder = new StringBuilder();
                        builder.append(RefHelper.buildHtml(tabs_extra_enabled));
                        builder.append(parts[2]);
                        tab_entry.setContent(builder.toString());
                        entry.getTabEntries().add(tab_entry);
                    }
                }

                isDisplay = app.util.AppUtils.isDisplaySynonyms(context);
                if (isDisplay == true) {
                    if (parts.length > 3 && parts[3].equals(".") == false) {
                        tab_entry = new TabEntry();
                        tab_entry.setType(4);
                        tab_entry.setWord(word);
                        tab_entry.setName(this.context.getString(R.string.tab_dnpn));
                        StringBuilder builder = new StringBuilder();
                        builder.append(RefHelper.buildHtml(tabs_extra_enabled));
                        builder.append(parts[3]);
                        tab_entry.setContent(builder.toString());
                        entry.getTabEntries().add(tab_entry);
                    }
                }
            }

            String word_exactly = null;

            // Column 2 is read even when the blob gave no tabs.
            String mean = cursor.getString(2);
            if (mean == null)
                mean = "";
            // a meaning starting with '@' redirects to another word
            if (mean.startsWith("@") == true) {
                // A redirect to the word itself, e.g. 'run' with meaning '@run', is not followed
                // and is kept as the plain meaning '@run'.
                String redirect_word = mean.substring(1);
                if (word.equals(redirect_word) == false) {
                    try {
                        // The cursor is closed here because this path returns early and skips the
                        // close at the end.
                        cursor.close();
                    } catch (Exception ex) {
                        app.chat.AppUtils.logError(LOG_TAG, log_data + " close cursor\n" +
                                this.status + ex.toString(), this.context);
                    }
                    // The redirected entry is renamed to the requested word, while content,
                    // meaning and sound names stay those of the target; null comes back if the
                    // target has no row.
                    WordDetailEntry redirect_word_entry = getWordDetail(redirect_word);
                    if (redirect_word_entry != null) {
                        redirect_word_entry.setWord(word);
                    }
                    return redirect_word_entry;
                }
            }
            // E.g. 'to run#Run' gives meaning 'to run' and exact word 'Run'. With one part or
            // three or more, the exact word is word_fixed, and an empty mean leaves the meaning
            // unset.
            String[] mean_parts = mean.split("#");
            if (mean.equals("") == false && mean_parts.length > 0) {
                mean = mean_parts[0];
                entry.setMean(mean);
            }
            if (mean_parts.length == 2) {
                word_exactly = mean_parts[1];
            }
            if (word_exactly == null) {
                word_exactly = word_fixed;
            }

            entry.setWordExactly(word_exactly);

            try {
                // Column 3 holds the pronunciation. Everything before the first ']' plus the
                // bracket becomes pro, e.g. '[ran]#x#y' gives '[ran]'.
                String pro = cursor.getString(3);
                if (pro.contains("]") == true) {
                    String pro_value = pro.split("]")[0];
                    pro_value = pro_value + "]";
                    entry.setPro(pro_value);
                }
                if (pro.contains("#") == true) {
                    String[] pro_parts = pro.split("#");
                    // With exactly three '#' parts, the middle one holds two ';' fields for mp3
                    // and mp3_us. In each field every '.' is replaced by getSoundWord(), '_.mp3'
                    // is appended and the result is lowercased, e.g. 'a.' with sound word 'Run'
                    // gives 'arun_.mp3'. A field of just '.' is skipped.
                    if (pro_parts.length == 3) {
                        String[] mps = pro_parts[1].split(";");
                        if (mps.length > 0 && mps[0].equals(".") == false) {
                            String mp3 = mps[0].replace(".", entry.getSoundWord()) + "_.mp3";
                            mp3 = mp3.toLowerCase();
                            entry.setMp3(mp3);
                        }
                        if (mps.length > 1 && mps[1].equals(".") == false) {
                            String mp3 = mps[1].replace(".", entry.getSoundWord()) + "_.mp3";
                            mp3 = mp3.toLowerCase();
                            entry.setMp3_us(mp3);
                        }
                    }

                    // The last '#' part becomes the part jumps of the first tab, and only when
                    // that tab is the type 1 main tab. This holds for any count of '#' parts, not
                    // only three.
                    if (entry.getTabEntries().size() > 0) {
                        TabEntry tab_entry = entry.getTabEntries().get(0);
                        if (tab_entry.getType() == 1) {
                            tab_entry.setPartJumps(pro_parts[pro_parts.length - 1]);
                        }
                    }
                }
            } catch (Exception ex) {
                app.chat.AppUtils.logError(LOG_TAG, log_data + " getString\n" + this.status + ex.toString(),
                        this.context);
            }
        }
        // Reached on every path except a followed redirect, including when no row was found.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                app.chat.AppUtils.logError(LOG_TAG, log_data + " close cursor\n" + this.status + ex.toString(),
                        this.context);
            }
        }
        return entry;
    }

    /**
     * With is_compressed 1, the bytes go through swapBytePairs with the two codes from RefConfig
     * and are then gunzipped; otherwise they are read as UTF-8. A failure in either step is logged
     * and returns an empty string, which skips the tag expansion.
     */
    private static String decodeContentV2(byte[] content_bytes, int is_compressed, Context context) {
        String content;
        if (is_compressed == 1) {
            RefConfig config = RefHelper.getConfig(context);
            byte[] decoded_bytes = SwapCodec.swapBytePairs(content_bytes, config.firstCode, config.secondCode);
            try {
                content = app.util.AppUtils.gunzipToString(decoded_bytes);
            } catch (Exception ex) {
                app.chat.AppUtils.logUnexpected("Util dic", "decodeContentV2 decompress\n" + ex.toString(), context);
                return "";
            }
        } else {
            try {
                content = new String(content_bytes, "UTF-8");
            } catch (Exception ex) {
                app.chat.AppUtils.logUnexpected("Util dic", "decodeContentV2\n" + ex.toString(), context);
                return "";
            }
        }
        // expand the shortened tags stored in the database
        return content.replace("<d1", "<div class=\"").replace("<a1", "<a href=\"")
                .replace("<s1", "<span class=\"").replace("<d3>", "</div></div></div>")
                .replace("<s2>", "</span></span>");
    }

    /**
     * Hyphens, dots and commas become spaces before an exact match, e.g. 'well-known.' becomes
     * 'well known'. Returns false for null or empty input, a closed database or a failed query.
     */
    public boolean existsWord(String word) {
        boolean exists = false;
        if (word != null && word.equals("") == false) {
            word = word.replace("-", " ").replace(".", " ").replace(",", " ");
            word = word.trim();
            if (this.database == null) {
                return exists;
            }
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery("select 1 from av where word = ? ",
                        new String[]{word});
                exists = cursor.moveToFirst();
            } catch (Exception ex) {
                app.chat.AppUtils.logError(LOG_TAG, "isExistWord\n" + this.status + ex.toString(), this.context);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    app.chat.AppUtils.logError(LOG_TAG, "isExistWord close cursor\n" +
                            this.status + ex.toString(), this.context);
                }
            }
        }
        return exists;
    }

    /**
     * Finds the file and opens it read-only. Logs and returns null on failure; the handle is not
     * stored here, so callers assign it to database. dbPath changes only when a file is found.
     */
    public final SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        File file = findDatabaseFile(context);
        if (file == null) {
            this.status = "DB file null\n";
            return database;
        }
        // Each attempt replaces status with a timestamp, the path, the size and the free and total
        // space. A success or fail prefix is added after the open.
        this.status = AppUtils.getNowTimestamp() + "\n";
        this.status += file.getAbsolutePath() + "\n";
        this.status += "#" + file.length() + " #free_" + file.getFreeSpace() + " #"
                + file.getTotalSpace() + "\n";
        try {
            this.dbPath = file.getAbsolutePath();
            database = SQLiteDatabase.openDatabase(this.dbPath, null,
                    SQLiteDatabase.OPEN_READONLY |
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            this.status = "openDatabase success " + this.status;
        } catch (Exception ex) {
            this.status = "openDatabase fail " + this.status;
            app.chat.AppUtils.logError(LOG_TAG, this.status + ex.toString(), context);
        }
        return database;
    }

    /**
     * Opens a separate instance, asks for one word matching the prefix 'a', then closes it; true
     * only when a row comes back. On an empty or failed result, the dictionary flag is cleared
     * when isExternalStorageName accepts dbPath, which stays empty if no file was found.
     */
    public static boolean hasEntries(Context context) {
        boolean has_entry = false;
        if (context != null) {
            WordDatabase db = new WordDatabase(context);
            ArrayList<WordEntrySearch> list = db.queryWords(AppUtils.buildPrefixQuery(db_field_word, "a"), 1);
            db.closeDatabase();
            if (list != null && list.size() != 0) {
                has_entry = true;
            } else {
                if (AppUtils.isExternalStorageName(db.dbPath)) {
                    AppSettings.clearDictionaryFlag(context);
                }
            }
        }
        return has_entry;
    }

    /**
     * Returns the first file named dbName in the order CacheFiles.findFiles lists them whose
     * length is at least db_size. A matching name below that size is skipped. Null when the
     * context is null or no file qualifies.
     */
    public static java.io.File findDatabaseFile(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (DB_LOCK) {
            ArrayList<java.io.File> list = CacheFiles.findFiles(context, "database", dbName);
            for (java.io.File file : list) {
                if (file.length() >= db_size) {
                    return file;
                }
            }
        }
        return null;
    }

    private static final String LOG_TAG = "DicWordAV_DB";
    /**
     * Must stay static so every instance and both static and instance methods lock the same
     * monitor.
     */
    private static final String DB_LOCK = "DicWordAV_DB";
    private static final String dbName = "av_all_v3.db";
    private static final long db_size = 63021056L;
    private static final String db_field_word = "word";

    public SQLiteDatabase database;
    public Context context;
    /**
     * Trace of the latest open attempt; it is appended to every logged error.
     */
    public String status = "";
    /**
     * Failed queries since the last reopen; queryWords resets it to 0 once it passes 4.
     */
    public int failCount = 0;
    /**
     * Path of the file found by the last openDatabase call; hasEntries reads it after closing the
     * database.
     */
    public String dbPath = "";
}
