/*
 * Static helpers for the dictionary screens: copying a word's audio blob from a per-letter SQLite
 * file into a cache file, turning stored content bytes into HTML text, fetching online entries
 * into a WordDetailEntry, building lookup URLs, and showing or hiding the soft keyboard.
 * buildWordDetail chains the URL builders with network fetches and falls back to the
 * word_not_found string when a step fails. Shared state is limited to static fields: searchResults
 * here and the two media players, which releaseMediaPlayers frees under string-literal locks.
 * Failures are mostly logged or swallowed and surface as null or empty results.
 */
package app.dictionary.helper;

import app.util.AppUtils;
import app.chat.util.CacheFiles;
import app.chat.util.MediaPlayerManager;
import app.chat.net.AppSettings;
import app.codec.SwapCodec;
import app.dictionary.db.AudioDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.text.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralberex.downloader.me.entry.EncodeWordEntry;
import com.ralberex.downloader.me.entry.TabEntry;
import com.ralberex.downloader.me.entry.WordDetailEntry;
import com.ralberex.downloader.me.entry.WordEntryOnline;
import com.ralberex.downloader.me.entry.WordEntrySearch;
import com.elvetra.libs.entry.WordEntryBase;
import com.tidee.ironservice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class DictionaryUtils {
  /**
   * The only assignment in this class is the reset to null in releaseMediaPlayers.
   */
  public static ArrayList<WordEntrySearch> searchResults;

  // Copies the word's audio out of the per-letter audio database into the cache file.
  public static String getAudioPath(Context context, String word, String fileName) {
    // A file already in the audio cache folder is returned at once, so the database is only opened
    // on a cache miss.
    File file2 = CacheFiles.findCachedFile(context, "audio", fileName);
    if (file2 != null) {
      return file2.getAbsolutePath();
    }
    File file = CacheFiles.createCachedFile(context, "audio", fileName);
    if (file == null) {
      return null;
    }
    String path = null;
    // The database is picked by the word's first lowercase letter, so "Hello" looks up audio_h.db
    // in the database cache folder; a null or blank word leaves path null.
    if (word != null && word.trim().length() != 0) {
      File audioDb = CacheFiles.findCachedFile(context, "database",
              String.format("audio_%s.db", StringUtils.newBuilder("")
                  .append(word.toLowerCase().charAt(0)).toString()));
      if (audioDb != null) {
        path = audioDb.getAbsolutePath();
      }
    }
    // A missing database, or a path that isExternalStorageName accepts, ends the lookup with null.
    if (path == null || app.chat.util.AppUtils.isExternalStorageName(path)) {
      return null;
    }
    AudioDatabase db = new AudioDatabase(context, path);

    EncodeWordEntry entry;
    if (db.database == null) {
      entry = null;
    } else {
      // String literals are interned, so every block in the process that synchronizes on this same
      // text shares one monitor.
      synchronized("DicWordAudio_DB")
      {
        Cursor cursor = null;
        entry = null;
        try {
          String query = "select audio from word_tbl where id = ?";
          // The row is keyed by fileName, not by the word; only the first row's blob is used, and
          // a query error is logged and leaves entry null.
          cursor = db.database.rawQuery(query, new String[] { String.valueOf(fileName) });
          if (cursor.moveToFirst()) {
            byte[] audio = cursor.getBlob(0);
            entry = new EncodeWordEntry();
            entry.setId(fileName);
            entry.setAudio(audio);
          }
        } catch (Exception ex) {
          app.chat.AppUtils.logError("DicWordAudio_DB", "getEndcodeWordEntry\n" + db.status + ex.toString(), db.context);
        }
        // The cursor is closed outside the query's try, so it is also closed after a query
        // exception.
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Exception ex) {
            app.chat.AppUtils.logError("DicWordAudio_DB", "getEndcodeWordEntry close cursor\n" + db.status + ex.toString(), db.context);
          }
        }
      }
    }
    // The database is closed and cleared whether or not a row was found, before any bytes are
    // written.
    if (db.database != null) {
      try {
        db.database.close();
      } catch (Exception ex) {
        app.chat.AppUtils.logError("DicWordAudio_DB", StringUtils.newBuilder("closeDatabase\n").append(db.status).append(ex.toString()).toString(), db.context);
      }
      db.database = null;
    }
    // A write failure deletes the partial file; only whether the file exists decides the result below.
    if (entry != null && entry.getAudio() != null) {
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(file.getAbsolutePath());
        out.write(entry.getAudio());
        out.flush();
        out.close();
      } catch (Exception ex) {
        ex.toString();
        if (out != null) {
          try {
            out.close();
          } catch (Exception ignored) {
          }
        }
        file.delete();
      }
    }
    if (file.exists()) {
      return file.getAbsolutePath();
    }
    return null;
  }

  /**
   * Does nothing when context or editText is null; otherwise asks the input method service to hide
   * the keyboard for the field's window.
   */
  public static void hideKeyboard(Context context, EditText editText) {
    if (context == null) {
      return;
    }
    if (editText != null) {
      ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }

  /**
   * With isMp3 set, the bytes are pair-swapped using the two reference keys, gunzipped and put
   * after the RefHelper.buildHtml header; otherwise they are read as UTF-8 after the same header.
   * A failure is logged and leaves the empty string, so callers get "" and never an exception.
   */
  public static String decodeContent(byte[] buffer0, Context context, boolean isMp3) {
    int refK = AppUtils.getRefK(context);
    int refK2 = AppUtils.getRefK2(context);
    String decodedContent = "";
    boolean settingEnabled = AppSettings.isEnabled(context);

    if (isMp3) {
      byte[] swappedBytes = SwapCodec.swapBytePairs(buffer0, refK, refK2);
      try {
        StringBuilder accB = new StringBuilder(RefHelper.buildHtml(settingEnabled));
        decodedContent = AppUtils.gunzipToString(swappedBytes);
        decodedContent = accB.append(decodedContent).toString();
      } catch (Exception ex) {
        app.chat.AppUtils.logUnexpected("Util dic", StringUtils.newBuilder("decodeContentV2 decompress\n").append(ex.toString()).toString(), context);
      }
    } else {
      try {
        decodedContent = RefHelper.buildHtml(settingEnabled) + new String(buffer0, "UTF-8");
      } catch (Exception ex) {
        app.chat.AppUtils.logUnexpected("Util dic", StringUtils.newBuilder("decodeContentV2\n").append(ex.toString()).toString(), context);
      }
    }
    if (decodedContent == null) {
      return "";
    }
    return decodedContent;
  }

  /**
   * English-to-Vietnamese gives detail type 0 and a tab of type 1; the reverse gives detail type 1
   * and tab type 5.
   */
  public static WordDetailEntry buildWordDetail(Context context, String word, boolean isEnglishToViet) {
    WordDetailEntry wordDetailEntry = new WordDetailEntry();
    wordDetailEntry.setWord(word);
    TabEntry tabEntry = new TabEntry();
    if (isEnglishToViet) {
      wordDetailEntry.setType(0);
      tabEntry.setType(1);
      tabEntry.setName(context.getString(R.string.tab_av));
    } else {
      wordDetailEntry.setType(1);
      tabEntry.setType(5);
      tabEntry.setName(context.getString(R.string.tab_va));
    }
    WordEntryOnline wordEntryOnline = new WordEntryOnline();
    wordEntryOnline.setWord(word);

    if (word != null && context != null) {
      // Apostrophes become a marker before URLs are built, so "Don't" turns into
      // "don-apostrophe-2-t".
      String normalized = word.toLowerCase().replace("'", "-apostrophe-2-").trim();

      String wordUrlEng = null;
      String wordUrlVie = null;
      try {
        // The English builders return null for empty text or text with a plus, space or colon, so
        // "ice cream" yields two null URLs.
        if (isEnglishToViet) {
          wordUrlEng = buildEnglishWordUrl(normalized);
          wordUrlVie = buildAlternateWordUrl(normalized);
        } else {
          wordUrlEng = buildVietnameseWordUrl(normalized);
          if (normalized.length() == 0) {
            wordUrlVie = null;
          } else {
            // The Vietnamese fallback URL names the entry by the md5 of the normalized word
            // instead of the word itself.
            wordUrlVie = "http://mirror.dictionary.example/dic_v_e/d_word/all/" + app.chat.util.AppUtils.md5(normalized.toLowerCase());
          }
        }
      } catch (Exception e1) {
        // With the online entry gone, the tab gets the not-found text below but is not added to
        // the detail's tab list.
        wordEntryOnline = null;
      }

      if (wordEntryOnline != null) {
        String wordContent = null;
        // Without a network both fetches are skipped; the second URL is tried only when the first
        // returns an empty string.
        if (app.chat.util.AppUtils.isNetworkAvailable(context)) {
          wordContent = app.chat.util.AppUtils.fetchText(wordUrlEng, context);

          if (wordContent.equals("")) {
            wordContent = app.chat.util.AppUtils.fetchText(wordUrlVie, context);
          }
        }

        if (wordContent == null || wordContent.equals("")) {
          wordContent = context.getString(R.string.word_not_found);
        }
        // Success is false whenever the content contains the fixed marker string checked here,
        // including the not-found text if it holds that marker.
        wordEntryOnline.setSuccess(!wordContent.contains("ElveTra"));
        wordEntryOnline.setContent(wordContent);
        wordEntryOnline.updateExactlyWord();
      }
    }

    if (wordEntryOnline == null) {
      tabEntry.setContent(context.getString(R.string.word_not_found));
    } else {
      String content = wordEntryOnline.getContent();
      // Only Vietnamese-to-English content goes through linkifyWords before being shown.
      if (!isEnglishToViet) {
        content = WordDictionaryDb.linkifyWords(content);
      }
      tabEntry.setContent(content);
      wordDetailEntry.getTabEntries().add(tabEntry);
      wordDetailEntry.setWordExactly(wordEntryOnline.getWordExactly());
      wordDetailEntry.setMean(wordEntryOnline.getMean());
    }
    return wordDetailEntry;
  }

  /**
   * The URL is sharded by the first two hex characters of the md5 of the lowercased word plus
   * ".h"; a digest starting "ab" gives .../dic_mp3_server/a/b/ followed by the whole digest. A
   * null or blank word gives null.
   */
  public static String buildMp3Url(String word) {
    if (word != null && word.trim().length() != 0) {
      String md5 = app.chat.util.AppUtils.md5(word.toLowerCase() + ".h");
      if (md5.length() < 2) {
        return null;
      }
      return StringUtils.concat(StringUtils.newBuilder("http://files.dictionary.example/dic_e_v/dic_mp3_server/")
          .append(md5.charAt(0)).append("/").append(md5.charAt(1)), "/", md5);
    }
    return null;
  }

  /**
   * The first character picks the folder and the word is URL-encoded, so "cat" gives
   * .../d_word/c/cat.html.
   */
  public static String buildEnglishWordUrl(String str) {
    if (str.length() == 0 || str.contains("+") || str.contains(" ") || str.contains(":")) {
      return null;
    }
    try {
      return "http://dictionary.example/dic_e_v/d_word/" + str.charAt(0) + "/" + URLEncoder.encode(str, "UTF-8") + ".html";
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Same rules as buildEnglishWordUrl, aimed at the mirror host.
   */
  public static String buildAlternateWordUrl(String str) {
    if (str.length() == 0 || str.contains("+") || str.contains(" ") || str.contains(":")) {
      return null;
    }
    try {
      return "http://mirror.dictionary.example/dic_e_v/d_word/" + str.charAt(0) + "/" + URLEncoder.encode(str, "UTF-8") + ".html";
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Spaces are allowed here: URLEncoder turns a space into "+", and the replace makes it "%20", so
   * "xin chao" ends in xin%20chao.html; a typed "+" is already %2B and stays.
   */
  public static String buildVietnameseWordUrl(String str) {
    if (str.length() == 0) {
      return null;
    }
    try {
      return ("http://dictionary.example/dic_v_e/d_word/all/" + URLEncoder.encode(str, "UTF-8") + ".html").replace("+", "%20");
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Does nothing when context or editText is null; otherwise requests the soft keyboard for the
   * field.
   */
  public static void showKeyboard(Context context, EditText editText) {
    if (context == null) {
      return;
    }
    if (editText != null) {
      ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(editText, 0);
    }
  }

  /**
   * Every character, lowercased with the default locale, must be in the fixed set of letters,
   * space and hyphen; the set leaves out f, j, w and z, so "fax" returns false, while "" returns
   * true.
   */
  public static boolean isEnglishWord(String theLowercaseWord) {
    for (char c : theLowercaseWord.toLowerCase(Locale.getDefault()).toCharArray()) {
      if (!"abcdeghiklmnopqrstuvxy -".contains(String.valueOf(c))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Clears searchResults, then releases and nulls each of the two shared players under its own
   * literal lock; release errors are swallowed so the field is still nulled.
   */
  public static void releaseMediaPlayers() {
    searchResults = null;
    synchronized ("MediaplayerManagerDic") {
      MediaPlayer mediaPlayer = app.chat.AppUtils.mediaPlayer;
      if (mediaPlayer != null) {
        try {
          mediaPlayer.release();
        } catch (Exception ex) {
        }
        app.chat.AppUtils.mediaPlayer = null;
      }
    }
    synchronized ("MediaplayerManager") {
      MediaPlayer mediaPlayer2 = MediaPlayerManager.player;
      if (mediaPlayer2 != null) {
        try {
          mediaPlayer2.release();
        } catch (Exception ex) {
        }
        MediaPlayerManager.player = null;
      }
    }
  }

  /**
   * Joins the base URL from RefHelper with the entry's mp3 name; if either is empty the result is
   * null.
   */
  public static String getWordMp3Path(WordEntryBase wordEntryBase) {
    String url;
    String mp3 = wordEntryBase.getMp3();
    String baseUrl = RefHelper.getUrl();
    url = null;
    if (!baseUrl.equals("") && !mp3.equals("")) {
      url = StringUtils.joinPath(baseUrl, mp3);
    }
    return url;
  }
}
